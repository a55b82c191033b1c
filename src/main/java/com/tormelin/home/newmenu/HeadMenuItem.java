/*
 * Mutable data for one grid cell, read by HeadGridAdapter.
 */
package com.tormelin.home.newmenu;

public class HeadMenuItem {
	public int type = HeadGridLinearLayout.ITEM_HISTORY;
	public String title = "";
	public boolean showBadge = false;
	public boolean enabled = true;
	public int iconRes = 0;
}
