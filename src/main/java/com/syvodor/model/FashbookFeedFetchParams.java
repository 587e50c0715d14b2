/*
 * Request parameters for fetching a feed: feed size, last feed id and an extra filter string. The
 * ints default to 0 and extraFilter to null until set.
 */
package com.syvodor.model;

public class FashbookFeedFetchParams {
	
	private int feedSize;

	private int lastfeedid;
	
	private String extraFilter;

	public int getFeedSize() {
		return feedSize;
	}

	public void setFeedSize(int feedSize) {
		this.feedSize = feedSize;
	}

	public int getLastfeedid() {
		return lastfeedid;
	}

	public void setLastfeedid(int lastfeedid) {
		this.lastfeedid = lastfeedid;
	}

	public String getExtraFilter() {
		return extraFilter;
	}

	public void setExtraFilter(String extraFilter) {
		this.extraFilter = extraFilter;
	}



}
