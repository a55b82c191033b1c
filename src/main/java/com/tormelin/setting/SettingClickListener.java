/*
 * Routes clicks from the settings screen's views. Some open another activity, some show a numbered
 * SettingAll dialog, one resets to defaults, one clears the cache and one opens the feedback page
 * in an in-app browser. Clicks on unknown ids do nothing.
 */
package com.tormelin.setting;

import android.content.Intent;
import android.view.View;

import com.tormelin.AboutActivity;
import com.tormelin.AppConfig;
import com.tormelin.FeedbackManager;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlCodec;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.fenlevel.pandreader.R;

class SettingClickListener implements View.OnClickListener {
	final SettingAll settingAll;

	SettingClickListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.label_font_style:
				Intent fontStyleIntent = new Intent(this.settingAll, TypefaceActivity.class);
				// The request code lets SettingAll tell the typeface result apart from others.
				this.settingAll.startActivityForResult(fontStyleIntent, SettingAll.REQUEST_CODE_FONT);
				break;
			case R.id.label_font_type:
				Intent fontTypeIntent = new Intent(this.settingAll, SettingFontType.class);
				this.settingAll.startActivity(fontTypeIntent);
				break;
			case R.id.back_default_setting:
				this.settingAll.showBackDefaultDialog();
				break;
			case R.id.layout_clear_cache:
				// The row stays unclickable while clearCache runs and is re-enabled after
				// whichever branch is taken.
				view.setClickable(false);
				// clearCache gets the open book's two paths from this screen's intent, and the
				// static ClearCacheActivity.cacheSize is read afterwards to decide what to show.
				ClearCacheActivity.clearCache(this.settingAll.getIntent().getStringExtra("absolutePath"), this.settingAll.getIntent().getStringExtra("real_path"));
				// When there is nothing to clear, only a toast is shown. Otherwise the same two
				// paths are passed on so that ClearCacheActivity works on the same book.
				if (ClearCacheActivity.cacheSize == 0) {
					ToastUtil.show(R.string.tv_cache_empty);
				} else {
					Intent clearCacheActivityIntent = new Intent(this.settingAll, ClearCacheActivity.class);
					clearCacheActivityIntent.putExtra("absolutePath", this.settingAll.getIntent().getStringExtra("absolutePath"));
					clearCacheActivityIntent.putExtra("real_path", this.settingAll.getIntent().getStringExtra("real_path"));
					this.settingAll.startActivity(clearCacheActivityIntent);
				}
				view.setClickable(true);
				break;
			case R.id.read_setting_layout:
				Intent readSettingIntent = new Intent(this.settingAll, SettingReadUIActivity.class);
				this.settingAll.startActivity(readSettingIntent);
				break;
			case R.id.typeset_setting_layout:
				Intent moreSettingIntent = new Intent(this.settingAll, SettingTypeSet.class);
				this.settingAll.startActivity(moreSettingIntent);
				break;
			// The spacing, orientation, eye-strain, keep-screen-on, sound and page rows open
			// managed dialogs by id, which SettingAll creates through its dialog callbacks.
			case R.id.label_font_spacing:
				this.settingAll.showDialog(SettingAll.DIALOG_FONT_SPACING);
				break;
			case R.id.label_line_spacing:
				this.settingAll.showDialog(SettingAll.DIALOG_LINE_SPACING);
				break;
			case R.id.panel_screen_orientation:
				this.settingAll.showDialog(SettingAll.DIALOG_SCREEN_ORIENTATION);
				break;
			case R.id.panel_eye_strain:
				this.settingAll.showDialog(SettingAll.DIALOG_EYE_STRAIN);
				break;
			case R.id.panel_keep_screen_on:
				this.settingAll.showDialog(SettingAll.DIALOG_KEEP_SCREEN_ON);
				break;
			case R.id.panel_about:
				Intent aboutActivityIntent = new Intent(this.settingAll, AboutActivity.class);
				this.settingAll.startActivity(aboutActivityIntent);
				break;
			case R.id.panel_feed_back:
				// Any Exception or Error while setting up feedback is printed and swallowed, so
				// the settings screen keeps running.
				try {
					// The feedback agent call's result is not used; the page address is encoded
					// with UrlCodec before it is passed as code_visit_url.
					FeedbackManager.getFeedbackAgent(this.settingAll);
					Intent contactIntent = new Intent(this.settingAll, ShowInfoBrowserActivity.class);
					contactIntent.putExtra("code_visit_url", UrlCodec.encode(AppConfig.feedbackPageUrl));
					this.settingAll.startActivity(contactIntent);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e2) {
					e2.printStackTrace();
				}
				break;
			case R.id.label_sound_setting:
				this.settingAll.showDialog(SettingAll.DIALOG_SOUND_TYPE);
				break;
			case R.id.panel_page_setting:
				this.settingAll.showDialog(SettingAll.DIALOG_PAGE_SETTING);
				break;
			default:
				break;
		}
	}
}
