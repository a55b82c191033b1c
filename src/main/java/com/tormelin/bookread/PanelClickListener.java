/*
 * Empty click handler whose only effect is to make the goto panel consume taps, so they go no
 * further.
 */
package com.tormelin.bookread;

import android.view.View;

class PanelClickListener implements View.OnClickListener {

	final EyestrainActivity activity;

	PanelClickListener(EyestrainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 不作处理，仅拦截点击事件
	}

}
