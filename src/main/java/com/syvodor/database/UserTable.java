/*
 * Keeps the user's profile as a single SQLite row. Writes go through insertData or updateUser, and
 * both first add the coin and gender columns with ALTER TABLE if an older table lacks them, so
 * writing those values cannot hit a missing column. getUser reads the first row back, and
 * deleteData clears the table. Booleans are stored as integers: remember-me as 1 for true, and
 * gender as 0 for male and 1 otherwise.
 */
package com.syvodor.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.beldabex.database.BaseTable;
import com.beldabex.model.IModel;
import com.syvodor.model.User;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class UserTable extends BaseTable {
	
	public static final String CN_FIRST_NAME = "first_name";
	public static final String CN_LAST_NAME = "last_name";
	public static final String CN_EMAIL_ID = "email_id";
	public static final String CN_PHONE_NO = "phone_no";
	public static final String CN_USER_ID = "user_id";
	public static final String CN_REMEMBER_ME = "remember_me";
	public static final String CN_CART_COUNT = "cart_count";
	public static final String CN_DOB = "cate_of_birth";
	public static final String CN_GENDER = "gender";
	public static final String CN_SYVODOR_COIN = "syvodor_coin";
	
	public static String TABLE_NAME = "user_table";
	
	public static final String CREATE_USER_TABLE = "create table " + TABLE_NAME + " ( " +
			CN_FIRST_NAME + " text" + ", " + CN_LAST_NAME + " text" + ", " + 
			CN_EMAIL_ID + " text" + ", "  + CN_PHONE_NO + " text" + ", " + 
			CN_REMEMBER_ME +  " integer" +
			", " + CN_USER_ID + " text" + ", " + CN_CART_COUNT + " integer" + "," + CN_SYVODOR_COIN + " integer" + ", " + CN_DOB+ " text" + "," +
			CN_GENDER + " integer" + " )";
		
	public UserTable() {
		super(TABLE_NAME);
	}

	/**
	 * Matches rows by user_id. If none match, the update changes nothing and the result is not
	 * checked.
	 */
	public void updateUser(User user){
		String[] arguments = {user.getId()};
		if(!isColumnExist(TABLE_NAME, CN_SYVODOR_COIN))
		      mWritableDatabase.execSQL("ALTER TABLE " + TABLE_NAME +" ADD COLUMN " + CN_SYVODOR_COIN +" integer");
		if(!isColumnExist(TABLE_NAME, CN_GENDER))
		      mWritableDatabase.execSQL("ALTER TABLE " + TABLE_NAME +" ADD COLUMN " + CN_GENDER +" integer");
		mWritableDatabase.update(TABLE_NAME, getContentValues(user), CN_USER_ID + "=?", arguments);
	}
	
	@Override
	public Object insertData(IModel pModel) {
		ContentValues initialValues = getContentValues(pModel);
		if(!isColumnExist(TABLE_NAME, CN_SYVODOR_COIN))
		      mWritableDatabase.execSQL("ALTER TABLE " + TABLE_NAME +" ADD COLUMN " + CN_SYVODOR_COIN +" integer");
		if(!isColumnExist(TABLE_NAME, CN_GENDER))
		      mWritableDatabase.execSQL("ALTER TABLE " + TABLE_NAME +" ADD COLUMN " + CN_GENDER +" integer");
		
		Boolean result;
		try {
			result = (mWritableDatabase.insert(TABLE_NAME, null, initialValues) > 0) ? true
					: false;
		} catch (Exception e) {
			SyvodorLog.e(TABLE_NAME, "error in updating", e);
			result = false;
		}
		return result;
	}

	private ContentValues getContentValues(IModel pModel) {
		User user = (User) pModel;
		ContentValues initialValues = new ContentValues();
		initialValues.put(CN_EMAIL_ID, user.getEmailId());
		initialValues.put(CN_FIRST_NAME, user.getFirstName());
		initialValues.put(CN_LAST_NAME, user.getLastName());
		initialValues.put(CN_PHONE_NO, user.getPhoneNo());
		initialValues.put(CN_USER_ID, user.getId());
		initialValues.put(CN_REMEMBER_ME, user.isRememberMe());
		initialValues.put(CN_CART_COUNT, user.getCartCount());
		initialValues.put(CN_SYVODOR_COIN, user.getSyvodorCoin());
		initialValues.put(CN_DOB, user.getDob());
		// Male is stored as 0 and everything else as 1, so getUser must compare with 0 to read the
		// flag back.
		initialValues.put(CN_GENDER, user.isMale()?0:1);
		return initialValues;
	}
	
	@Override
	public boolean deleteData(Object pPrimaryKey) {
		// The key is ignored. The where clause "1" matches every row, so the whole table is
		// cleared, and the result is true if any row existed.
		return mWritableDatabase.delete(TABLE_NAME, "1", null ) > 0;
	}
	
	@Override
	   public ArrayList<IModel> getAllData(){
		return null; 
	}
	
	/**
	 * Always inspects TABLE_NAME, whatever tableName is passed. It reads the cursor's column list,
	 * which is known even when the table has no rows.
	 */
	public boolean  isColumnExist(String tableName, String columnName){
		Cursor cursor = mWritableDatabase.query(true,
				TABLE_NAME, null, null, null, null, null, null, null);
		boolean result = cursor.getColumnIndex(columnName)!=-1;
		closeCursor(cursor);
		return result;
	}
	
	/**
	 * Returns the first row only, or null for an empty table. If reading fails partway, the partly
	 * filled user is still returned.
	 */
	public User getUser(){
		User user = null;
		Cursor cursor = mWritableDatabase.query(true,
				TABLE_NAME, null, null, null, null, null, null, null);
		try {
			if(cursor.moveToNext()){
				user = new User();
				user.setEmailId(cursor.getString( cursor.getColumnIndex(CN_EMAIL_ID)));
				user.setFirstName(cursor.getString( cursor.getColumnIndex(CN_FIRST_NAME)));
				user.setLastName(cursor.getString( cursor.getColumnIndex(CN_LAST_NAME)));
				user.setId(cursor.getString( cursor.getColumnIndex(CN_USER_ID)));
				user.setPhoneNo( cursor.getString( cursor.getColumnIndex(CN_PHONE_NO)));
				user.setRememberMe(cursor.getInt(cursor.getColumnIndex(CN_REMEMBER_ME)) == 1);
				user.setCartCount(cursor.getInt(cursor.getColumnIndex(CN_CART_COUNT)));
				user.setSyvodorCoin(cursor.getInt(cursor.getColumnIndex(CN_SYVODOR_COIN)));
				user.setDob(cursor.getString(cursor.getColumnIndex(CN_DOB)));
				user.setMale(cursor.getInt(cursor.getColumnIndex(CN_GENDER))==0);
			}
		} catch(Exception e){
			SyvodorLog.e(TABLE_NAME, "error in populating user", e);
		} finally{
			closeCursor(cursor);
		}
		return user;
	}

}
