package com.tormelin.zone.style.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.view.BookCoverLayout;

/**
 * 书封面: 封面图和角标图由drawablePullover按url异步载入
 */
public class StyleBookCoverView extends BookCoverLayout {

	private DrawableLoader drawablePullover;
	private int defaultCoverResId;

	public StyleBookCoverView(Context context) {
		super(context);
	}

	public StyleBookCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawablePullover(DrawableLoader drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	/**
	 * 载入中和载入失败时显示的封面
	 */
	public void setDefaultBookCoverResId(int resId) {
		// 0 until set; it is passed as the placeholder for cover loads.
		this.defaultCoverResId = resId;
	}

	public void setImageUrl(String url) {
		// Without a loader or a url, nothing is loaded and the current cover stays.
		if (drawablePullover != null && !TextUtils.isEmpty(url)) {
			drawablePullover.loadDrawableAsync(null, url, defaultCoverResId, new BookCoverPullListener(this));
		}
	}

	public void setMaskImageUrl(String url) {
		if (drawablePullover != null && !TextUtils.isEmpty(url)) {
			// The mask load passes 0 instead of a default image.
			drawablePullover.loadDrawableAsync(null, url, 0, new BookMaskPullListener(this));
		}
	}
}
