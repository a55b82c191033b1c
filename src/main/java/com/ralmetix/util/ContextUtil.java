/*
 * Holds static references to the Application instance, set in onCreate, and to a Context set only
 * by setAppContext; getAppContext stays null until that call, because onCreate does not set it.
 */
package com.ralmetix.util;

import android.app.Application;
import android.content.Context;

public class ContextUtil extends Application {
	private static ContextUtil instance;
	
	private static Context appContext = null;

	public static ContextUtil getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context appContext) {
		ContextUtil.appContext = appContext;
	}
	
}
