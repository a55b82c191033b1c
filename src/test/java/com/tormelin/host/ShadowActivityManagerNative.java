package com.tormelin.host;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;

import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric's activity manager service answers getConfiguration() with null, where a
 * device answers the current configuration (Changdu reads the country from it at start). Registered in
 * robolectric.properties.
 */
@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class ShadowActivityManagerNative {

	@Implementation
	protected static IActivityManager getDefault() {
		// A new proxy is made on every call to getDefault().
		return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
				new Class<?>[] { IActivityManager.class }, (proxy, method, args) -> {
					if (method.getName().equals("getConfiguration")) {
						// The application's own configuration, so the locale read at start is the
						// one the test runs with.
						return RuntimeEnvironment.getApplication().getResources().getConfiguration();
					}
					Class<?> type = method.getReturnType();
					// Every other method does nothing. A boolean must come back as false, because
					// a proxy cannot unbox null to a primitive.
					if (type == boolean.class) return false;
					if (type.isPrimitive() && type != void.class) return 0;
					return null;
				});
	}
}
