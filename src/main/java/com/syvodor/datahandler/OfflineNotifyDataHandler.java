/*
 * Handler whose parseData ignores its input entirely: it neither checks the data nor fills the
 * response, for any action.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;

public class OfflineNotifyDataHandler extends SyvodorBaseJsonDataHandler
{

	public OfflineNotifyDataHandler(IController pController, BaseJSONResponse jsonResponse)
	{
		super(pController, jsonResponse);
	}

	@Override
	protected void parseData(Object dataObj, int action) throws Exception
	{
		// The response is not parsed
	}

}
