/*
 * Handles a record-event response without reading the payload or the action: parseData only sets
 * fixed success values, namely code 100, page 1, zero counts and the message "Success".
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;

public class TargetMyntraRecordHandler  extends SyvodorBaseJsonDataHandler
{

    public  TargetMyntraRecordHandler(IController pController,BaseJSONResponse jsonResponse){
    	super(pController,jsonResponse);
    }

	@Override
	protected void parseData(Object dataObj, int action) throws Exception {
		
		    mJsonResponse.setResponseCode(100);
			mJsonResponse.setPageNo(1);
			mJsonResponse.setTotalCount(0);
			mJsonResponse.setPageSize(0);
			mJsonResponse.setResponseMsg("Success"); 
   	}

}
