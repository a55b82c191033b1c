package com.tormelin.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: a child activity of an ActivityGroup (the main window's tabs) is launched through
 * ActivityThread, which asks the package manager for the SDK sandbox's package; Robolectric's package
 * manager has no answer. No intent of this app is a sandbox activity's. Registered in robolectric.properties.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, so every intent takes the ordinary launch path and no package-manager
		// lookup is made.
		return false;
	}
}
