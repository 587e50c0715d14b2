/*
 * Gives each table its name and the application's shared database, fetched once at construction.
 * Inserting, deleting and loading models is left to subclasses.
 */
package com.beldabex.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldabex.application.BaseApplication;
import com.beldabex.model.IModel;

import java.util.ArrayList;

/**
 * Base of the tables, working on the application's shared writable database.
 */
public abstract class BaseTable {

	private String mTableName;

	protected SQLiteDatabase mWritableDatabase;

	public BaseTable(String pTableName) {
		mTableName = pTableName;
		// BaseApplication.getInstance must already be set, so a table can only be built after the
		// application object exists.
		mWritableDatabase = BaseApplication.getInstance().getWritableDbInstance();
	}

	public abstract Object insertData(IModel pModel);

	public abstract boolean deleteData(Object pPrimaryKey);

	public abstract ArrayList<IModel> getAllData();

	/**
	 * Deletes every row of the table.
	 */
	public void deleteAll() {
		// A null where clause and null args delete every row. The returned row count is ignored.
		mWritableDatabase.delete(mTableName, null, null);
	}

	/**
	 * Accepts null so that a finally block can call it even when the query never returned a
	 * cursor.
	 */
	protected void closeCursor(Cursor pCursor) {
		if (pCursor != null) {
			pCursor.close();
		}
	}
}
