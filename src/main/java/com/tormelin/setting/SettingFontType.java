/*
 * Lets the reader turn bold, italic and underline on or off for book text, previewing each change
 * on a TextDemoPanel. initViews sizes the preview and marks each style button selected when
 * ReadSettings holds a non-null name for that style. It also routes all six style views to one
 * shared click listener. Each apply method updates the preview, the button and the stored setting
 * together.
 */
package com.tormelin.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.textpanel.TextDemoPanel;
import com.fenlevel.pandreader.R;

/**
 * 字形设置
 */
public class SettingFontType extends BaseActivity {
	private TextDemoPanel demoPanel = null;
	ReadSettings readSettings;
	private Button boldButton;
	private Button italyButton;
	private Button underlineButton;
	private View.OnClickListener styleClickListener = new FontStyleClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, since Android rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.settingfonttype_layout);
		readSettings = ReadSettings.getInstance();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		demoPanel = (TextDemoPanel) findViewById(R.id.textDemoPanel);
		// The preview size is the stored text size plus 12, so a stored 6 previews at 18.
		demoPanel.setTextsize(readSettings.getTextSize() + 12);
		demoPanel.setPadding(5, 20, 5, 0);
		demoPanel.refresh();
		demoPanel.invalidate();
		// 粗体
		boldButton = (Button) findViewById(R.id.fond_bold_selected);
		boldButton.setSelected(!(readSettings.getBoldStyle() == null));
		boldButton.setOnClickListener(styleClickListener);
		italyButton = (Button) findViewById(R.id.font_italy_selected);
		italyButton.setSelected(!(readSettings.getItalicStyle() == null));
		italyButton.setOnClickListener(styleClickListener);
		underlineButton = (Button) findViewById(R.id.font_underline_selected);
		underlineButton.setSelected(!(readSettings.getUnderlineStyle() == null));
		underlineButton.setOnClickListener(styleClickListener);
		findViewById(R.id.font_bold).setOnClickListener(styleClickListener);
		findViewById(R.id.font_italy).setOnClickListener(styleClickListener);
		findViewById(R.id.font_underline).setOnClickListener(
				styleClickListener);

		findViewById(R.id.back_button).setOnClickListener(
				new FinishOnClickListener(this));
	}

	final void applyBold(boolean select) {
		demoPanel.setBold(select);
		demoPanel.invalidate();
		boldButton.setSelected(select);
		// The stored marker is the string bold when on and null when off; the other two methods
		// use italy and unline in the same way.
		String name = select ? "bold" : null;
		readSettings.setBoldStyle(name);
		// Only turning a style on touches the normal-style flag; turning it off leaves that flag
		// unchanged.
		if (name != null) {
			readSettings.setNormalStyle(false);
		}
	}

	final void applyItalic(boolean select) {
		demoPanel.setItalic(select);
		demoPanel.invalidate();
		italyButton.setSelected(select);
		String name = select ? "italy" : null;
		readSettings.setItalicStyle(name);
		if (name != null) {
			readSettings.setNormalStyle(false);
		}
	}

	final void applyUnderline(boolean select) {
		demoPanel.setUnderline(select);
		demoPanel.invalidate();
		underlineButton.setSelected(select);
		String name = select ? "unline" : null;
		readSettings.setUnderlineStyle(name);
		if (name != null) {
			readSettings.setNormalStyle(false);
		}
	}

}
