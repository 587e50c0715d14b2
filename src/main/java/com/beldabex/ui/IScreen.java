package com.beldabex.ui;

import com.beldabex.network.Response;
import com.beldabex.network.SyncAgent;

/**
 * parent for all screens 
 */
public interface IScreen {

	/**
	 * Each screen holds one SyncAgent through this setter and getter pair.
	 */
	public void setSyncAgent(SyncAgent pSyncAgent);
	
	public SyncAgent getSyncAgent();
	
	/**
	 * post processing response in UI thread
	 * @param pResponse
	 */
	public void handleUiUpdate(Response pResponse);
}
