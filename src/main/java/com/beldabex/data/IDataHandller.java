/*
 * Processes a network Response and exposes the controller that it works with.
 */
package com.beldabex.data;

import com.beldabex.controller.IController;
import com.beldabex.network.Response;

public interface IDataHandller {
	IController getController();
	void handleData(Response response);
}
