/*
 * Applies an avatar drawable delivered by DrawableLoader to one ImageView on the edit screen and
 * also stores it in the activity's styleManager.
 */
package com.tormelin.bookshelf.usergrade;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

class AvatarPullCallback implements DrawableLoader.PullListener
{

	AvatarPullCallback(UserEditActivity activity, ImageView avatarView)
	{
		super();
		this.activity = activity;
		this.avatarView = avatarView;
	}

	/**
	 * Acts only on a live BitmapDrawable; null, recycled or other drawable types are ignored. The
	 * position argument is not used. The styleManager entry is keyed by url and skipped when the
	 * url is empty or styleManager is null.
	 */
	public void onPulled(int position, Drawable drawable, String url) {

		if (!BitmapUtils.isDrawableNullOrRecycled(drawable) && drawable instanceof BitmapDrawable)
		{
			avatarView.setBackgroundDrawable(drawable);
			if (activity.styleManager != null && !TextUtils.isEmpty(url)) {
				activity.styleManager.put(url, (BitmapDrawable) drawable);
			}
		}
	}

    final UserEditActivity activity;
	private final ImageView avatarView;
}
