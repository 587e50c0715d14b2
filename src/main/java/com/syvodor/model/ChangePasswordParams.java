/*
 * Request data for a password change: the account email with the old and new password, held as
 * plain strings.
 */
package com.syvodor.model;

public class ChangePasswordParams {

	private String emailId;
	private String oldPass;
	private String newPass;

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getOldPass() {
		return oldPass;
	}

	public void setOldPass(String oldPass) {
		this.oldPass = oldPass;
	}

	public String getNewPass() {
		return newPass;
	}

	public void setNewPass(String newPass) {
		this.newPass = newPass;
	}
}
