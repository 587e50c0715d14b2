/*
 * Reads and writes boolean and int values in app-private SharedPreferences files, reopening the
 * named file on each call. Writes use commit, so the value is saved before the method returns. A
 * first-run flag lives under a fixed key in a fixed file, on top of the generic boolean helpers.
 */
package com.beldabex.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Class managing all SharedPreference related data
 */
public class SharedPrefsUtils {
    private static final String MIXED_DATA_FILE = "com.mmt.calendar.mixed_data_file";
    private static final String IS_FIRST_RUN = "is_first_run";
	
	/**
	 * Returns pDefault when pKey is absent; the first assignment is always replaced by what
	 * getBoolean returns.
	 */
	public static boolean getSharedPrefBoolean(Context pContext, String pFileName, String pKey, boolean pDefault) {
		boolean _result = pDefault;
		SharedPreferences _sharedPref = pContext.getSharedPreferences(pFileName, Context.MODE_PRIVATE);
		_result = _sharedPref.getBoolean(pKey,pDefault);
		return _result;
	}
	
	/**
	 * Stores pValue under pKey in the app-private file pFileName.
	 */
	public static void setSharedPrefBoolean(Context pContext, String pFileName, String pKey, boolean pValue) {
		SharedPreferences _sharedPref = pContext.getSharedPreferences(pFileName, Context.MODE_PRIVATE);
		Editor _editor = _sharedPref.edit();
		_editor.putBoolean(pKey, pValue);
		// commit writes synchronously on the calling thread, and its boolean success result is
		// ignored here.
		_editor.commit();
	}
	
	public static int getSharedPrefInt(Context pContext, String pFileName, String pKey, int pDefault) {
		int _result = pDefault;
		SharedPreferences _sharedPref = pContext.getSharedPreferences(pFileName, Context.MODE_PRIVATE);
		// If pKey holds a value that is not an int, getInt throws ClassCastException instead of
		// returning pDefault.
		_result = _sharedPref.getInt(pKey,pDefault);
		return _result;
	}
	
	public static void setSharedPrefInt(Context pContext,String pFileName, String pKey, int pValue) {
		SharedPreferences _sharedPref = pContext.getSharedPreferences(pFileName, Context.MODE_PRIVATE);
		Editor _editor = _sharedPref.edit();
		_editor.putInt(pKey, pValue);
		_editor.commit();
	}	
	
    /**
     * Defaults to true, so with no stored flag the app counts as on its first run until
     * setFirstRun(pContext, false) is called.
     */
    public static boolean isFirstRun(Context pContext) {
        return getSharedPrefBoolean(pContext, MIXED_DATA_FILE, IS_FIRST_RUN, true);
    }
    
    public static void setFirstRun(Context pContext, boolean pValue) {
    	 setSharedPrefBoolean(pContext, MIXED_DATA_FILE, IS_FIRST_RUN, pValue);
    }
 }
