/*
 * Opens the connection's stream, decodes it in one pass and turns a failed decode into an
 * IOException, so callers have a single error path.
 */
package com.syvodor.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.URLConnection;

/**
 * Reads a connection's body and decodes it into a Bitmap.
 */
public class BitmapContentHandler extends ContentHandler {

	@Override
	public Bitmap getContent(URLConnection connection) throws IOException {
		InputStream in = new BufferedInputStream(connection.getInputStream());
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream returns null rather than throwing for data it cannot decode. The URL in
			// the message names the source.
			if (bitmap == null) {
				throw new IOException("Not an image: " + connection.getURL());
			}
			return bitmap;
		} finally {
			// Runs both on success and when the exception is thrown.
			in.close();
		}
	}
}
