/*
 * Builds and drives the automatic-scroll speed panel. It is a layout inflated on first use and
 * docked at the bottom of the given container, holding a 0..99 seek bar, a percent label, slow and
 * rapid labels and exit controls. The three listener objects created with the panel read its
 * package fields to step or commit the rolling speed in ReadSettings and to dismiss the panel.
 * toggle makes the panel visible through display, which reloads the stored speed. show and hide
 * only hide the panel, then report to the RollingPanelListener. release removes the view, so the
 * next show or toggle inflates it again.
 */
package com.tormelin.common;

import android.app.Activity;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

/**
 * Title: RollingPanel
 * Description:自动滚屏面板
 * 
 */
public class RollingPanel {

	/**
	 * 构造方法
	 */
	private RollingPanel(Activity activity, ViewGroup container)
	{
		this.activity = activity;
		this.container = container;
	}

	/**
	 * 构造自动滚屏面板
	 */
	public static RollingPanel create(Activity activity, ViewGroup container) throws Throwable {
		return new RollingPanel(activity, container);
	}

	/**
	 * 设置面板响应的事件监听器
	 */
	public void setListener(RollingPanelListener listener) {
		this.listener = listener;
	}

	/**
	 * 刷新皮肤
	 */
	public void refreshSettings() {
		// Theme drawables are reapplied only when night mode differs from the last applied value.
		// lastSettingValue starts at -1, so the first call always applies; day followed by day
		// gives 0 then 0, and the second call does nothing.
		boolean shouldReset = false;
		int skinId = ReadSettings.getInstance().isNightMode() ? 1 : 0;
		if (lastSettingValue != skinId) {
			lastSettingValue = skinId;
			shouldReset = true;
		}

		if (shouldReset) {
			boolean night = ReadSettings.getInstance().isNightMode();
			ThemeResources.applySeekBarTextStyle(seekBar, night);
			if (container != null) {
				if (null != boosterPanel) {
					boosterPanel.setBackgroundDrawable(ThemeResources.getDrawable3("text_buttom_bg",night));
					// Padding of 10 dp on the left and right is set after the background, since
					// setting a background drawable can replace a view's padding with the
					// drawable's own.
					int p = AppHelper.dipToPxInt(10.0F);
					boosterPanel.setPadding(p, 0, p, 0);
				}
				if (null != percentText) {
					percentText.setBackgroundDrawable(ThemeResources.getDrawable3("tv_percent_bg",night));
				}
			}
			if (null != panel) {
				Button rollingExitButton = (Button) panel.findViewById(R.id.btn_rolling_exit);
			}
		}
	}

	/**
	 * 显示面板
	 */
	public void show(boolean animated) {
		show(true, animated);
	}
	
	/**
	 * The panel is inflated if needed and then hidden, not shown. Making it visible is left to the
	 * listener's onShown, which receives the panel and both flags.
	 */
	public void show(boolean shouldDismissFirst,boolean animated) {
		if (canShow()) {
			if (panel == null) {
				initViews();
			}
			dismiss();
			if (listener != null) {
				listener.onShown(panel, shouldDismissFirst, animated);
			}
		}
	}

	/**
	 * 隐藏面板
	 */
	public void hide(boolean animated) {
		// Without an inflated panel nothing happens and the listener is not called.
		if (panel != null) {
			dismiss();
			if (listener != null) {
				listener.onDismissed(panel, animated);
			}
		}
	}

	/**
	 * 切换面板显示状态
	 */
	public void toggle(PointF point) {
		toggle(point, true);
	}

	/**
	 * 检测滚屏面板是否显示
	 */
	public boolean isPanelVisible() {
		return isVisible(panel);
	}

	/**
	 * 切换面板显示状态
	 * 
	 * @param point 触点，触点在面板上方或为null时隐藏面板
	 */
	public void toggle(PointF point, boolean notify) {
		if (panel == null) {
			initViews();
		}

		// 刷新面板皮肤
		refreshSettings();

		// A visible panel closes only when point is null or lies above the booster panel's top on
		// screen. A hidden panel is opened through display().
		if (isVisible(panel)) {
			int[] location = new int[2];
			boosterPanel.getLocationOnScreen(location);
			// For example, with the booster top at y=1500, a touch at y=1200 dismisses the panel,
			// while one at y=1600 leaves it open.
			if (point == null || point.y < location[1]) {
				dismiss();
			}
		} else {
			display();
		}
	}

