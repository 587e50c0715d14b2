/*
 * Keeps a static handle to the single application object so that code without a Context can reach
 * it, and declares the shared writable database that subclasses must supply.
 */
package com.beldabex.application;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the application class. The instance is kept from construction on, so it is there
 * before any subclass code runs.
 */
public abstract class BaseApplication extends Application {

	private static BaseApplication sInstance;

	/**
	 * Not read or written here; a subclass can keep its opened database in it.
	 */
	protected SQLiteDatabase mWritableDatabase;

	public BaseApplication() {
		sInstance = this;
	}

	public static BaseApplication getInstance() {
		return sInstance;
	}

	/**
	 * Returns the shared writable database that the tables use.
	 */
	public abstract SQLiteDatabase getWritableDbInstance();
}
