/*
 * Shows one of two splash ads inside a given container. The first is a full-size image that closes
 * itself after a delay; the second is a Panda plugin panel with a title, a selectable row and a
 * start button. Any failed check on either path calls dismissAd. dismissAd marks the manager
 * hidden and sets the container's visibility. The pandaActive flag decides which visibility is
 * used and whether the close listener hears about it. The flags are shared state that callers read
 * through their getters. Callers should call close() when done, or finalize logs an error.
 */
package com.tormelin.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadHelper;
import com.tormelin.home.PandaPlugin.PluginInfo;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

import java.io.File;

public class AdvManager {
	public static interface OnCloseListener {
		public void onClose();
	}

	public static interface OnUrlListener {
		public void onUrl(String url);
	}

	public static interface OnAdClickListener {
		public void onAdClick(PluginInfo info);
	}

	/**
	 * AdvTimeoutHandler matches this as its literal 121212 case, so the two values must stay
	 * equal.
	 */
	private static final int closeMessage = 121212;

	private Context context;

	private ViewGroup container;

	private ImageView imageView;

	/**
	 * The handler is created with the manager and is bound to the Looper of the thread that
	 * constructs it. That thread later receives the delayed close message.
	 */
	private Handler timeoutHandler = new AdvTimeoutHandler(this);

	/**
	 * Set by dismissAd and cleared only by resetFlags in the constructor or by setHidden.
	 */
	private boolean hidden;

	/**
	 * Becomes true as soon as showPandaAd runs, even when it then returns early.
	 */
	private boolean pandaActive;

	private boolean closed;

	/**
	 * Never read inside this class; it is kept only for callers.
	 */
	private boolean pageLoaded;

	private OnCloseListener closeListener;

	public AdvManager(Context context, ViewGroup container) {
		this.context = context;
		this.container = container;

		resetFlags();
	}

	private void resetFlags() {
		this.hidden = false;
		this.pandaActive = false;
		this.closed = false;
	}

	public void setCloseListener(OnCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * Reports a manager that was collected without close() having been called.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		if (!closed) {
			Logger.e(new IllegalStateException("AdvManager has created, but never closed."));
		}
	}

	/**
	 * Only sets the flag checked by finalize. It removes no views and leaves any pending timeout
	 * in place.
	 */
	public void close() {
		closed = true;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setPandaActive(boolean pandaActive) {
		this.pandaActive = pandaActive;
	}

	public boolean isPandaActive() {
		return pandaActive;
	}

	public void setPageLoaded(boolean pageLoaded) {
		this.pageLoaded = pageLoaded;
	}

	public boolean isPageLoaded() {
		return pageLoaded;
	}

	/**
	 * Adds a FIT_XY ImageView that fills the container and schedules dismissal after duration
	 * milliseconds. A null context or container returns without dismissing. An empty path, a zero
	 * duration, or a path that is not an existing file dismisses instead.
	 */
	public void showImageAd(String path, long duration, final ProtocolData.PandaAdvInfo info, final OnUrlListener listener) {
		if (context == null || container == null) {
			return;
		}

		if (TextUtils.isEmpty(path) || duration == 0) {
			dismissAd();
			return;
		}

		File image = new File(path);
		if (!image.exists() || !image.isFile()) {
			dismissAd();
			return;
		}

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(imageView, params);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), path);
		imageView.setImageDrawable(drawable);

		// Touch forwarding is attached only when the ad carries a link.
		if (info != null && !TextUtils.isEmpty(info.href)) {
			imageView.setOnTouchListener(new AdvTouchListener(this, listener, info));
		}

