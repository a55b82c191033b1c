package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.zone.style.BitmapDrawableCache;
import com.fenlevel.pandreader.R;

/**
 * 用户头像: 按url异步载入, 缩放到默认头像的大小, 上面可叠一层选中效果
 */
public class StyleAvatarView extends FrameLayout {

	ImageView avatarView;
	ScreenSize avatarSize;
	BitmapDrawableCache drawableCache;

	private ImageView selectorView;
	private DrawableLoader drawablePullover;

	public StyleAvatarView(Context context) {
		this(context, null);
	}

	public StyleAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Drawable defaultAvatar = getResources().getDrawable(R.drawable.default_avatar);
		// Both layers take the default avatar's intrinsic size, so every avatar is shown at that
		// size.
		avatarSize = new ScreenSize(defaultAvatar.getIntrinsicWidth(), defaultAvatar.getIntrinsicHeight());

		avatarView = new ImageView(context);
		avatarView.setImageDrawable(defaultAvatar);
		addView(avatarView, new LayoutParams(avatarSize.width, avatarSize.height));

		// Added after the avatar, so the selector draws on top of it.
		selectorView = new ImageView(context);
		addView(selectorView, new LayoutParams(avatarSize.width, avatarSize.height));
	}

	public ImageView getImageView() {
		return avatarView;
	}

	public void setDrawablePullover(DrawableLoader drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	public void setDrawableObserver(BitmapDrawableCache drawableCache) {
		this.drawableCache = drawableCache;
	}

	/**
	 * null时显示默认头像
	 */
	public void setAvatarDrawable(Drawable drawable) {
		if (drawable == null) {
			avatarView.setImageResource(R.drawable.default_avatar);
		} else {
			avatarView.setImageDrawable(drawable);
		}
	}

	public void setAvatarSelector(Drawable selector) {
		selectorView.setImageDrawable(selector);
	}

	public void setAvatarUrl(String url) {
		// A null or empty url shows the default avatar.
		if (TextUtils.isEmpty(url)) {
			setAvatarDrawable(null);
			return;
		}
		BitmapDrawable cached = drawableCache != null ? drawableCache.get(url) : null;
		// The cached bitmap is used only while it is not recycled; otherwise the image is loaded
		// again.
		if (!BitmapUtils.isDrawableNullOrRecycled(cached)) {
			setAvatarDrawable(cached);
		} else if (drawablePullover != null) {
			// The default avatar is the placeholder; the listener gets this view and the url.
			drawablePullover.loadDrawableAsync(null, url, R.drawable.default_avatar, new StyleAvatarPullListener(this, url));
		}
	}

	public void setOnAvatarClickListener(OnClickListener listener) {
		avatarView.setOnClickListener(listener);
	}
}
