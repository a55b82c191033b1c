/*
 * Keeps a 1x1 overlay window showing an OutKeepLayer for as long as the service lives. onCreate
 * sets isRunning, creates the layer, applies showOverlay and adds the layer through the
 * WindowManager; onDestroy removes the layer and clears the flag. overlayLayer and isRunning are
 * static, so other code can call showOverlay or read the flag without a service reference.
 * showOverlay does nothing until onCreate has created the layer.
 */
package com.tormelin.bookread.text;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

public class OutKeepService extends Service {
	public static final int ALPHA = 90;
	static WindowManager windowManager;
	static WindowManager.LayoutParams layoutParams;
	private static OutKeepLayer overlayLayer;
	/**
	 * True from onCreate until onDestroy, for callers that need to know whether the service is up.
	 */
	public static boolean isRunning = false;

	public static void showOverlay() {
		if (overlayLayer != null && overlayLayer != null) {
			// Passes 1, 0, 0, 0 to the layer's setColor before making it visible.
			overlayLayer.setColor(1, 0, 0, 0);
			overlayLayer.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;
		overlayLayer = new OutKeepLayer(this);
		// Runs before addView, so the layer is already coloured and visible when it is attached.
		showOverlay();
		// 1x1 overlay window that takes neither focus nor touches
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, -2);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.addView(overlayLayer, lp);
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		// The view is removed before super.onDestroy. Nulling the field afterwards turns later
		// showOverlay calls into no-ops.
		if (overlayLayer != null) {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			wm.removeView(overlayLayer);
			overlayLayer = null;
		}
		super.onDestroy();
	}
}
