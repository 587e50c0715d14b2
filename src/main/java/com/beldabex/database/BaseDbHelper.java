/*
 * Connects SQLiteOpenHelper to a DBInitializer. The name and version come from the initializer,
 * and its statements run once, when the database file is first created.
 */
package com.beldabex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database the initializer names and builds its schema on creation.
 */
public class BaseDbHelper extends SQLiteOpenHelper {

	private DBInitializer mInitializer;

	public BaseDbHelper(Context pContext, DBInitializer pInitializer) {
		// The initializer is read before super returns, so it must not be null. A null cursor
		// factory gives the default cursors.
		super(pContext, pInitializer.getDBName(), null, pInitializer.getDBVersion());
		mInitializer = pInitializer;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		mInitializer.initalizeDB(db);
	}

	/**
	 * Nothing to do: the tables add their new columns themselves.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
