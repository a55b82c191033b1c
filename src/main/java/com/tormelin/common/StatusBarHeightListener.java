/*
 * Forwards a ready status bar height to FullScreenController.moveViews, which uses it as the top
 * margin of the controller's views.
 */
package com.tormelin.common;

class StatusBarHeightListener implements StatusBarHelper.HeightCallback {
	
	StatusBarHeightListener(final FullScreenController controller) {
		this.owner = controller;
	}
	
	@Override
	public void onHeightReady(int height) {
		owner.moveViews(height);
	}
	
	final FullScreenController owner;
}
