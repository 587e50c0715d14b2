/*
 * Adds four string fields to the reply envelope. Width has only a setter, so it can be filled
 * during parsing but not read back through this class.
 */
package com.syvodor.model;

/**
 * Reply model, despite its name: the FTP details of 1072 (host path, user name, password and
 * width, each as the server encoded it). Also the plain reply model of 1074-1078.
 */
public class FTPDetailDataHandler extends BaseJSONResponse {

	private String mPath;
	private String mUserName;
	private String mPassword;
	private String mWidth;

	public String getmPath() {
		return mPath;
	}

	public void setmPath(String mPath) {
		this.mPath = mPath;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmPassword() {
		return mPassword;
	}

	public void setmPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	public void setmWidth(String mWidth) {
		this.mWidth = mWidth;
	}
}
