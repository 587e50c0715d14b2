/*
 * Accepts the response to adding favorite categories but reads nothing from it: parseData is
 * empty, so the response model stays as it was passed in, even for null data.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;

public class AddFavCategoriesDataHandler extends SyvodorBaseJsonDataHandler {

	public AddFavCategoriesDataHandler(IController pController,
			BaseJSONResponse pHomeJsonResponse) {
		super(pController, pHomeJsonResponse);
	}

	@Override
	protected void parseData(Object data, int pRequestId) throws Exception {
		
	}

}
