package com.tormelin.helper.res;

import com.tormelin.ApplicationInit;

/**
 * Looks up the app's resources by name.
 */
public class ResUtils {

	/** How many drawables prefix_0, prefix_1, ... the app has, counting until one is missing. */
	public static int countDrawables(String prefix) {
		String packageName = ApplicationInit.appContext.getPackageName();
		int count = 0;
		// getIdentifier returns 0 for a missing name. Counting stops at the first gap, so prefix_0
		// and prefix_2 alone count 1.
		while (ApplicationInit.appContext.getResources().getIdentifier(prefix + "_" + count, "drawable",
				packageName) != 0) {
			count++;
		}
		return count;
	}
}
