/*
 * Declares the callback for slide-menu item clicks and menu showing.
 */
package com.lorrorix.slidemenu;

public interface SlideMenuInterface {

	public interface OnSlideMenuItemClickListener {
		public void onSlideMenuItemClick(int id);
		
		public void onShowSlideMenu();
	}
}
