/*
 * Serializable holder for one comment's ids, author name and text, all plain strings with no
 * validation; each field stays null until its setter runs.
 */
package com.syvodor.model;

import java.io.Serializable;

public class CommentModel implements Serializable {

	/**
	 * Fixed at 1 so the serialized form keeps one id while the class changes compatibly;
	 * getSerialversionuid only returns this constant.
	 */
	private static final long serialVersionUID = 1L;
	private String mCommentId;

	private String mCommentedUserName;

	private String mParrentCollectinId;

	private String mCommentText;

	private String mCommentedUserID;

	public String getmCommentId() {
		return mCommentId;
	}

	public void setmCommentId(String mCommentId) {
		this.mCommentId = mCommentId;
	}

	public String getmCommentedUserName() {
		return mCommentedUserName;
	}

	public void setmCommentedUserName(String mCommentedUser) {
		this.mCommentedUserName = mCommentedUser;
	}

	public String getmParrentCollectinId() {
		return mParrentCollectinId;
	}

	public void setmParrentCollectinId(String mParrentCollectinId) {
		this.mParrentCollectinId = mParrentCollectinId;
	}

	public String getmCommentText() {
		return mCommentText;
	}

	public void setmCommentText(String mCommentText) {
		this.mCommentText = mCommentText;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getmCommentedUserID() {
		return mCommentedUserID;
	}

	public void setmCommentedUserID(String mCommentedUserID) {
		this.mCommentedUserID = mCommentedUserID;
	}

}
