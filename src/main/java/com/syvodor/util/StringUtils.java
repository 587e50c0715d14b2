/*
 * Null-tolerant text helpers. isEmpty treats null and whitespace-only text alike, and
 * getConcatenatedString joins a list with a separator.
 */
package com.syvodor.util;

import java.util.List;

public class StringUtils {

	/**
	 * True for null and for text that is blank once trimmed.
	 */
	public static boolean isEmpty(CharSequence pText) {
		// trim removes spaces and control characters, so "  " and "\n" both count as empty.
		return pText == null || pText.toString().trim().length() == 0;
	}

	/**
	 * Joins the strings with the separator between them, e.g. ["Men", "Shoes"] and " > " give
	 * "Men > Shoes". A null list gives "".
	 */
	public static String getConcatenatedString(List<String> pList, String pSeparator) {
		StringBuilder builder = new StringBuilder();
		if (pList != null) {
			for (int i = 0; i < pList.size(); i++) {
				if (i > 0) {
					builder.append(pSeparator);
				}
				// A null element is appended as "null".
				builder.append(pList.get(i));
			}
		}
		return builder.toString();
	}
}
