package com.tormelin.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable decoded from a file or made from a bitmap; its owner sets the density it is
 * drawn at (setTargetDensity).
 */
public class DensityBitmapDrawable extends BitmapDrawable {

	@SuppressWarnings("deprecation")
	public DensityBitmapDrawable(String filePath) {
		// These constructors take no Resources, so the owner has to set the target density for the
		// bitmap to scale right.
		super(filePath);
	}

	@SuppressWarnings("deprecation")
	public DensityBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
	}
}
