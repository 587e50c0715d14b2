/*
 * Named string keys for hotel data, one public static final String per field and no methods.
 * Several names differ from their values, so code that reads or writes a key must use the string.
 */
package com.evnolia.mobile.hotels;

/**
 * Constants for Hotels
 *
 */
public class Constants {
	public static final String SECTION = "section";
	public static final String LEVEL = "level";
	/**
	 * The value is "param", not "stage".
	 */
	public static final String STAGE = "param";
	public static final String HOTEL_NAME = "hname";
	public static final String ORDER_ID = "oid";
	public static final String ORDER_PRICE = "op";
	/**
	 * The actual and discounted prices use the keys "old" and "new".
	 */
	public static final String ACTUAL_PRICE = "old";
	public static final String DISCOUNTED_PRICE = "new";
	public static final String CITY = "city";
	public static final String HOTEL_STAR_RATING = "rt";
	public static final String HOTEL_ID = "hotelid";
	public static final String EMAIL_ID_HASH = "emid";
	public static final String CURRENCY = "curr";
	public static final String CHECK_IN_DATE = "indate";
	public static final String CHECK_OUT_DATE = "outdate";
	public static final String ADULT_COUNT = "ad";
	public static final String CHILDREN_COUNT = "ch";
	public static final String ROOM_COUNT = "rooms";
	public static final String CRM_ID = "crmid";
	public static final String IMAGE_LINK = "image";
	public static final String LANDING_PAGE = "lp";
	public static final String MISC_1 = "misc1";
	public static final String MISC_2 = "misc2";
	public static final String MISC_3 = "misc3";
}
