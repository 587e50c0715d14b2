/*
 * Caches image bytes in SQLite, keyed by their URL. insertData acts as an upsert: isImageExists
 * decides between updating the row with the same URL and inserting a new one, whose autoincrement
 * key is never read. getImageModel returns the stored URL and blob, or null, and deleteData
 * removes rows by URL.
 */
package com.syvodor.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.beldabex.database.BaseTable;
import com.beldabex.model.IModel;
import com.syvodor.model.ImageModel;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class ImageTable extends BaseTable {

	protected static final String CN_PRIMARY_KEY = "p_key";
	protected static final String CN_IMG_DATA = "img_data";
	protected static final String CN_IMG_URL = "img_url";

	public static final String IMAGE_TABLE = "image_table";
	public static final String CREATE_IMAGE_TABLE = "create table " + IMAGE_TABLE + " ( " +
			CN_PRIMARY_KEY + " integer primary key " + "autoincrement" + ", "  +
			CN_IMG_URL + " text" + "," + CN_IMG_DATA + " blob" + " )";
	
	public ImageTable() {
		super(IMAGE_TABLE);
	}

	@Override
	public Object insertData(IModel pModel) {
		ImageModel imageModel = (ImageModel) pModel;
		ContentValues initialValues = getContentValues(pModel);
		Boolean result;
		String[] arguments = {imageModel.getImageUrl()};
		try {
			// If the existence check fails it reports false, so a new row is inserted. Success
			// means at least one row changed, or a positive row id was returned.
			if(isImageExists(imageModel.getImageUrl()))
				result = (mWritableDatabase.update(IMAGE_TABLE, initialValues, CN_IMG_URL + "=?", arguments ) > 0) ? true
						: false;
			else
				result = (mWritableDatabase.insert(IMAGE_TABLE, null, initialValues) > 0) ? true
						: false;
		} catch (Exception e) {
			SyvodorLog.e(IMAGE_TABLE, "error in updating", e);
			result = false;
		}
		return result;
	}

	private ContentValues getContentValues(IModel pModel) {
		ImageModel imageModel = (ImageModel) pModel;
		ContentValues initialValues = new ContentValues();
		initialValues.put(CN_IMG_URL, imageModel.getImageUrl());
		initialValues.put(CN_IMG_DATA, imageModel.getImgData());
		return initialValues;
	}

	@Override
	public boolean deleteData(Object pUrl) {
		// toString is called directly, so a null URL throws instead of returning false.
		String[] arguments = {pUrl.toString()};
		return mWritableDatabase.delete(IMAGE_TABLE, CN_IMG_URL  + "=?",  arguments) > 0; 
	}

	@Override
	public ArrayList<IModel> getAllData() {
		return null;
	}
	
	/**
	 * Only whether a first row exists matters. Exceptions are logged and treated as not found.
	 */
	private boolean isImageExists(String pUrl){
		boolean isDataExists = false;
		Cursor cursor = null;
		try {
			String[] arguments = { pUrl };
			cursor = mWritableDatabase.query(true, IMAGE_TABLE, null,
					CN_IMG_URL + " =?", arguments, null, null, null, null);
			isDataExists = cursor.moveToNext();
		}  catch (Exception e) {
			SyvodorLog.e(IMAGE_TABLE, "isImageExists()", e);
		} finally{
			closeCursor(cursor);
		}
		return isDataExists;
	}
	
	/**
	 * Returns null both when no row has this URL and when reading fails, so callers cannot tell
	 * the two apart.
	 */
	public ImageModel getImageModel(String pUrl){
		ImageModel imageModel = null;
		String[] arguments = {pUrl};
		Cursor cursor = mWritableDatabase.query(true, IMAGE_TABLE, null,
				CN_IMG_URL + " =?", arguments, null, null, null, null);
		try {
			if(cursor.moveToNext()){
				imageModel = new ImageModel();
				imageModel.setImageUrl(cursor.getString(cursor.getColumnIndex(CN_IMG_URL)));
				imageModel.setImgData( cursor.getBlob(cursor.getColumnIndex(CN_IMG_DATA)));
			}
		}  catch (Exception e) {
			SyvodorLog.e(IMAGE_TABLE, "error in populating ImageModel", e);
			imageModel = null;
		} finally{
			closeCursor(cursor);
		}
		return imageModel; 
	}

}
