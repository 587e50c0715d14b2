/*
 * Returns bitmaps for URL connections from the local ImageTable cache, keyed by the full URL
 * string. On a miss it downloads through BitmapContentHandler and stores a PNG copy of the result
 * for later calls.
 */
package com.syvodor.handlers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvodor.database.ImageTable;
import com.syvodor.imageloader.BitmapContentHandler;
import com.syvodor.model.ImageModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

public class SyvodorBitmapContentHandler extends ContentHandler {

	@Override
	public Bitmap getContent(URLConnection uConn) throws IOException {
		ImageTable imageTable = new ImageTable();
		ImageModel image = imageTable.getImageModel(uConn.getURL().toString());
		// The cache is looked up by the full URL string. Only on a miss is the image downloaded,
		// encoded and stored.
		if (image == null) {
			BitmapContentHandler bitmapContentHandler = new BitmapContentHandler();
			Bitmap res = bitmapContentHandler.getContent(uConn);
			ImageModel img = new ImageModel();
			img.setImageUrl(uConn.getURL().toString());
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless and ignores the quality value, so the cache holds an exact pixel
			// copy rather than the downloaded bytes.
			res.compress(Bitmap.CompressFormat.PNG, 100, stream);
			img.setImgData(stream.toByteArray());
			imageTable.insertData(img);
			return res;
		}
		// Cache hits never touch the network and are decoded from the stored bytes.
		return BitmapFactory.decodeByteArray(image.getImgData(), 0, image.getImgData().length);
	}
}
