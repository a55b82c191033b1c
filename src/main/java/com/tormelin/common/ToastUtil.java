package com.tormelin.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.changdulib.util.LibInitializer;

/**
 * 吐司: shows short messages from any thread, on the main thread, one at a time
 * (a new message replaces the one still showing).
 */
public final class ToastUtil {

	private static Handler handler;
	private static Toast toast;

	private ToastUtil() {
	}

	/** Binds the toasts to the main thread. */
	public static void init() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	public static void show(int resId, Object... args) {
		show(text(resId, args), Gravity.NO_GRAVITY, Toast.LENGTH_SHORT);
	}

	public static void show(CharSequence text) {
		show(text, Gravity.NO_GRAVITY, Toast.LENGTH_SHORT);
	}

	public static void show(int resId, int gravity, int duration) {
		show(text(resId), gravity, duration);
	}

	public static void show(final CharSequence text, final int gravity, final int duration) {
		final Context context = LibInitializer.getContext();
		// Nothing is posted before LibInitializer has a context, or when there is nothing to show.
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		// Calling init here makes show work even if init never ran. The handler posts to the main
		// thread, so any thread may call show.
		init();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Cancel the toast still showing, so that the new one replaces it instead of
				// queueing behind it.
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(context, text, duration);
				if (gravity != Gravity.NO_GRAVITY) {
					toast.setGravity(gravity, 0, 0);
				}
				toast.show();
			}
		});
	}

	private static CharSequence text(int resId, Object... args) {
		Context context = LibInitializer.getContext();
		if (context == null) {
			return null;
		}
		// With no args the resource is taken as styled text; with args it is formatted as a
		// string.
		return args.length == 0 ? context.getText(resId) : context.getString(resId, args);
	}
}
