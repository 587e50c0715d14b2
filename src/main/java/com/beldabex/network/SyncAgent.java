/*
 * Holds one validity flag, set at construction and changeable afterwards.
 */
package com.beldabex.network;

public class SyncAgent {
	private boolean mValid;

	public SyncAgent(boolean isValid) {
		this.mValid = isValid;
	}

	public boolean isValid() {
		return mValid;
	}

	public void setValid(boolean isValid) {
		this.mValid = isValid;
	}
}
