package com.tormelin.common;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.tormelin.changdulib.util.Logger;

import java.lang.reflect.Method;

/**
 * The action bar and the Meizu "smart bar": on a device with a smart bar the action bar stays,
 * split to the bottom; elsewhere it is hidden. The holder handed around is the activity's
 * ActionBar (an Object, so that callers need no ActionBar type).
 */
public final class WindowUtil {

	private WindowUtil() {
	}

	/** @return whether the device has a Meizu smart bar (Window.hasSmartBar) */
	public static boolean isSmartBarDevice() {
		try {
			// Found by reflection because hasSmartBar exists only on Meizu's Window. Elsewhere
			// getMethod throws and this returns false.
			Method m = Window.class.getMethod("hasSmartBar");
			// invoke(null) needs a static method. Boolean.TRUE.equals also turns a null result
			// into false.
			return Boolean.TRUE.equals(m.invoke(null));
		} catch (Exception e) {
			return false;
		}
	}

	/** @return the activity's action bar, or null when its theme has none */
	public static Object getActionBar(Activity activity) {
		return activity.getActionBar();
	}

	public static void setBarVisible(Object holder, boolean visible) {
		// Anything that is not an ActionBar, null included, is ignored.
		if (holder instanceof ActionBar) {
			if (visible) {
				((ActionBar) holder).show();
			} else {
				((ActionBar) holder).hide();
			}
		}
	}

	public static void hideActionBar(Object holder) {
		setBarVisible(holder, false);
	}

	/** On a smart-bar device: lets the top bar collapse so that the content lies under it. */
	public static void setBarOverlay(Object holder, boolean overlay) {
		callSmartBar(holder, "setActionBarViewCollapsable", overlay);
	}

	/** On a smart-bar device: shows the bar's tabs and menu at the bottom, in the smart bar. */
	public static void setBarSplit(Object holder, boolean split) {
		callSmartBar(holder, "setTabsShowAtBottom", split);
	}

	private static void callSmartBar(Object holder, String name, boolean value) {
		if (holder == null) {
			return;
		}
		try {
			// The method is looked up on the holder's own class. A plain ActionBar lacks it, and
			// that call is skipped without a log.
			holder.getClass().getMethod(name, boolean.class).invoke(holder, value);
		} catch (NoSuchMethodException e) {
			// not a Meizu action bar
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/** Rebuilds the options menu (the smart bar's items) of the window's activity. */
	public static void refreshOptionsMenu(Window window) {
		// The callback is the activity only for an activity's window. Any other callback is left
		// alone.
		if (window != null && window.getCallback() instanceof Activity) {
			((Activity) window.getCallback()).invalidateOptionsMenu();
		}
	}

	public static void update(Window window) {
		// Same as refreshOptionsMenu.
		refreshOptionsMenu(window);
	}

	/** The soft keyboard starts hidden and pans the window instead of resizing it. */
	public static void setupWindow(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
}
