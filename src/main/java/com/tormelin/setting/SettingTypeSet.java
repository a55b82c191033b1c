/*
 * Typesetting settings screen that previews the reading layout: a demo text panel, a top
 * chapter-name panel and a bottom status banner are stacked in contentPanel, then sized and shown
 * from ReadSettings. Gear bars for indent, empty-line merging and paragraph spacing, four padding
 * seek bars with plus and minus buttons, and two turn-page buttons are wired to listener objects
 * built with this activity. Non-private helpers such as updateDemoPanelLayout, setPaddingLabel,
 * clampValue and updateTurnPageButtons are open to those listeners. A TimeBatteryReceiver passes
 * updates to panelListener only between onStart and onStop.
 */
package com.tormelin.setting;

import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.ReadPageOverlay;
import com.tormelin.bookread.text.textpanel.PanelStyles;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDemoPanel;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TimeBatteryReceiver;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.view.Margins;
import com.tormelin.common.view.ScaleBar;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

/**
 * 设置阅读的排版
 */
public class SettingTypeSet extends BaseActivity {

	/**
	 * Parent of the demo panel, state panel and banner; updateDemoPanelLayout resets its height.
	 */
	private RelativeLayout contentPanel;
	/**
	 * Package-visible; null until initDemoPanel runs, which updateDemoPanelLayout checks for.
	 */
	TextDemoPanel demoPanel;
	private StatePanelView statePanel;
	StateBannerView stateBanner;

	/**
	 * Copy of the ReadSettings turn mode. 1 means left-right paging and 0 means up-down, as
	 * updateTurnPageButtons and updateDemoPanelLayout read it.
	 */
	private int turnMode;

	/**
	 * 电池及时间更新
	 */
	private TimeBatteryReceiver panelController;
	
	/**
	 * Built during construction, before onCreate, and handed to panelController in
	 * initPanelController.
	 */
	private TimeBatteryReceiver.StatusListener panelListener = new TimeBatteryListener(this);

	// //////////////////////////首行缩进
	private ScaleBar indentBar = null;
	// /////////////////////////空行合并
	private ScaleBar emptyLineBar = null;
	// //////////////////////////段落间距
	private ScaleBar paragraphBar = null;

	private View.OnClickListener backListener = new FinishClickListener(this);

	private ScaleBar.OnGearChangeListener gearChangeListener = new ScaleBarListener(this);

	/**
	 * All four padding seek bars share this one listener, and all eight plus and minus buttons
	 * share paddingListener, so those handlers must tell views apart by id.
	 */
	protected SeekBar.OnSeekBarChangeListener seekBarListener = new PaddingSeekBarListener(this);

	/**
	 * Shared by both turn-page buttons.
	 */
	protected View.OnClickListener turnPageListener = new TurnPageClickListener(this);

