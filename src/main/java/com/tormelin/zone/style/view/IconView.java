package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tormelin.common.data.DrawableLoader;

/**
 * 图标文字: 一个图片url作左侧图标, 或一段含&lt;img&gt;的html; 图片按setIconShape的大小显示
 */
public class IconView extends TextView implements Html.ImageGetter {

	private DrawableLoader drawablePullover;
	private int iconWidth, iconHeight;
	private String icon;

	public IconView(Context context) {
		super(context);
	}

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawablePullover(DrawableLoader drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	/**
	 * 图标宽高(px); 非正值时用图片自身大小
	 */
	public void setIconShape(int width, int height) {
		this.iconWidth = width;
		this.iconHeight = height;
	}

	public void setImageResource(int resId) {
		this.icon = null;
		setText("");
		setCompoundDrawables(sized(getResources().getDrawable(resId)), null, null, null);
	}

	public void setIcon(String icon) {
		this.icon = icon;
		if (TextUtils.isEmpty(icon)) {
			setText("");
			setCompoundDrawables(null, null, null, null);
		} else if (icon.indexOf('<') < 0) {
			setText("");
			setCompoundDrawables(sized(getDrawable(icon)), null, null, null);
		} else {
			setCompoundDrawables(null, null, null, null);
			// Html.fromHtml calls getDrawable for each img tag.
			setText(Html.fromHtml(icon, this, null));
		}
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		if (drawablePullover != null && !TextUtils.isEmpty(source)) {
			drawable = drawablePullover.loadCachedDrawable(null, source);
			if (drawable == null) {
				// Not cached yet: it is loaded in the background, and on success the whole current
				// icon is shown again.
				drawablePullover.loadDrawableAsync(null, source, 0, new IconPullListener(this, icon));
			}
		}
		return sized(drawable);
	}

	/**
	 * 图片载入后重新显示(图标未被另一个替换时)
	 */
	final void onIconPulled(String pulledIcon) {
		// Skipped if the view was given another icon while the image loaded.
		if (pulledIcon != null && pulledIcon.equals(icon)) {
			setIcon(icon);
		}
	}

	private Drawable sized(Drawable drawable) {
		if (drawable != null) {
			// E.g. a 48x48 image with shape (32, 0) gets bounds 32 wide and 48 high.
			int w = iconWidth > 0 ? iconWidth : drawable.getIntrinsicWidth();
			int h = iconHeight > 0 ? iconHeight : drawable.getIntrinsicHeight();
			drawable.setBounds(0, 0, w, h);
		}
		return drawable;
	}
}
