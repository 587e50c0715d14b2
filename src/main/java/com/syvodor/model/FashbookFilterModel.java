/*
 * Serializable pair of a display title and a search string. No serialVersionUID is declared, so
 * the runtime derives one from the class structure.
 */
package com.syvodor.model;

import java.io.Serializable;

public class FashbookFilterModel implements Serializable {

	private String mTitle;

	private String mSearchString;

	public String getmSearchString() {
		return mSearchString;
	}

	public void setmSearchString(String mSearchString) {
		this.mSearchString = mSearchString;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

}
