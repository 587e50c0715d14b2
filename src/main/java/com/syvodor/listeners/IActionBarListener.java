/*
 * Callback receiving an int action code and a data object.
 */
package com.syvodor.listeners;

public interface IActionBarListener {
	public void onActionPerformed(int action, Object data);
}
