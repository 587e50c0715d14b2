/*
 * Holds two string values, cid and pid, each null until its setter is called.
 */
package com.syvodor.model;

public class TargetMyntraRequestModel {

	private String cid;
	private String pid;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
