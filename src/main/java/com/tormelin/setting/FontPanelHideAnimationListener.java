package com.tormelin.setting;

import android.view.View;
import android.view.animation.Animation;

import com.fenlevel.pandreader.R;

/**
 * The font button is disabled while the panel slides out; the panel is hidden once it is out.
 */
class FontPanelHideAnimationListener implements Animation.AnimationListener {

	final FontSettingPanel panel;

	FontPanelHideAnimationListener(FontSettingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Off for the slide, so a click cannot start another change meanwhile.
		this.panel.setButtonClickable(false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.panel.setButtonClickable(true);
		// The activity may be gone by the end of the slide; then nothing is hidden, but the button
		// is back on.
		if (this.panel.activity != null) {
			this.panel.activity.findViewById(R.id.font_setting_new_layout)
					.setVisibility(View.GONE);
		}
	}
}
