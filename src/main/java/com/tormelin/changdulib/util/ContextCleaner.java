package com.tormelin.changdulib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Lets a destroyed activity be collected: the input method manager keeps the last views it
 * served, and through them the activity; those references are cleared when they point into it.
 */
public final class ContextCleaner {

	private static final String[] VIEW_FIELDS = { "mCurRootView", "mServedView", "mNextServedView" };

	private ContextCleaner() {
	}

	public static void clean(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		for (String name : VIEW_FIELDS) {
			try {
				Field f = InputMethodManager.class.getDeclaredField(name);
				f.setAccessible(true);
				Object value = f.get(imm);
				if (value instanceof View && ((View) value).getContext() == activity) {
					f.set(imm, null);
				}
			} catch (Throwable e) {
				// a platform without the field holds no such reference
			}
		}
	}
}
