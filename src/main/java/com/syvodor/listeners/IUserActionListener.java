/*
 * Callback carrying an action code, the launching View and data.
 */
package com.syvodor.listeners;

import android.view.View;

public interface IUserActionListener {
	public void performUserAction(int whichAction, View lauchView, Object data);
}
