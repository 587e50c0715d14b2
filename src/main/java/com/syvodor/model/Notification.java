/*
 * Holds one notification's texts, date, time, type, user and id; type, user and id can be set but
 * not read back here.
 */
package com.syvodor.model;

/**
 * A message of the notifications list. Equal by id.
 */
public class Notification {

	private String title;
	private String content;
	private String date;
	private String time;
	private int type;
	private String userId;
	private int id;

	@Override
	public int hashCode() {
		// Returning the id keeps hashCode consistent with equals, which also looks only at id.
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		// Two notifications with id 7 but different titles are equal, so a set keeps only the
		// first; null or another type gives false.
		return obj instanceof Notification && ((Notification) obj).id == id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setId(int id) {
		this.id = id;
	}
}