		// Example: a duration of 3000 posts the close message 3 s later. A negative duration still
		// adds the image but dismisses at once.
		if (duration > 0) {
			if (timeoutHandler != null) {
				timeoutHandler.sendEmptyMessageDelayed(closeMessage, duration);
			}
		} else {
			dismissAd();
		}
	}

	/**
	 * Inflates the Panda layout into the container only when the named plugin version is
	 * available. A null info or an unavailable plugin dismisses; a null context, container or
	 * listener returns silently.
	 */
	public void showPandaAd(Context context, String imagePath, PluginInfo info, final OnAdClickListener listener) {
		// This is set before any check, so after an early return a later dismissAd still takes the
		// Panda path.
		setPandaActive(true);

		if (context == null || container == null || listener == null) {
			return;
		}

		if (info == null) {
			dismissAd();
			return;
		}

		if (!PandaPlugin.isPluginAvailable(context, info.detail.name, info.detail.version)) {
			dismissAd();
			return;
		}

		View root = View.inflate(context, R.layout.layout_panda_root, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(root, params);

		// Without an image path the layout keeps its own background.
		if (!TextUtils.isEmpty(imagePath)) {
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), imagePath);
			root.findViewById(R.id.pandaRootLayout).setBackgroundDrawable(drawable);
		}

		TextView appNameText = (TextView) root.findViewById(R.id.app_name);
		appNameText.setText(info.detail.title);

		// A malformed colour makes Integer.valueOf throw. The exception is logged and the title
		// keeps the layout's colour.
		try {
			int color = parseColor(info.detail.styleFont);
			appNameText.setTextColor(color);
		} catch (Exception e) {
			Logger.e(e);
		}

		View appLayout = root.findViewById(R.id.app_layout);
		View selector = root.findViewById(R.id.selector);

		// set initial state for selector
		if (info.detail.state == 0 || (info.detail.state == 2 && DownloadHelper.isWifiConnected())) {
			// The row starts selected for state 0, or for state 2 when Wi-Fi is connected.
			// info.selected mirrors the view so the caller can read the choice.
			selector.setSelected(true);
			info.selected = true;
		}

		appLayout.setOnClickListener(new CheckToggleListener(this, selector, info));

		ImageView startButton = (ImageView) root.findViewById(R.id.start);
		startButton.setOnClickListener(new AdCallClickListener(this, listener, info));

		// Consumes every touch on the panel so views beneath the overlay never get it.
		root.setOnTouchListener(new ConsumeTouchListener(this));
	}

	/**
	 * parse colorStr to int 
	 * @param colorStr maybe six bit, like 'BF1623'; or eight bit, like '88BF1623' 
	 * @return the parsed color
	 */
	private int parseColor(String colorStr) {
		// Empty input falls back to the default 161616, which is rgb(22,22,22).
		if (TextUtils.isEmpty(colorStr)) {
			return parseColor("161616");
		}

		int len = colorStr.length();
		// Six hex digits are read as RGB pairs, so BF1623 gives rgb(191,22,35) at full opacity.
		if (len == 6) {
			return Color.rgb(Integer.valueOf(colorStr.substring(0, 2), 16), Integer.valueOf(colorStr.substring(2, 4),
					16), Integer.valueOf(colorStr.substring(4, 6), 16));
		}

		// Eight digits put alpha first, so 88BF1623 gives alpha 136 over rgb(191,22,35).
		if (len == 8) {
			return Color.argb(Integer.valueOf(colorStr.substring(0, 2), 16), Integer.valueOf(
							colorStr.substring(2, 4), 16), Integer.valueOf(colorStr.substring(4, 6), 16),
					Integer.valueOf(colorStr.substring(6, 8), 16));
		}

		// Any other length also falls back to the default.
		return parseColor("161616");
	}

	final void dismissAd() {
		setHidden(true);

		if (container != null) {
			// While the Panda path is active the container is removed from layout; otherwise it is
			// forced visible.
			container.setVisibility(isPandaActive() ? View.GONE : View.VISIBLE);
		}

		// The close listener is told only for the Panda path; image ads close silently.
		if (closeListener != null && isPandaActive()) {
			closeListener.onClose();
		}
	}
}