	/**
	 * 当显示面板时，初始化各控件，面板各控件和面板自身仅：在此面板第一次显示时，初始化。
	 */
	private void initViews() {
		createPanel();
		if (panel != null) {
			// A stored rolling type of 1 is replaced by 3 before the speed for that type is read.
			if (ReadSettings.getInstance().getRollingType() == 1) {
				ReadSettings.getInstance().setRollingType(3);
			}
			// Looked up through the container rather than the panel, so it may lie anywhere in the
			// container's view tree.
			boosterPanel = container.findViewById(R.id.panel_booster_opeat);
			seekBar = (SeekBar) panel.findViewById(R.id.bar_rolling);
			seekBar.setMax(MAX_PROGRESS);
			seekBar.setProgress(ReadSettings.getInstance().getRollingSpeed());
			seekBar.setOnSeekBarChangeListener(seekChangeListener);
			ViewHelper.bindSeekBarTouch(seekBar, seekChangeListener);
			percentText = (TextView) panel.findViewById(R.id.txt_percent);
			panel.findViewById(R.id.btn_rolling_exit).setOnClickListener(exitClickListener);
			panel.findViewById(R.id.ll_rolling_exit).setOnClickListener(exitClickListener);
			panel.findViewById(R.id.text_rolling_exit).setOnClickListener(exitClickListener);
			panel.findViewById(R.id.label_slow).setOnClickListener(labelClickListener);
			panel.findViewById(R.id.label_rapid).setOnClickListener(labelClickListener);
		}
		hideAnim = AnimationUtils.loadAnimation(activity, R.anim.hide_anim);
		showAnim = AnimationUtils.loadAnimation(activity, R.anim.show_anim);
		// Both animations are set to 150 ms whatever durations their resources give.
		hideAnim.setDuration(150L);
		showAnim.setDuration(150L);
	}

	/**
	 * 显示面板
	 */
	private void display() {
		if (!isVisible(panel)) {
			panel.setVisibility(View.VISIBLE);
			panel.startAnimation(showAnim);
		}
		// Each display re-reads the saved speed, so the bar and percent show changes made while
		// the panel was hidden.
		int progress = ReadSettings.getInstance().getRollingSpeed();
		if (seekBar != null) {
			seekBar.setProgress(progress);
		}
		updatePercent(progress);
	}

	/**
	 * 隐藏面板
	 */
	final void dismiss() {
		// A panel that is already gone is left alone, so the hide animation does not replay.
		if (isVisible(panel)) {
			panel.setVisibility(View.GONE);
			panel.startAnimation(hideAnim);
		}
	}

	/**
	 * 设置滚屏面板滚屏百分比
	 */
	void updatePercent(int progress) {
		if (percentText != null) {
			// Values outside 0..100 are ignored. 99, the seek bar maximum, is shown as 100%, so 98
			// reads 98% and 99 reads 100%.
			if (progress >= 0 && progress <= 100) {
				if (progress == MAX_PROGRESS) {
					progress = 100;
				}
				percentText.setText(new StringBuilder(String.valueOf(progress)).append("%").toString());
			}
		}
	}

	/**
	 * 释放控件等资源的引用
	 */
	public void release() {
		// Clearing panel makes the next show or toggle inflate and wire a fresh panel, and
		// initViews reloads the animations dropped below.
		if (container != null && panel != null) {
			container.removeView(panel);
			panel = null;
		}
		if (showAnim != null) {
			showAnim = null;
		}
		if (hideAnim != null) {
			hideAnim = null;
		}
	}

	private boolean isVisible(View gather) {
		return gather != null && gather.getVisibility() == View.VISIBLE;
	}

	/**
	 * Package-visible so the click and seek listeners apply the same gate before committing.
	 */
	final boolean canShow() {
		return activity != null && !activity.isFinishing() && AppHelper.isMainThread();
	}

	private static final int MAX_PROGRESS = 99;

	/**
	 * 布局滚屏面板
	 */
	private void createPanel() {
		// Inflation errors are logged and leave panel null; initViews then skips wiring the views.
		try {
			panel = View.inflate(activity, R.layout.layout_rolling, null);
		} catch (Throwable throwable) {
			Logger.e(throwable);
		}
		if (panel != null) {
			// Only FrameLayout and RelativeLayout containers get the panel, full width and docked
			// at the bottom. For any other container the panel is inflated but never attached.
			if (container instanceof FrameLayout) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM;
				container.addView(panel, params);
			} else if (container instanceof RelativeLayout) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				container.addView(panel, params);
			}
		}
	}

	/**
	 * Title: RollingPanelListener
	 * Description:响应面板事件的监听器接口
	 */
	public interface RollingPanelListener {
		/**
		 * 进度改变事件处理方法
		 */
		void onProgress(int progress);

		/**
		 * 触点压下事件处理方法
		 */
		void onTouchStart();

		/**
		 * 触点抬起事件处理方法
		 */
		void onCommit();

		/**
		 * 显示事件处理方法
		 */
		void onShown(View panel, boolean shouldDismissFirst, boolean animated);

		/**
		 * 隐藏事件处理方法
		 */
		void onDismissed(View panel, boolean animated);
	}

	private Activity activity;

	private ViewGroup container;

	/**
	 * panel, seekBar and listener are package-visible because the listener classes read them
	 * directly.
	 */
	View panel;

	SeekBar seekBar;

	private View boosterPanel;

	private TextView percentText;

	// 加载动画
	private Animation showAnim;

	private Animation hideAnim;

	RollingPanelListener listener;

	private int savedProgress;

	/**
	 * Holds 1 for night, 0 for day, or -1 before any theme has been applied.
	 */
	private int lastSettingValue = -1; // 自动滚屏面板皮肤

	/**
	 * 单击推出按钮响应处理
	 */
	private View.OnClickListener exitClickListener = new RollingExitClickListener(this);

	private SeekBar.OnSeekBarChangeListener seekChangeListener = new RollingSeekBarListener(this);

	private View.OnClickListener labelClickListener = new RollingLabelClickListener(this);
}
