/*
 * Holds the database name and version for the open helper and runs the create statements on a
 * newly created database.
 */
package com.beldabex.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the schema from a list of create statements.
 */
public class BaseDBInitializer implements DBInitializer {

	private String mDbName;
	private int mDbVersion;
	private String[] mCreateQueries;

	/**
	 * The table names are not needed here: the schema is only ever created, never dropped.
	 */
	public BaseDBInitializer(String pDbName, int pDbVersion, String[] pCreateQueries, String[] pTableNames) {
		mDbName = pDbName;
		mDbVersion = pDbVersion;
		mCreateQueries = pCreateQueries;
	}

	@Override
	public String getDBName() {
		return mDbName;
	}

	@Override
	public int getDBVersion() {
		return mDbVersion;
	}

	@Override
	public void initalizeDB(SQLiteDatabase db) {
		// Statements run in array order, so a statement that refers to a table must come after the
		// one that creates it. A failing statement throws out of execSQL and skips the rest.
		for (String query : mCreateQueries) {
			db.execSQL(query);
		}
	}
}
