/*
 * Gives BaseDBInitializer the database name and version, with only the user table's create
 * statement and an empty table-name list.
 */
package com.syvodor.database;

import com.beldabex.database.BaseDBInitializer;

public class SyvodorDBInitializer extends BaseDBInitializer {

	private static String DB_NAME = "syvodor_database";
	private static int DB_VERSION = 1;
	protected static String[] TABLE_NAMES = {  } ;
	protected static String[] CREATE_QUERIES =   { UserTable.CREATE_USER_TABLE  };
	
	public SyvodorDBInitializer() {
		super(DB_NAME, DB_VERSION, CREATE_QUERIES, TABLE_NAMES);
	}

}
