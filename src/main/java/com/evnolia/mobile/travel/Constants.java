/*
 * Named string keys for travel data. Many values repeat those of the hotels class, such as "emid",
 * "oid" and "crmid".
 */
package com.evnolia.mobile.travel;

public class Constants {
	/**
	 * The value is "param", matching the hotels class's STAGE.
	 */
	public static final String STAGE = "param";
	public static final String EMAIL_ID_HASH = "emid";
	public static final String SECTION = "section";
	public static final String LEVEL = "level";
	public static final String ADULT_COUNT = "ad";
	public static final String CHILDREN_COUNT = "ch";
	public static final String INFANT_COUNT = "inf";
	public static final String CURRENCY = "curr";
	public static final String SOURCE = "src";
	public static final String DESTINATION = "dest";
	public static final String DATE_OF_JOURNEY = "doj";
	/**
	 * Airline and price keys come in numbered pairs from 1 to 3, so these keys can hold at most
	 * three airline offers.
	 */
	public static final String AIRLINE_1 = "airline1";
	public static final String PRICE_AIRLINE_1 = "price1";
	public static final String AIRLINE_2 = "airline2";
	public static final String PRICE_AIRLINE_2 = "price2";
	public static final String AIRLINE_3 = "airline3";
	public static final String PRICE_AIRLINE_3 = "price3";
	public static final String RETURN_DATE = "rd";
	public static final String CRM_ID = "crmid";
	public static final String ORDER_ID = "oid";
	public static final String ORDER_PRICE = "op";
	public static final String MISC_1 = "misc1";
	public static final String MISC_2 = "misc2";
	public static final String MISC_3 = "misc3";
}
