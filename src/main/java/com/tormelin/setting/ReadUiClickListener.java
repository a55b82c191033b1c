/*
 * Handles clicks on the reading layout settings screen. The back button finishes it, and each
 * option row or its checkbox toggles one ReadSettings flag. Each toggle case finds the checkbox by
 * id, flips its selection and writes the new state to ReadSettings. It then sets the matching
 * preview element's visibility from the stored value, so the preview follows what was saved and
 * not the click. Row and checkbox ids share a case, so a tap on either one flips the same
 * checkbox.
 */
package com.tormelin.setting;

import android.view.View;

import com.tormelin.bookread.text.textpanel.PageInfoPainter;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.fenlevel.pandreader.R;

class ReadUiClickListener implements View.OnClickListener {
	ReadUiClickListener(SettingReadUIActivity settingReadUIActivity) {
		this.settingReadUIActivity = settingReadUIActivity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// Finishes the screen.
		case R.id.common_back:
			settingReadUIActivity.finish();
			break;

		// Full screen works the reverse way from the others: the state bar is hidden when the flag
		// is on and shown when it is off.
		case R.id.screen_checkbox:
		case R.id.screen_control: {
			View checkBox = settingReadUIActivity
					.findViewById(R.id.screen_checkbox);
			// If the checkbox is not found, neither the setting nor the preview changes.
			if (checkBox != null) {
				checkBox.setSelected(!checkBox.isSelected());
				ReadSettings.getInstance().setFullScreen(checkBox.isSelected());
				View stateBar = settingReadUIActivity
						.findViewById(R.id.state_bar);
				if (stateBar != null) {
					stateBar
							.setVisibility(ReadSettings.getInstance().isFullScreen() ? View.GONE : View.VISIBLE);
				}
			}
			break;
		}
		// Chapter name preview is visible exactly when the stored flag is on.
		case R.id.chapter_name_checkbox:
		case R.id.chapter_name_control: {
			View checkBox = settingReadUIActivity
					.findViewById(R.id.chapter_name_checkbox);
			if (checkBox != null) {
				checkBox.setSelected(!checkBox.isSelected());
				ReadSettings.getInstance().setShowChapterName(checkBox.isSelected());
				View chapterName = settingReadUIActivity
						.findViewById(R.id.chapter_name);
				if (chapterName != null) {
					chapterName.setVisibility(ReadSettings.getInstance()
							.isShowChapterName() ? View.VISIBLE : View.GONE);
				}
			}
			break;
		}
		case R.id.read_detail_checkbox:
		case R.id.read_detail_control: {
			View checkBox = settingReadUIActivity
					.findViewById(R.id.read_detail_checkbox);
			if (checkBox != null) {
				checkBox.setSelected(!checkBox.isSelected());
				ReadSettings.getInstance().setShowReadDetail(checkBox.isSelected());
				View readDetail = settingReadUIActivity
						.findViewById(R.id.read_detail);
				if (readDetail != null) {
					readDetail.setVisibility(ReadSettings.getInstance()
							.isShowReadDetail() ? View.VISIBLE : View.GONE);
				}
			}
			// Recomputes the bottom margin from PageInfoPainter.getDetailHeight after the toggle,
			// even when the checkbox was not found.
			TextDraw.bottomMargin = PageInfoPainter.getDetailHeight();
			break;
		}
		// Right side preview follows the stored flag, shown when on and gone when off.
		case R.id.right_side_checkbox:
		case R.id.read_right_side_control: {
			View checkBox = settingReadUIActivity
					.findViewById(R.id.right_side_checkbox);
			if (checkBox != null) {
				checkBox.setSelected(!checkBox.isSelected());
				ReadSettings.getInstance().setShowRightSide(checkBox.isSelected());
				View rightSide = settingReadUIActivity
						.findViewById(R.id.right_side);
				if (rightSide != null) {
					rightSide.setVisibility(ReadSettings.getInstance()
							.isShowRightSide() ? View.VISIBLE : View.GONE);
				}
			}
			break;
		}
		// The gesture option has no preview element, so only the checkbox and the stored setting
		// change.
		case R.id.right_gesture_checkbox:
		case R.id.read_gesture_control: {
			View rightGesture = settingReadUIActivity.findViewById(R.id.right_gesture_checkbox);
			if (rightGesture != null) {
				boolean rightGestureShow = !rightGesture.isSelected(); 
				rightGesture.setSelected(rightGestureShow);
				ReadSettings.getInstance().setRightGestureEnabled(rightGestureShow);
			}
			break;
		}
		}
	}

	final SettingReadUIActivity settingReadUIActivity;
}
