/*
 * Drives the slide-in of the font panel. While it runs, the new layout is visible and the font
 * button is not clickable. When it ends, the original theme layout is hidden, the preview is
 * redrawn from current settings and the theme hook runs.
 */
package com.tormelin.setting;

import android.view.View;
import android.view.animation.Animation;

import com.fenlevel.pandreader.R;

class FontPanelAnimationListener implements Animation.AnimationListener {

	final FontSettingPanel panel;

	FontPanelAnimationListener(FontSettingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (this.panel.activity != null) {
			this.panel.activity.findViewById(R.id.font_setting_new_layout)
					.setVisibility(View.VISIBLE);
		}

		this.panel.setButtonClickable(false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.panel.setButtonClickable(true);
		if (this.panel.activity != null) {
			View originLayout = this.panel.activity
					.findViewById(R.id.theme_setting_origin_layout);
			if (originLayout != null) {
				originLayout.setVisibility(View.GONE);
			}
		}

		this.panel.applyPreview();
		this.panel.onThemeChanged();
	}
}
