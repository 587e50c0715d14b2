/*
 * Supplies a database name and version, and sets up a given SQLiteDatabase.
 */
package com.beldabex.database;

import android.database.sqlite.SQLiteDatabase;

public interface DBInitializer {
	
	public String getDBName();
	public int getDBVersion();
	public void initalizeDB(SQLiteDatabase db);
	
}
