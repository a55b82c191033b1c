/*
 * Settings page for reading-screen options: full screen, chapter name, reading detail, right-side
 * border and gestures. bindSettingViews reads each flag from the ReadSettings singleton, showing
 * or hiding the matching part of a preview container and setting the selected state of the
 * option's checkbox. Each option's row and checkbox, plus the back button, send clicks to one
 * shared ReadUiClickListener. A global layout listener receives the container, and setViewWidth
 * writes a new width into a view's layout params.
 */
package com.tormelin.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.fenlevel.pandreader.R;

/**
 * 阅读界面设置页
 */

public class SettingReadUIActivity extends BaseActivity {
	private View.OnClickListener clickListener = new ReadUiClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_read_ui);
		initLayout();
		bindSettingViews();
	}

	private void initLayout() {
	}

	/**
	 * 绑定控件并设置初始化值
	 */
	private void bindSettingViews() {
		((TextView) findViewById(R.id.name_label))
				.setText(R.string.read_ui_setting);
		findViewById(R.id.common_back).setBackgroundResource(
				R.drawable.btn_topbar_back_selector);
		findViewById(R.id.common_back).setOnClickListener(clickListener);

		// Preview parts follow the flags directly, except the state bar, which is hidden when full
		// screen is on.
		View v = findViewById(R.id.container);
		// Added before the first layout pass, so the listener runs once the container's size is
		// known; it may run again on later layouts.
		v.getViewTreeObserver().addOnGlobalLayoutListener(
				new ReadUiLayoutListener(this, v));

		// 阅读全屏
		v.findViewById(R.id.state_bar)
				.setVisibility(
						ReadSettings.getInstance().isFullScreen() ? View.GONE
								: View.VISIBLE);
		// 显示章节名
		v.findViewById(R.id.chapter_name)
				.setVisibility(
						ReadSettings.getInstance().isShowChapterName() ? View.VISIBLE
								: View.GONE);
		// 显示阅读详情
		v.findViewById(R.id.read_detail)
				.setVisibility(
						ReadSettings.getInstance().isShowReadDetail() ? View.VISIBLE
								: View.GONE);
		// 阅读页右侧边框
		v.findViewById(R.id.right_side)
				.setVisibility(
						ReadSettings.getInstance().isShowRightSide() ? View.VISIBLE
								: View.GONE);

		// 阅读全屏
		findViewById(R.id.screen_control).setOnClickListener(clickListener);
		// Row and checkbox share the listener, so a tap on either reaches the same handler.
		findViewById(R.id.screen_checkbox).setOnClickListener(clickListener);
		findViewById(R.id.screen_checkbox).setSelected(
				ReadSettings.getInstance().isFullScreen());
		// 显示章节名
		findViewById(R.id.chapter_name_control)
				.setOnClickListener(clickListener);
		findViewById(R.id.chapter_name_checkbox).setOnClickListener(
				clickListener);
		findViewById(R.id.chapter_name_checkbox).setSelected(
				ReadSettings.getInstance().isShowChapterName());
		// 显示阅读详情
		findViewById(R.id.read_detail_control).setOnClickListener(
				clickListener);
		findViewById(R.id.read_detail_checkbox).setOnClickListener(
				clickListener);
		findViewById(R.id.read_detail_checkbox).setSelected(
				ReadSettings.getInstance().isShowReadDetail());
		// 阅读页右侧边框
		findViewById(R.id.read_right_side_control).setOnClickListener(
				clickListener);
		findViewById(R.id.right_side_checkbox).setOnClickListener(clickListener);
		findViewById(R.id.right_side_checkbox).setSelected(
				ReadSettings.getInstance().isShowRightSide());
		// 阅读手势操作
		findViewById(R.id.read_gesture_control).setOnClickListener(
				clickListener);
		findViewById(R.id.right_gesture_checkbox).setOnClickListener(
				clickListener);
		// Gestures have a checkbox but no matching part in the preview container.
		findViewById(R.id.right_gesture_checkbox).setSelected(
				ReadSettings.getInstance().isGestureEnabled());
	}

	/**
	 * 配合onGlobalLayout来设置控件宽度
	 */
	final void setViewWidth(View view, int wallpaperWidth) {
		// A null view, or one without layout params, is left alone; the width is in pixels, and
		// setLayoutParams requests a new layout.
		if (view != null) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp != null) {
				lp.width = wallpaperWidth;
				view.setLayoutParams(lp);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
	}
}
