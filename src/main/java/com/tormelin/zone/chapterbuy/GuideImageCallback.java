/*
 * Receives the icon pulled by the DrawableLoader for one pay item. If that icon's bitmap is
 * usable, it scales it to a 62dp square with 6dp rounded corners and shows it in the ImageView
 * given at construction.
 */
package com.tormelin.zone.chapterbuy;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;

class GuideImageCallback implements DrawableLoader.PullListener {

	private final ImageView imageView;
	final RechargeDialogHelper owner;

	GuideImageCallback(RechargeDialogHelper owner, ImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public void onPulled(int position, Drawable d, String result) {
		if (imageView != null && d != null) {
			Bitmap iconBitmap = ((BitmapDrawable) d).getBitmap();
			// A null or recycled bitmap is skipped, so the view keeps the placeholder image it
			// already shows.
			if (!BitmapUtils.isBitmapNullOrRecycled(iconBitmap)) {
				int border = AppHelper.dipToPxInt(62);
				iconBitmap = AppHelper.scaleAndRound(iconBitmap, border, border, AppHelper.dipToPxInt(6));
				imageView.setImageBitmap(iconBitmap);
			}
		}
	}
}