	protected View.OnClickListener paddingListener = new PaddingButtonListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.typeset_layout);
		// Order matters: initViews looks up contentPanel, which the init*Panel calls then add
		// children to. The layout and visibility updates come last because they skip panels that
		// are still null.
		initPanelController();
		initViews();
		applyBackground();
		initDemoPanel();
		initStatePanel();
		initStateBanner();
		updateDemoPanelLayout();
		updateStatePanelVisibility();
		updateBannerVisibility();
	}

	private void initPanelController() {
		turnMode = ReadSettings.getInstance().getTurnMode();
		panelController = new TimeBatteryReceiver(this);
		panelController.setListener(panelListener);
	}

	private void initDemoPanel() {
		demoPanel = new TextDemoPanel(this);
		demoPanel.setPadding(5, 20, 5, 0);
		demoPanel.setDrawMode(1);
		demoPanel.setDrawBackground(false);
		demoPanel.refresh();
		// Padding is drawn only in left-right mode (turn mode 1).
		demoPanel.setDrawPaddingEnable(ReadSettings.getInstance().getTurnMode() == 1);
		// Stored size plus 12, the same offset updateDemoPanelLayout converts from sp; a stored 6
		// gives 18.
		demoPanel.setTextsize(ReadSettings.getInstance().getTextSize() + 12);
		demoPanel.setParagraphData(getResources().getString(R.string.demo_paragraph_1), getResources().getString(R.string.demo_paragraph_2));
		demoPanel.invalidate();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Added first and full size, so the state panel and banner added later draw on top of it.
		contentPanel.addView(demoPanel, lp);
	}

	private void initStatePanel() {

		Margins padding = PanelStyles.createChapterNameMargins();

		statePanel = new StatePanelView(this);
		statePanel.setPadding(padding.left, padding.top, padding.right, padding.bottom);
		statePanel.setColor(ReadSettings.getInstance().getTextColor());
		statePanel.setTextSize(getResources().getDimension(R.dimen.state_text_size));
		statePanel.setChapterName(getResources().getString(R.string.app_name));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		contentPanel.addView(statePanel, lp);
	}
	
	private void initStateBanner() {
		Margins padding = PanelStyles.createPageMargins();
		
		stateBanner = new StateBannerView(this);
		stateBanner.setPadding(padding.left, padding.top, padding.right, padding.bottom);
		stateBanner.setColor(ReadSettings.getInstance().getTextColor());
		stateBanner.setTextSize(getResources().getDimension(R.dimen.state_text_size));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Pinned to the bottom of contentPanel, while the state panel is pinned to the top.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentPanel.addView(stateBanner, lp);
	}

	private boolean shouldShowStatePanel() {
		// Only left-right mode with the chapter-name option on shows the panel; up-down mode
		// always hides it.
		return 1 == ReadSettings.getInstance().getTurnMode() && ReadSettings.getInstance().isShowChapterName();
	}
	
	private boolean shouldShowBanner() {
		return ReadSettings.getInstance().isShowReadDetail();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (null != panelController) {
			// Paired with unregister in onStop, so the receiver is registered only while the
			// screen is started.
			panelController.register();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (null != panelController) {
			panelController.unregister();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picks up any turn-mode change made while this screen was in the background.
		turnMode = ReadSettings.getInstance().getTurnMode();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the turnMode field, refreshed from ReadSettings here so a choice made on this screen is kept.
		turnMode = ReadSettings.getInstance().getTurnMode();
		ReadSettings.getInstance().setFlipMode(turnMode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped if initViews never found contentPanel.
		if (null != contentPanel) {
			contentPanel.setBackgroundDrawable(null);
			BitmapUtils.clearDrawableCallback(ReadSettings.getInstance().loadBackground(SettingTypeSet.this));
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.name_label)).setText(R.string.typeset_setting);
		findViewById(R.id.common_back).setOnClickListener(backListener);
		findViewById(R.id.common_back).setBackgroundResource(R.drawable.btn_topbar_back_selector);
		contentPanel = (RelativeLayout) findViewById(R.id.panel_textdemo);

		// ////////////////首行缩进/////////////////
		this.indentBar = (ScaleBar) findViewById(R.id.scale_indent);
		// setSelected takes a gear position, so the gear order must match getIndentGear's mapping
		// of modes 0 to 2 onto positions 0 to 2.
		this.indentBar.setGears(new ScaleBar.Gear<Integer>(R.string.empty_line_process_disable, Integer.valueOf(0)),
				new ScaleBar.Gear<Integer>(R.string.indent_one_char, Integer.valueOf(1)), new ScaleBar.Gear<Integer>(R.string.indent_two_char, Integer.valueOf(2)));

		// The stored gear is selected before the listener is attached, so restoring it cannot
		// reach gearChangeListener.
		this.indentBar.setSelected(getIndentGear());
		this.indentBar.setOnScaleGearChangeListener(gearChangeListener);

		// //////////////空行合并/////////////////
		this.emptyLineBar = (ScaleBar) findViewById(R.id.scale_empty);
		this.emptyLineBar.setGears(new ScaleBar.Gear<Integer>(R.string.empty_line_process_disable, Integer.valueOf(0)),
				new ScaleBar.Gear<Integer>(R.string.empty_line_process_one_line, Integer.valueOf(1)), new ScaleBar.Gear<Integer>(R.string.empty_line_process_no_line,
						Integer.valueOf(2)));
		this.emptyLineBar.setSelected(getEmptyLineGear());
		this.emptyLineBar.setOnScaleGearChangeListener(gearChangeListener);

		// /////////////段落间距/////////////////
		this.paragraphBar = (ScaleBar) findViewById(R.id.scale_paragrah_distance);
		// Five gears for spacing 1.0 to 3.0 in steps of 0.5; positions 0 to 4 match
		// getParagraphGear.
		this.paragraphBar.setGears(new ScaleBar.Gear<Float>(R.string.paragraph_distance1, Float.valueOf(1f)), new ScaleBar.Gear<Float>(R.string.paragraph_distance2, Float
				.valueOf(1.5f)), new ScaleBar.Gear<Float>(R.string.paragraph_distance3, Float.valueOf(2f)), new ScaleBar.Gear<Float>(R.string.paragraph_distance4, Float
				.valueOf(2.5f)), new ScaleBar.Gear<Float>(R.string.paragraph_distance5, Float.valueOf(3f)));
		this.paragraphBar.setSelected(getParagraphGear());
		this.paragraphBar.setOnScaleGearChangeListener(gearChangeListener);

		findViewById(R.id.btn_padding_top_sub).setOnClickListener(paddingListener);
		findViewById(R.id.btn_padding_top_add).setOnClickListener(paddingListener);
		findViewById(R.id.btn_padding_bottom_sub).setOnClickListener(paddingListener);
		findViewById(R.id.btn_padding_bottom_add).setOnClickListener(paddingListener);

		findViewById(R.id.btn_padding_left_sub).setOnClickListener(paddingListener);
		findViewById(R.id.btn_padding_left_add).setOnClickListener(paddingListener);
		findViewById(R.id.btn_padding_right_sub).setOnClickListener(paddingListener);
		findViewById(R.id.btn_padding_right_add).setOnClickListener(paddingListener);

		// Progress is restored before seekBarListener is attached, so these calls cannot trigger
		// it; the labels are filled directly below.
		int value = ReadSettings.getInstance().getPaddingTop();
		((SeekBar) findViewById(R.id.seekbar_padding_top)).setProgress(value);
		value = ReadSettings.getInstance().getPaddingBottom();
		((SeekBar) findViewById(R.id.seekbar_padding_bottom)).setProgress(value);
		value = ReadSettings.getInstance().getPaddingLeft();
		((SeekBar) findViewById(R.id.seekbar_padding_left)).setProgress(value);
		value = ReadSettings.getInstance().getPaddingRight();
		((SeekBar) findViewById(R.id.seekbar_padding_right)).setProgress(value);

		((SeekBar) findViewById(R.id.seekbar_padding_top)).setOnSeekBarChangeListener(this.seekBarListener);
		((SeekBar) findViewById(R.id.seekbar_padding_bottom)).setOnSeekBarChangeListener(this.seekBarListener);
		((SeekBar) findViewById(R.id.seekbar_padding_left)).setOnSeekBarChangeListener(this.seekBarListener);
		((SeekBar) findViewById(R.id.seekbar_padding_right)).setOnSeekBarChangeListener(this.seekBarListener);

		setPaddingLabel(R.id.label_padding_top, ReadSettings.getInstance().getPaddingTop());
		setPaddingLabel(R.id.label_padding_bottom, ReadSettings.getInstance().getPaddingBottom());
		setPaddingLabel(R.id.label_padding_left, ReadSettings.getInstance().getPaddingLeft());
		setPaddingLabel(R.id.label_padding_right, ReadSettings.getInstance().getPaddingRight());

		((Button) findViewById(R.id.btn_turn_page_lr)).setOnClickListener(this.turnPageListener);
		((Button) findViewById(R.id.btn_turn_page_ud)).setOnClickListener(this.turnPageListener);
		updateTurnPageButtons();
	}

	protected void updateTurnPageButtons() {
		// Mode 1 selects the left-right button; any other value selects the up-down button.
		if (ReadSettings.getInstance().getTurnMode() == 1) {
			((Button) findViewById(R.id.btn_turn_page_lr)).setSelected(true);
			((Button) findViewById(R.id.btn_turn_page_ud)).setSelected(false);
		} else {
			((Button) findViewById(R.id.btn_turn_page_lr)).setSelected(false);
			((Button) findViewById(R.id.btn_turn_page_ud)).setSelected(true);
		}
	}

	private int getIndentGear() {
		// Out-of-range modes fall back to the first gear.
		switch (ReadSettings.getInstance().getIndentMode()) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		default:
			return 0;
		}
	}

	private int getParagraphGear() {
		// Spacing times 10, truncated, must match exactly: 1.5 gives 15 and gear 1, while 1.2
		// gives 12 and falls back to gear 0.
		switch ((int) (ReadSettings.getInstance().getParagraphSpacing() * 10)) {
		case 10:
			return 0;
		case 15:
			return 1;
		case 20:
			return 2;
		case 25:
			return 3;
		case 30:
			return 4;
		default:
			return 0;
		}
	}

	private int getEmptyLineGear() {
		// Same mapping as getIndentGear, applied to the empty-line mode.
		switch (ReadSettings.getInstance().getEmptyLineMode()) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		default:
			return 0;
		}
	}

	/**
	 * Label text is the side's prefix string followed by the number; with an unknown id, the label
	 * is only the number, e.g. "20".
	 */
	protected void setPaddingLabel(int id, int value) {
		String label = "";
		switch (id) {
		case R.id.label_padding_top:
			label = getString(R.string.margin_setting_top);
			break;
		case R.id.label_padding_bottom:
			label = getString(R.string.margin_setting_bottom);
			break;
		case R.id.label_padding_left:
			label = getString(R.string.margin_setting_left);
			break;
		case R.id.label_padding_right:
			label = getString(R.string.margin_setting_right);
			break;
		}
		label += value;
		((TextView) findViewById(id)).setText(label);
	}

	/**
	 * Keeps value within minValue and maxValue: with 0 and 50, -3 gives 0, 30 stays 30 and 70
	 * gives 50.
	 */
	protected final int clampValue(int value, int minValue, int maxValue) {
		if (value > minValue) {
			value = value >= maxValue ? maxValue : value;
		} else {
			value = minValue;
		}
		return value;
	}

	/**
	 * 按字号与行距对齐，调整示例区域的高度
	 */
	final void updateDemoPanelLayout() {
		// Does nothing until both panels exist, so early calls from listeners are ignored.
		if (null == contentPanel || null == demoPanel)
			return;
		
		Resources res = ApplicationInit.appContext.getResources();
		// Height of the status area in px, rounded to the nearest pixel by adding 0.5 before
		// truncating.
		int stateHeight = (int) (res.getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);
		boolean upDown = ReadSettings.getInstance().getTurnMode() == 0;
		
		// Reserved area: one line at TextDraw's current text size, plus the status area, plus
		// TextDraw's bottom margin.
		int reservedHeight = TextDraw.sTextSizePx + stateHeight + TextDraw.bottomMargin2;
		// eheight is a 160dp preview target, converted to px.
		int eheight = (int) (AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 160) + 0.5);
		// Line pitch is the text size (setting plus 12) converted from sp to px, plus the line
		// spacing added as is; a setting of 6 at density 2 gives 36 plus spacing.
		int lineheight = (int) (AppHelper.toPixels(TypedValue.COMPLEX_UNIT_SP, ReadSettings.getInstance().getTextSize() + 12) + 0.5f);
		int spacing = ReadSettings.getInstance().getLineSpacing();
		lineheight += spacing;
		// bh is the screen height minus the reserved area. In left-right mode, a spacing above 2
		// adds spacing minus 2 back, so spacing 6 adds 4.
		int bh = getResources().getDisplayMetrics().heightPixels - reservedHeight;
		if (!upDown && spacing > 2) {
			spacing -= 2;
			bh += spacing;
		}
		// Whole lines that fit in the target above the reserved area, plus one more: eheight 320,
		// reservedHeight 100 and lineheight 40 give (220 / 40 + 1) * 40 = 240.
		int ah = ((((eheight - reservedHeight) / lineheight)) + 1) * lineheight;
		// The leftover of the full-screen height after whole lines is added too: with bh 1180,
		// 1180 % 40 = 20, so the height is 20 + 240 + 100 = 360.
		int contentHeight = bh % lineheight + ah + reservedHeight;

		ViewGroup.LayoutParams clp = contentPanel.getLayoutParams();
		int demoPanelHeight = contentHeight;
		clp.height = demoPanelHeight;
		contentPanel.setLayoutParams(clp);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				upDown ? demoPanelHeight - stateHeight - TextDraw.bottomMargin2 : demoPanelHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		demoPanel.setLayoutParams(lp);
	}
	
	final void updateStatePanelVisibility() {
		if (null != statePanel) {
			// Read again from ReadSettings on every call, so it reflects the current turn mode and
			// chapter-name option.
			statePanel.setVisibility(shouldShowStatePanel() ? View.VISIBLE : View.GONE);
		}
	}
	
	final void updateBannerVisibility() {
		if (null != stateBanner) {
			stateBanner.setVisibility(shouldShowBanner() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean isNeedExcuteFlingExit() {
		return false;
	}

	public void applyBackground() {
		Drawable drawable = null;
		// Any Throwable from loading, including out-of-memory errors, is logged and treated as no
		// drawable, so the solid color fallback applies.
		try {
			drawable = ReadSettings.getInstance().loadBackground(this);
		} catch (Throwable th) {
			Logger.e(th);
		}
		if (null != drawable) {
			// Image backgrounds are set as loaded; other bitmaps are tiled in both directions with
			// dithering; non-bitmap drawables are set unchanged.
			if (ReadPageOverlay.getInstance().isImageBackground()) {
				findViewById(R.id.panel_content).setBackgroundDrawable(drawable);
			} else if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				bitmapDrawable.setDither(true);
				findViewById(R.id.panel_content).setBackgroundDrawable(bitmapDrawable);
			} else {
				findViewById(R.id.panel_content).setBackgroundDrawable(drawable);
			}
		} else {
			findViewById(R.id.panel_content).setBackgroundColor(ReadSettings.getInstance().getBackgroundColor());
		}
	}
	
}
