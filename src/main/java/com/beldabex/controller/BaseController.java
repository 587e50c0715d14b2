/*
 * Stores the screen given at construction and hands it back through getScreen, so subclasses can
 * pass responses to it.
 */
package com.beldabex.controller;

import com.beldabex.ui.IScreen;

/**
 * Base of the controllers: holds the screen that receives the responses.
 */
public abstract class BaseController implements IController {

	private IScreen mScreen;

	public BaseController(IScreen pDataListener) {
		mScreen = pDataListener;
	}

	@Override
	public IScreen getScreen() {
		return mScreen;
	}
}
