/*
 * Groups the slide menu's click callback; the outer interface declares nothing itself.
 */
package com.lorrorix.slidemenu;

public interface SlideMenuInterface {

	/**
	 * Told the id of the clicked menu view.
	 */
	public interface OnSlideMenuItemClickListener {
		public void onSlideMenuItemClick(int itemId);
	}
}
