/*
 * Stores category rows in SQLite. insertAllCategories replaces the whole table with a fresh list,
 * and getAllCategories reads it back ordered by category id. Each Category maps to one row through
 * getContentValues, with the attribute string kept in the search_str column. The table has no
 * primary key, so only the delete-before-insert keeps ids from repeating.
 */
package com.syvodor.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.beldabex.database.BaseTable;
import com.beldabex.model.IModel;
import com.syvodor.model.Category;
import com.syvodor.model.CategoryListModel;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class CategoryTable extends BaseTable {

	public static final String CN_CATEGORY_TITLE = "cat_title";
	public static final String CN_CATEGORY_ID = "cat_id";
	public static final String CN_CATEGORY_DESC = "category_desc";
	public static final String CN_CATEGORY_IMG_URL = "img_url";
	public static final String CN_CATEGORY_SEARCH_STR = "search_str";
	public static String TABLE_NAME = "category_table";
	/**
	 * Column order here does not matter to reads, which look up each column by name.
	 */
	public static final String CREATE_CATEGORIES_TABLE = "create table "
			+ TABLE_NAME + " ( " + CN_CATEGORY_DESC + " text, " + CN_CATEGORY_ID
			+ " integer, " + CN_CATEGORY_IMG_URL + " text, "
			+ CN_CATEGORY_SEARCH_STR + " text, " + CN_CATEGORY_TITLE + " text " + " )";
	
	public CategoryTable(){
		super(TABLE_NAME);
	}
	
	/**
	 * Wipes the table first, so the stored set mirrors the last list given. A failed single insert
	 * is logged and skipped, leaving a partial set.
	 */
	public void insertAllCategories(CategoryListModel pCategories){
		deleteAll();
		ArrayList<Category> categoryList = pCategories.getCategoryList();
		for(Category category : categoryList){
			insertData(category);
		}
	}
	
	@Override
	public Object insertData(IModel pModel) {
		ContentValues initialValues = getContentValues(pModel);
		Boolean result;
		try {
			// SQLiteDatabase.insert returns -1 on failure, so any positive row id counts as
			// success.
			result = (mWritableDatabase.insert(TABLE_NAME, null, initialValues) > 0) ? true
					: false;
		}  catch (Exception e) {
			SyvodorLog.e(TABLE_NAME, "error in updating", e);
			result = false;
		}
		return result;
	}

	private ContentValues getContentValues(IModel pModel) {
		Category category = (Category) pModel;
		ContentValues initialValues = new ContentValues();
		initialValues.put(CN_CATEGORY_DESC, category.getDescription() );
		initialValues.put(CN_CATEGORY_ID, category.getId());
		initialValues.put(CN_CATEGORY_IMG_URL, category.getImgurl());
		initialValues.put(CN_CATEGORY_SEARCH_STR, category.getAttributesString());
		initialValues.put(CN_CATEGORY_TITLE, category.getTitle());
		return initialValues;
	}

	@Override
	public boolean deleteData(Object pPrimaryKey) {
		return false;
	}

	@Override
	public ArrayList<IModel> getAllData() {
		return null;
	}
	
	public ArrayList<Category> getAllCategories(){
		ArrayList<Category> categoryList = new ArrayList<Category>();
		// A distinct query over all columns, sorted by cat_id, so identical rows collapse into
		// one.
		Cursor cursor = mWritableDatabase.query(true, TABLE_NAME,
				null, null, null, null, null, CN_CATEGORY_ID, null);
		try {
			while(cursor.moveToNext()){
				Category category = new Category();
				category.setDescription( cursor.getString( cursor.getColumnIndex(CN_CATEGORY_DESC) ));
				category.setId( cursor.getInt( cursor.getColumnIndex(CN_CATEGORY_ID)));
				category.setImgurl(cursor.getString( cursor.getColumnIndex(CN_CATEGORY_IMG_URL) ));
				category.setAttributesString( cursor.getString( cursor.getColumnIndex(CN_CATEGORY_SEARCH_STR) ));
				category.setTitle( cursor.getString( cursor.getColumnIndex(CN_CATEGORY_TITLE) ));
				categoryList.add(category); 
			}
		} catch (Exception e) {
			SyvodorLog.e(TABLE_NAME, "error in populating categories", e);
		} finally {
			closeCursor(cursor);
		}
		return categoryList;
	}

}
