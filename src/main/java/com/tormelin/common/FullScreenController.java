/*
 * Shows and hides a set of top views together with the window's FLAG_FORCE_NOT_FULLSCREEN, so the
 * status bar comes and goes with them. Showing adds the flag and asks StatusBarHelper.loadHeight
 * for the status bar height. The StatusBarHeightListener callback then calls moveViews with that
 * height as the top margin. Hiding sets the views GONE; an animated hide has FullScreenHandler
 * clear the flag after 100 ms. Every public action is ignored unless the activity exists, is not
 * finishing and the call is on the main thread.
 */
package com.tormelin.common;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

/**
 * Title: FullScreenController <br>
 * Description: 全屏控制器
 */
public class FullScreenController {

	/**
	 * 视图显示变化监听器
	 */
	public interface ViewVisibilityListener {
		/**
		 * 视图显示时执行
		 */
		void onViewShown(View view);

		/**
		 * 视图隐藏时执行
		 */
		void onViewHidden(View view);
	}

	private FullScreenController(Activity activity) {
		this.activity = activity;
		initAnimations();
	}

	/**
	 * 构造全屏控制器
	 */
	public static FullScreenController create(Activity activity) throws Throwable {
		if (activity == null) {
			throw new NullPointerException("activity is null");
		}

		// The main-thread check matters because the handler field is built during construction,
		// and a Handler made with the default constructor binds to the constructing thread's
		// looper.
		if (!AppHelper.isMainThread()) {
			throw new RuntimeException("StateBarTrusteer need to running in main thread!");
		}

		return new FullScreenController(activity);
	}

	/**
	 * 隐藏视图
	 */
	public void hide(boolean animated) {
		if (activity == null || activity.isFinishing() || !AppHelper.isMainThread()) {
			return;
		}

		hideViews();
		// With animated true the flag is cleared 100 ms later by FullScreenHandler. With false the
		// flag stays set and only the views are hidden.
		if (animated) {
			handler.sendEmptyMessageDelayed(CLEAR_FLAGS_MSG, CLEAR_DELAY_MS);
		}
	}

	/**
	 * 显示视图
	 */
	public void show() {
		if (activity == null || activity.isFinishing() || !AppHelper.isMainThread()) {
			return;
		}

		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		StatusBarHelper.loadHeight(activity, new StatusBarHeightListener(this));
	}

	/**
	 * @param visible 为true时显示状态栏并按其高度下移视图
	 */
	public void setVisible(boolean visible) {
		if (activity == null || activity.isFinishing() || !AppHelper.isMainThread()) {
			return;
		}
		// 显示状态栏
		if (visible) {
			// When the manufacturer name contains "Meizu" the flag is not added, but the height
			// lookup and view move still happen.
			boolean isMeizu = Build.MANUFACTURER.contains("Meizu");
			if (!isMeizu) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}

			StatusBarHelper.loadHeight(activity, new StatusBarHeightListener(this));
		} else {
			// Views are still made visible here, just with a top margin of 0 instead of the status
			// bar offset.
			moveViews(0);
		}
	}

	/**
	 * Always takes the animated hide path; setMargin is passed on as hideStateBar.
	 */
	public void setVisible(boolean visible, boolean setMargin) {
		updateVisibility(visible, setMargin, true);
	}

	/**
	 * Visible with hideStateBar shows the status bar and offsets the views; visible without it
	 * shows them at margin 0. Not visible hides the views, animated per animate, and with
	 * hideStateBar clears the flag at once rather than through the delayed message.
	 */
	public void updateVisibility(boolean visible, boolean hideStateBar, boolean animate) {
		if (activity == null || activity.isFinishing() || !AppHelper.isMainThread()) {
			return;
		}
		if (visible) {
			if (hideStateBar) {
				setVisible(true);
			} else {
				moveViews(0);
			}
			return;
		}
		hideViewsAnimated(animate);
		if (hideStateBar) {
			boolean isMeizu = Build.MANUFACTURER.contains("Meizu");
			if (!isMeizu) {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
	}
	
	public void release() {
	}

	public void setViews(View... views) {
		this.views = views;
	}
	
	public void setListener(ViewVisibilityListener listener) {
		this.listener = listener;
	}

	private boolean isActive() {
		return activity != null && !activity.isFinishing() && AppHelper.isMainThread();
	}

	private void setTopMargin(View view, int topMargin) {
		if (view != null) {
			// The view's existing params object is changed in place and must be
			// MarginLayoutParams, or the cast throws ClassCastException.
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			layoutParams.topMargin = topMargin;
		}
	}

	/**
	 * Only views not yet visible are made visible and play showAnim. Every non-null view gets the
	 * margin and an onViewShown call, even if it was already shown.
	 */
	void moveViews(int topMargin) {
		if (isActive() && views != null) {
			int size = views.length;
			View view = null;
			for (int i = 0; i < size; i++) {
				view = views[i];
				if (view != null) {
					if (view.getVisibility() != View.VISIBLE) {
						view.setVisibility(View.VISIBLE);
						view.startAnimation(showAnim);
					}
					setTopMargin(view, topMargin);
					if (listener != null) {
						listener.onViewShown(view);
					}
				}
			}
		}
	}

	private void hideViews() {
		hideViewsAnimated(true);
	}

	/**
	 * The hide animation plays only when requested, when hideAnim is loaded and when ReadSettings
	 * has animation enabled. The listener is told about every non-null view either way.
	 */
	private void hideViewsAnimated(boolean animated) {
		if (isActive() && views != null) {
			int size = views.length;
			View view = null;
			for (int i = 0; i < size; i++) {
				view = views[i];
				if (view != null) {
					if (view.getVisibility() != View.GONE) {
						view.setVisibility(View.GONE);
						if (animated) {
							if (hideAnim != null && ReadSettings.getInstance().isAnimationEnabled()) {
								view.startAnimation(hideAnim);
							}
						}
					}
					if (listener != null) {
						listener.onViewHidden(view);
					}
				}
			}
		}
	}

	private void initAnimations() {
		// 初始化顶部布局显示到屏幕动画
		showAnim = AnimationUtils.loadAnimation(activity, R.anim.show_jump_top_anim);
		// showAnim waits 50 ms and then runs for 200 ms; hideAnim runs for 200 ms with no offset.
		showAnim.setStartOffset(50L);
		showAnim.setDuration(200L);

		// 初始化顶部布局隐藏到屏幕动画
		hideAnim = AnimationUtils.loadAnimation(activity, R.anim.hide_jump_top_anim);
		hideAnim.setDuration(200L);
	}

	private Animation showAnim;
	private Animation hideAnim;

	private ViewVisibilityListener listener;
	/**
	 * Receives CLEAR_FLAGS_MSG from hide on the looper of the thread that built this controller.
	 */
	private Handler handler = new FullScreenHandler(this);

	/**
	 * Package-visible so FullScreenHandler can reach the window to clear the flag.
	 */
	Activity activity;

	private View[] views;

	private static final int CLEAR_FLAGS_MSG = 1020;

	private static final int CLEAR_DELAY_MS = 100;
}
