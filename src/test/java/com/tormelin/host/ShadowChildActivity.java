package com.tormelin.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: a child activity of an ActivityGroup (the main window's tabs) is attached with its
 * group as parent, which a device's getParent() answers; Robolectric's activity answers only a parent
 * that a test set. Registered in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		// A parent that a test set wins.
		Activity parent = super.getParent();
		// Otherwise returns the mParent that attach stored. This is null for a top-level activity.
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
