package com.tormelin.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: a child activity of an ActivityGroup (the main window's shelf tab) is launched by
 * LocalActivityManager through ActivityThread.startActivityNow, whose attach() sets the activity's mParent,
 * as on a device; Robolectric's getParent() answers only a field that a test sets.
 * This answers the parent that attach() set. Registered in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
