package com.beldabex.database;

public interface DBManifest {
	
	/**
	 * Interface fields are implicitly public, static and final, shared by all implementers.
	 */
	final static String DATABASE_NAME = "mmt_calendar_db";
	final static int DATABASE_VERSION = 1;

	static final String[] TABLE_NAMES = {
			// write your table names here
	};

	static final String[] CREATE_QUERIES = {
		//write your create tables sql here!
		
	};

}
