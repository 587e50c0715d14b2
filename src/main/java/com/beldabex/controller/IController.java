/*
 * Supplies data by request code, exposes its screen, and receives network Response results.
 */
package com.beldabex.controller;

import com.beldabex.network.Response;
import com.beldabex.ui.IScreen;

public interface IController {
	public Object getData(int requestCode, Object requestData);
	public IScreen getScreen();
	public void onResponse(Response response);
}
