/*
 * Reports that a view's selected state changed to the given value.
 */
package com.tormelin.common.view;

import android.view.View;

public interface OnViewSelectedListener {

	public void onItemSelected(View view, boolean isSelected);
}
