package com.tormelin.common.view;

import android.view.View;

/** A view that shows a loading, an error or its content layer. */
public interface RefreshView {

	boolean isLoading();

	/**
	 * Each show method has a hide partner. The is methods report which layer is up.
	 */
	void showLoading(boolean showBg);

	void hideLoading();

	boolean isError();

	void showError();

	void hideError();

	void setContentView(View view);

	boolean isContentShown();

	void showContent();

	void hideContent();
}
