package com.tormelin.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * The host's part: on a device an ActivityGroup's current activity is its LocalActivityManager's (the
 * child it started last, such as the main window's shelf); Robolectric's answers only a field that a test
 * sets. This answers the manager's, as a device does. Registered in robolectric.properties.
 */
@Implements(ActivityGroup.class)
public class ShadowHostActivityGroup extends ShadowActivityGroup {

	@RealObject
	private ActivityGroup realGroup;

	@Implementation
	@Override
	protected Activity getCurrentActivity() {
		// Null until the group's LocalActivityManager has started a child.
		return realGroup.getLocalActivityManager().getCurrentActivity();
	}
}
