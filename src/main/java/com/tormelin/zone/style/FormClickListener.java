/*
 * Forwards a form style click to the activity's openUrl with the click's extra bundle, but only
 * when the activity has a style view builder and the url is non-empty; other clicks do nothing.
 */
package com.tormelin.zone.style;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.style.view.SuperStyleView;

class FormClickListener implements SuperStyleView.FormStyleCallback {
	final StyleActivity activity;

	FormClickListener(StyleActivity activity) {
		this.activity = activity;
	}

	/**
	 * 打开被点击的目标地址，附带扩展数据
	 * 
	 * @param style
	 * @param actionUrl
	 * @param resultView
	 * @param actionExtObj
	 */
	@Override
	public void onStyleClick(final NdDataConst.FormStyle style, final String actionUrl, final View resultView,
			final Bundle actionExtObj) {

		if (activity.styleViewBuilder != null) {
			if (!TextUtils.isEmpty(actionUrl)) {
				activity.openUrl(actionUrl, actionExtObj);
			}
		}

	}
}
