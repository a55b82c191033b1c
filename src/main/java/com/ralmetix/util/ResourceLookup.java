package com.ralmetix.util;

import android.content.Context;

/**
 * Finds the app's resources by type and name, since the SDK has no R of its own in the app.
 */
public class ResourceLookup {
	/**
	 * 0 when the app has no such resource.
	 */
	public static int getIdentifier(Context context, String type, String name) {
		// Looks in the app's package, not the SDK's; a misspelled name gives 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
