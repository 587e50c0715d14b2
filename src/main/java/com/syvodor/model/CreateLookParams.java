/*
 * Groups the inputs for creating a look as strings: name, user id, description, site id, mLookFor
 * and image extension. It does no checks and every field is null until set, so a caller must fill
 * each field it needs before use.
 */
package com.syvodor.model;

public class CreateLookParams {

	private String mLookName;
	private String mUserId;
	private String mDescription;
	private String mSiteId;
	private String mLookFor;
	private String mImageExtention;

	public String getmUserId() {
		return mUserId;
	}

	public void setmUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public String getmDescription() {
		return mDescription;
	}

	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public String getmSiteId() {
		return mSiteId;
	}

	public void setmSiteId(String mSiteId) {
		this.mSiteId = mSiteId;
	}

	public String getmLookFor() {
		return mLookFor;
	}

	public void setmLookFor(String mLookFor) {
		this.mLookFor = mLookFor;
	}

	public String getmImageExtention() {
		return mImageExtention;
	}

	public void setmImageExtention(String mImageExtention) {
		this.mImageExtention = mImageExtention;
	}

	public String getmLookName() {
		return mLookName;
	}

	public void setmLookName(String mLookName) {
		this.mLookName = mLookName;
	}

}
