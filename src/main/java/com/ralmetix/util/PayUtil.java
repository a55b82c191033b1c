package com.ralmetix.util;

import android.content.Context;

public class PayUtil {
	/**
	 * Converts dip to pixels at the context's screen density, rounded to the nearest pixel.
	 */
	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds, e.g. 10 dip at density 1.25 gives 13, not 12.
		return (int) (dip * density + 0.5f);
	}
}
