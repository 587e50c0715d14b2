/*
 * Keeps the controller passed at construction so that a subclass can reach it through
 * getController after parsing.
 */
package com.beldabex.data;

import com.beldabex.controller.IController;

/**
 * Base of the data handlers: holds the controller the parsed response goes to. handleData runs on
 * the request worker thread.
 */
public abstract class BaseDataHandler implements IDataHandller {

	private IController mController;

	public BaseDataHandler(IController pController) {
		mController = pController;
	}

	@Override
	public IController getController() {
		return mController;
	}
}
