/*
 * Declares one call to show something and one to hide it.
 */
package com.ralmetix.widget;

public interface StatusCallback {
	public void show();

	public void hide();

}
