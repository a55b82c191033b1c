/*
 * Finds the status bar height in pixels and caches it in the static cachedHeight, which
 * StatusBarHeightHandler also writes. loadHeight answers at once from the cache or from the
 * "StatusBarHeight" value in the "setting" preferences. Otherwise it posts a 100 ms delayed
 * message whose handler calls getHeight. getHeight tries, in order, the saved preference, the top
 * of the window's visible frame, the platform's internal status_bar_height dimension and a
 * density-based estimate. Only a measured window top is written back to the preferences.
 */
package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.helper.AppHelper;

import java.lang.reflect.Field;

/**
 * Title: StatusBarHelper
 * Description:状态栏操作帮助类
 * 
 */
public class StatusBarHelper {
	
	/**
	 * 回调接口<br/>
	 * <br/>
	 * 当状态栏高度就绪之后，回调本接口的接口方法
	 */
	public interface HeightCallback {
		/**
		 * 当状态栏高度就绪之后，回调本方法
		 */
		public void onHeightReady(int cachedHeight); 
	}
	
	/**
	 * 装载状态栏高度并提供回调接口获知状态栏高度<br/>
	 * <br/>
	 * 本方法可能发送消息（Message）给消息循环并非立即执行回调。<br/>
	 * <br/>
	 * 若实际状态栏高度未能获得，将以当前手机屏幕密度作为参考，而估算一个状态栏高度
	 * @param activity 需要返回缓存的状态栏高度的Activity
	 * @param callback 用于状态栏高度就绪之后，回调的回调接口对象。该参数可以为null
	 */
	public static void loadHeight(final Activity activity, final HeightCallback callback) {
		if (activity == null) {
			throw new NullPointerException("activity is null.");
		}
		if (!AppHelper.isMainThread()) {
			throw new RuntimeException("the function runned a thread.");
		}
		// Zero or negative counts as unknown. The callback runs synchronously when a height is
		// already known, and later on the main looper otherwise.
		if (cachedHeight <= 0) {
			// 获取预设的状态栏高度
			cachedHeight = readSavedHeight(activity);
			if (cachedHeight <= 0) {
				// A new handler is made per call, so several calls made before the height is known
				// each post their own measurement and callback.
				final android.os.Handler h = new StatusBarHeightHandler(activity, callback);

				h.sendEmptyMessageDelayed(STATUS_BAR_RECT_MSG, STATUS_BAR_DELAY);
			} else {
				if (callback != null) {
					callback.onHeightReady(cachedHeight);
				}
			}
		} else {
			if (callback != null) {
				callback.onHeightReady(cachedHeight);
			}
		}
	}

	public static int readSavedHeight(final Activity activity) {
		SharedPreferences sharedPref = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);

		// The default of 0 is what every caller treats as no saved height.
		return sharedPref.getInt("StatusBarHeight",0);
	}
	
	/**
	 * 获取状态栏高度
	 * @return 返回缓存的状态栏高度，可能为零。
	 */
	public static int getCachedHeight() {
		return cachedHeight;
	}
	
	/**
	 * 获取状态栏高度，未缓存时测量或估算
	 * @param activity
	 * @return 状态栏高度。
	 */
	public static int getHeight(final Activity activity) {
		if (cachedHeight <= 0) { // cachedHeight 默认是零
			if (activity != null) {
				SharedPreferences sharedPref = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
				// 获取预设的状态栏高度
				final int savedHeight = sharedPref.getInt("StatusBarHeight",0);

				if (savedHeight > 0) {
					// A saved height fills the cache and is used instead of measuring.
					return cachedHeight = savedHeight;
				}
				cachedHeight = measureWindowTop(activity);
				// When the window top is 0, the fallback value is returned but not saved, and
				// cachedHeight stays at that 0, so a later call measures again.
				// StatusBarHeightHandler, however, stores the returned value in cachedHeight
				// itself.
				if (cachedHeight <= 0) {
					int rule = readSystemDimen(activity);
					if (rule <= 0) {
						rule = estimateByDensity(activity);
					}
					return rule;
				}
				// Only a positive measured top reaches this write, which commit() performs
				// synchronously.
				sharedPref.edit().putInt("StatusBarHeight", cachedHeight).commit();
			}
		}
		return cachedHeight;
	}

	/**
	 * 测算状态栏高度：窗口可见区域的顶部即为状态栏高度
	 */
	private static int measureWindowTop(final Activity activity) {
		int rule = 0;
		if (activity != null) {
			final Rect rect = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			// A top of 0 sends getHeight on to the fallbacks.
			rule = rect.top;
		}
		return rule;
	}
	
	/**
	 * 读取系统资源中的状态栏高度
	 */
	private static int readSystemDimen(final Activity activity) {
		int rule = 0;
		try {
			// The internal dimen class is read through reflection. Any failure, such as the class
			// or field being absent, is logged and gives 0.
			Class<?> resources = Class.forName("com.android.internal.R$dimen");
			Object dimens = resources.newInstance();
			Field field = resources.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(dimens).toString());
			rule = activity.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			Logger.debug(e);
		}
		return rule;
	}

	/**
	 * 估算系统状态栏高度
	 */
	public static int estimateByDensity(final Activity activity) {
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
				displayMetrics);
		int rule = STATUS_BAR_MDPI;
		// Known buckets map directly: low to 19, medium to 25, high to 38 and extra high to 50
		// pixels. Other densities take the nearest end or the medium value: 100 dpi gives 19, 213
		// dpi gives 25 and 480 dpi gives 50.
		switch (displayMetrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW: {
			rule = STATUS_BAR_LDPI;
			break;
		}
		case DisplayMetrics.DENSITY_MEDIUM: {
			break;
		}
		case DisplayMetrics.DENSITY_HIGH: {
			rule = STATUS_BAR_HDPI;
			break;
		}
		case DisplayMetrics.DENSITY_XHIGH: {
			rule = STATUS_BAR_XHDPI;
			break;
		}
		default: {
			if (displayMetrics.densityDpi < DisplayMetrics.DENSITY_LOW) {
				rule = STATUS_BAR_LDPI;
			} else if (displayMetrics.densityDpi > DisplayMetrics.DENSITY_XHIGH) {
				rule = STATUS_BAR_XHDPI;
			} else { 
				rule = STATUS_BAR_MDPI;
			}
			Logger.e("displayMetrics.densityDpi: " + displayMetrics.densityDpi + " statusBarHeight: " + rule);
			break;
		}
		}
		return rule;
	}
	
	public static final int LARGE_DENSITY_DPI = 320;

	/**
	 * 状态栏高度
	 */
	private static final int STATUS_BAR_LDPI = 19;
	private static final int STATUS_BAR_MDPI = 25;
	private static final int STATUS_BAR_HDPI = 38;

	/**
	 * 状态栏高度
	 */
	private static final int STATUS_BAR_XHDPI = 50;
	/**
	 * 状态栏测量消息
	 */
	private static final int STATUS_BAR_RECT_MSG = 4100;

	/**
	 * 状态栏测量 延时
	 */
	private static final int STATUS_BAR_DELAY = 100;

	/**
	 * 0 means not yet known. StatusBarHeightHandler writes here as well as this class.
	 */
	static int cachedHeight = 0;
}
