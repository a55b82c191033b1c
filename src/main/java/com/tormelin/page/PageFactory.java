/*
 * Builds pages by reflection through their no-argument constructor, binds each one to an activity,
 * runs onCreate and can add its view to a container. Nothing is built unless the class and
 * activity are non-null and the call is on the main thread. Exceptions are logged, not thrown, and
 * the page is returned if it was already instantiated, or null if not.
 */
package com.tormelin.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.helper.AppHelper;

public class PageFactory {
	private PageFactory() {
	}

	public static BasePage create(Class<? extends BasePage> cls, Activity act,
			Bundle savedInstanceState) {
		BasePage p = null;
		try {
			if (cls != null & AppHelper.isMainThread() && act != null) {
				p = cls.newInstance();
				if (p != null) {
					// Assigned before onCreate so that onCreate can use the activity.
					p.activity = act;
					p.onCreate(savedInstanceState);
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return p;
	}

	public static BasePage createAndAttach(Class<? extends BasePage> cls,
			Activity act, Bundle savedInstanceState, ViewGroup layout) {
		BasePage p = null;
		try {
			if (cls != null & AppHelper.isMainThread() && act != null
					&& layout != null) {
				p = cls.newInstance();
				if (p != null) {
					p.activity = act;
					p.onCreate(savedInstanceState);
					attachView(p, layout);
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return p;
	}

	public static void attachView(BasePage p, ViewGroup layout) {
		if (p.getContentView() == null || layout == null)
			return;
		// The content view fills the layout in both directions.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.addView(p.getContentView(), layoutParams);
	}
}
