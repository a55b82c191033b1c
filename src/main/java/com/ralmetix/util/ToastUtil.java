package com.ralmetix.util;

import android.widget.Toast;

/**
 * Short toasts on the SDK's app context (ContextUtil).
 */
public class ToastUtil {
	public static void show(String text) {
		if (ContextUtil.getAppContext() != null && text != null) {
			Toast.makeText(ContextUtil.getAppContext(), text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void show(int resId) {
		// 0 is never a valid resource id, so a failed lookup shows nothing.
		if (ContextUtil.getAppContext() != null && resId != 0) {
			Toast.makeText(ContextUtil.getAppContext(), resId, Toast.LENGTH_SHORT).show();
		}
	}
}
