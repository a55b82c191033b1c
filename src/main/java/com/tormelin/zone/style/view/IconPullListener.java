package com.tormelin.zone.style.view;

import android.graphics.drawable.Drawable;

import com.tormelin.common.data.DrawableLoader;

/**
 * 图标图片载入完成后, 让IconView重新显示它的图标
 */
class IconPullListener implements DrawableLoader.PullListener {
	private final IconView view;
	private final String icon;

	/**
	 * icon is the string requested at load time; IconView compares it to decide whether to
	 * redisplay.
	 */
	IconPullListener(IconView view, String icon) {
		this.view = view;
		this.icon = icon;
	}

	@Override
	public void onPulled(int position, Drawable drawable, String imageUrl) {
		if (drawable != null) {
			view.onIconPulled(icon);
		}
	}
}
