/*
 * Shows a brightness panel at the bottom of an activity's container and keeps three things in
 * step: the window brightness, the stored setting and the panel controls. The static helpers turn
 * a 0–255 value into a window brightness fraction, read and write the system brightness settings,
 * and reapply the stored brightness. The instance inflates the panel once and shows or hides it.
 * Seek bar, step button and toggle events go through a preview, save and auto-hide path. Values
 * come from ReadSettings, or in power-save mode from one SavePower slot chosen by mode index.
 * Instances come only from create() on the main thread.
 */
package com.tormelin.common;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.power.SavePower;
import com.fenlevel.pandreader.R;

public class BrightnessRegulator {
    /* Constants */
    private static final int HIDE_DELAY_MS = 3000;
    /**
     * Message code posted by scheduleHide and matched in HideHandler's switch, so the two values
     * must stay equal.
     */
    private static final int HIDE_WHAT = 1635;
	
	/**
	 * Lowest window fraction when no device profile applies; a stored 5 gives 5/255 ≈ 0.0196,
	 * which brightnessToFraction raises to 0.04.
	 */
	public static final float MIN_FRACTION = 0.04f;
	/**
	 * Stored value meaning follow the system; brightnessToFraction turns it into -1.0f, which the
	 * window treats as no override.
	 */
	public static final int UNSET_BRIGHTNESS = -1;
	
	private static final int MIN_BRIGHTNESS = 0;
	private static final int MAX_BRIGHTNESS = 255;
	/**
	 * Amount each step button adds or subtracts on the 0–255 scale.
	 */
	private static final int STEP_SIZE = 10;
	
	/**
	 * Key and values of the system brightness mode setting that the static helpers read and write.
	 */
	public static final String SETTING_BRIGHTNESS_MODE = "screen_brightness_mode";
	public static final int MODE_MANUAL = 0; 
	public static final int MODE_AUTO = 1; 
	
	/**
	 * Night-mode flag (1 or 0) seen at the last style refresh; the initial -1 forces a refresh on
	 * the first show().
	 */
	private int lastBrightnessMode = -1;
    
    private static final int PANEL_PADDING = 25;
	
    /* <FIELDS> */
    Activity activity;
    private ViewGroup container;
    private ReadSettings settings;
    
    /* System auto brightness */
    private static boolean systemAutoBrightness = false;
    
    /* Views */
    private View panelView;
    private View contentPanel, brightnessPanel;
    private View operatePanel;
    private Button maxishButton;
    private View minishPanel;
    private Button minishButton;
    private View maxishPanel;
    SeekBar seekBar;
    private TextView percentText;
    
    Button systemBrightButton;
    private View systemPanel;
    Button touchChangeButton;
    private View touchPanel;
    private View separatorLine1, separatorLine2;

    /**
     * Cached panel top, filled lazily by getPanelTop() once layout gives a positive value.
     */
    private int panelTop;
    
    private Animation hideAnim, showAnim;
    
    /**
     * Makes show() use the night palette even in day mode, but only when a style refresh happens.
     */
    private boolean useNightStyle;
	
    /**
     * Of these callbacks, show() calls onPanelShown and hide() calls onPanelHidden.
     */
    public interface BrightnessListener{
    	void onProgressChanged(View view, int progress);
    	void onPanelHidden(View panelView);
    	void onPanelTouched(View panelView);
    	void onPanelShown(View panelView);
    	void onShow();
    }
   
	/* </FIELDS> */  
	
	private BrightnessListener listener;
	public void setListener(BrightnessListener listener) {
		this.listener = listener;
	}
	
	/* <static methods> */  
	public static void refreshAutoBrightnessState(){
		// Caches the system mode in the static flag that logAutoBrightness and
		// updateSystemBrightnessButton also use.
		systemAutoBrightness = isSystemAutoBrightness(); // 系统亮度状态
		
		Logger.debug("-- system auto brightness:" + systemAutoBrightness + " --");
	}
	
	public static void logAutoBrightness(){
		Logger.debug("-- system auto brightness:" + systemAutoBrightness + " --");
	}
	
	/**
	 * True only when the mode setting equals MODE_AUTO; a missing setting or a read failure is
	 * logged and yields false.
	 */
	public static boolean isSystemAutoBrightness(){
		boolean result = false;
		
		try {
			int mode = Settings.System.getInt(ApplicationInit.appContext.getContentResolver(), SETTING_BRIGHTNESS_MODE);
			
			result = (mode == MODE_AUTO);
		} catch (Exception e) {
			Logger.e(e);
		}
		
		return result;
	}
	
	/**
	 * 获取系统当前亮度。
	 */
	public static int getSystemBrightness(){
		// A missing setting or a read failure is logged and returns 0, the same as a real zero
		// brightness.
		int result = 0;
		
		try {
			result = Settings.System.getInt(ApplicationInit.appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);			
		} catch (Exception e) {
			Logger.e(e);
		}
		
		return result;
	}
	
	/**
	 * 
	 * @param brightness -1:根据系统设置自动调节; 其它取值范围:0~255来调节屏幕亮度
	 * @return
	 */
	public static float brightnessToFraction(int brightness, boolean adjusted) {
		// -1 comes back as -1.0f; anything else is clamped to 0–255 and scaled, e.g. 128 gives
		// 128/255 ≈ 0.502.
		if (brightness == UNSET_BRIGHTNESS) {
			return -1.0f;
		} else {
			if (brightness > MAX_BRIGHTNESS) {
				brightness = MAX_BRIGHTNESS;
			} 
			else if (brightness < MIN_BRIGHTNESS) { 
				brightness = 0;
			}

			float fraction= brightness / 255.0f;

			// On a profiled device the floor is the profile's minimum instead of MIN_FRACTION, and
			// adjusted callers also get the profile's remapping.
			if (DeviceBrightnessCompat.getInstance().isSupported()) {
				if (fraction < DeviceBrightnessCompat.getInstance().getMinFraction()) {
					fraction = DeviceBrightnessCompat.getInstance().getMinFraction();
				}
				
				return adjusted ? DeviceBrightnessCompat.getInstance().toAdjustedFraction(fraction) : fraction;
			}
			else if (fraction < MIN_FRACTION) {
				return MIN_FRACTION;
			}
			
			return fraction;
		}
	}
	
	/**
	 * @see #applyAdjustedWindowBrightness(Activity, int)
	 * @param brightness	system brightness
	 */
	public static void applyWindowBrightness(Activity activity, int brightness){
		// Does nothing for a null activity. The changed fraction takes effect only once the
		// attributes are set back on the window, and failures are logged.
		if (activity != null) {
			try {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				
				lp.screenBrightness = brightnessToFraction(brightness, false);
				activity.getWindow().setAttributes(lp);
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}
	
	/**
	 * @param brightness	system brightness
	 */
	public static void applyAdjustedWindowBrightness(Activity activity, int brightness){
		// Same as applyWindowBrightness but with the device remapping; previews, step buttons and
		// mode switches use this path.
		if (activity != null) {
			try {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				
				lp.screenBrightness = brightnessToFraction(brightness, true);
				activity.getWindow().setAttributes(lp);
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}
	
	/**
	 * Writes the mode, then notifies observers registered on that setting's URI; failures such as
	 * a missing write-settings permission are only logged.
	 */
	public static void setSystemAutoBrightness(boolean auto){
		try {
			Settings.System.putInt(ApplicationInit.appContext.getContentResolver(),
					SETTING_BRIGHTNESS_MODE, auto ? MODE_AUTO : MODE_MANUAL);

			ApplicationInit.appContext.getContentResolver().notifyChange(
					Settings.System.getUriFor(SETTING_BRIGHTNESS_MODE), null);
		} catch (Exception e) {
			Logger.e(e);
		}
	}
	
	public void updateSystemBrightnessButton(boolean autoBrightness) {
    	
    	// The flag is static, so this changes the state seen by every instance, not only this
    	// panel's button.
    	systemAutoBrightness = autoBrightness;
    	systemBrightButton.setSelected(systemAutoBrightness);
    	
    }
	
	/**
	 * Writes the raw value to the system setting with no clamping or device adjustment, then
	 * notifies observers of that URI.
	 */
	public static void setSystemBrightness(Activity activity, int brightness){
		try {
			Settings.System.putInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, brightness);

			activity.getContentResolver().notifyChange(
					Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
		} catch (Exception e) {
			Logger.e(e);
		}
	}
	
	/**
	 * The only way to build an instance; all checks run before the constructor inflates and
	 * attaches views.
	 */
	public static BrightnessRegulator create(Activity activity, ViewGroup view) throws Throwable {
		if (activity == null) {
			throw new IllegalArgumentException("The argument of activity is null");
		}
		
		if (view == null) {
			throw new IllegalArgumentException("The argument of view is null");
		}
		
		if (!AppHelper.isMainThread()) {
			throw new RuntimeException("BrightnessRegulator need to running in main thread!");
		}
		
		return new BrightnessRegulator(activity, view);
	}
	
	public static void restoreBrightness(Activity activity){
		if (activity != null) {
	    	// In auto mode the window follows the system value. Otherwise the power-save slot
	    	// (after a SavePower refresh) or the stored reading brightness is reapplied.
	    	if (ReadSettings.getInstance().isAutoBrightness()) {
	    		applyAdjustedWindowBrightness(activity, UNSET_BRIGHTNESS);// 读取系统亮度
	    	} else {
				if (ReadSettings.getInstance().getPowerMode() == SavePower.POWER_MODE_SAVE) {
					SavePower.getInstance().refresh();
					SavePower.applyBrightness(activity);
				} else {
					SavePower.applyBrightness(activity, ReadSettings.getInstance().getBrightness());
				}
	    	}
		}
	}
	
	/**
	 * Stores the flag as ReadSettings' auto-brightness setting, then applies it to this panel's
	 * activity.
	 */
	public void setTouchBrightness(boolean isTouchBrightnessMode){

    	ReadSettings.getInstance().setAutoBrightness(isTouchBrightnessMode);
    	switchBrightnessMode(activity, isTouchBrightnessMode);
    }
	
	public static void switchBrightnessMode(Activity activity, boolean isNeedAutoMode) {
		if (isNeedAutoMode) {
			applyAdjustedWindowBrightness(activity, UNSET_BRIGHTNESS);
			logAutoBrightness();
		} else {
			// Updates the static system-mode flag before the mode is copied into SavePower's
			// system set.
			refreshAutoBrightnessState();
			
			// 修改亮度调节方式
			SavePower.getSystemSet().setScreenMode(SavePower.getBrightnessMode(activity));
			
			// 读取原有的亮度值
			if (ReadSettings.getInstance().getPowerMode() == SavePower.POWER_MODE_SAVE) {
				SavePower.getInstance().refresh();
				SavePower.applyBrightness(activity);
			} else {
				SavePower.applyBrightness(activity, ReadSettings.getInstance().getBrightness());
			}
		}
	}
	/* </static methods> */  
	  
	public boolean isPanelShowing(){
		// False before the views exist and whenever the panel is GONE.
		return this.brightnessPanel != null && brightnessPanel.getVisibility() == View.VISIBLE;
	}
	
	public int getPanelTop() {
		// getTop() is 0 before layout, so it is re-read on each call until positive and then kept.
		if (this.panelTop <= 0 && brightnessPanel != null) {
			this.panelTop = this.brightnessPanel.getTop();
		}
		
		return panelTop;
	}
	
	public void release(){
		// Detaches the panel once; a second call finds panelView null and skips the removal.
		if (this.container != null && panelView != null) {
			container.removeView(panelView);
			panelView = null;
		}
		
		if (showAnim != null) {
			showAnim = null;			
		}
		
		if (hideAnim != null) {
			hideAnim = null;				
		}
	}
	
	public void show() {
		// Returns early when the activity is finishing, when called off the main thread, or when
		// the views are missing.
		if (! canShow()) {
			return;
		}
		
		if (brightnessPanel == null || settings == null) {
			return;
		}
		
		// When already visible, only the values below are re-synced and the show animation is not
		// replayed.
		if (isPanelShowing()){
		} else {
			boolean needRefreshStyle = false;
			// The style is refreshed only when the night-mode setting differs from the last show,
			// e.g. a switch to night mode stores 1 against the previous 0.
			int themeMode = ReadSettings.getInstance().isNightMode() ? 1 : 0;
			if (lastBrightnessMode != themeMode) {
	    		needRefreshStyle = true;
	    		lastBrightnessMode = themeMode;
	    	}
			
			if(needRefreshStyle) {
				// useNightStyle only picks the night palette here; on its own it never triggers a
				// refresh.
				boolean isNight = ReadSettings.getInstance().isNightMode() || useNightStyle;
				
				ThemeResources.applySeekBarStyle(seekBar, isNight);
				contentPanel.setBackgroundDrawable(ThemeResources.getDrawable3("text_buttom_bg", isNight));
				percentText.setBackgroundDrawable(ThemeResources.getDrawable3("tv_percent_bg", isNight));
				percentText.setTextColor(ThemeResources.getColor3("tv_percent_text", isNight));
				separatorLine1.setBackgroundResource(ThemeResources.getResourceId("drawable", "menu_bottom_repeat_driver_vertical", isNight));
				separatorLine2.setBackgroundResource(ThemeResources.getResourceId("drawable", "menu_bottom_repeat_driver_vertical", isNight));
				systemPanel.setBackgroundResource(ThemeResources.getResourceId("drawable", "panel_setting_selector", R.drawable.bg_setting_item_selector, isNight));
				touchPanel.setBackgroundResource(ThemeResources.getResourceId("drawable", "panel_setting_selector", R.drawable.bg_setting_item_selector, isNight));
				systemBrightButton.setBackgroundDrawable(ThemeResources.getDrawable2("checkbox_2_selector", R.drawable.checkbox_2_selector, isNight));
				touchChangeButton.setBackgroundDrawable(ThemeResources.getDrawable2("checkbox_2_selector", R.drawable.checkbox_2_selector, isNight));
			}
			
			// Sets the percent from stored settings; it is set again below from readBrightness.
			this.updatePercentFromSettings();
			
			brightnessPanel.setVisibility(View.VISIBLE);
			if (showAnim != null) {
				brightnessPanel.startAnimation(showAnim);
			}
		}
		
		// Re-read on every show, so the seek bar and buttons reflect values saved elsewhere.
		int brightness = readBrightness();
		
		if (seekBar != null) {
			seekBar.setProgress(brightness);
		}
		
		this.updateMinMaxButtons(brightness);
		this.updatePercentText(brightness);
		
		boolean systemMode = settings.isAutoBrightness();
		
		if (systemBrightButton != null) {
			systemBrightButton.setSelected(systemMode);
		}
		
		// In auto mode the slider and step controls are disabled because the window follows the
		// system value.
		this.setControlsEnabled(! systemMode);

		if (listener != null) {
			listener.onPanelShown(this.brightnessPanel);
		}
	}
	
	public void hide() {
		// A pending auto-hide is cancelled first, even when the hide itself is skipped below.
		if (this.hideHandler != null && this.hideHandler.hasMessages(HIDE_WHAT)) {
			this.hideHandler.removeMessages(HIDE_WHAT);
		}
		
		if (!canShow()) {
			return;
		}

		if (brightnessPanel != null) {
			if (!isPanelShowing()) {

			} else {
				// Visibility goes to GONE before the hide animation starts. onPanelHidden still
				// fires when the panel was already hidden.
				brightnessPanel.setVisibility(View.GONE);
				if (hideAnim != null) {
					brightnessPanel.startAnimation(hideAnim);
				}
			}
			
			if (this.listener != null) {
				listener.onPanelHidden(brightnessPanel);
			}
		}
	}

	/**
	 * Cancel auto hide
	 */
	public void cancelHide() {
		// Only the pending auto-hide message is removed; visibility is left as it is.
		if (this.hideHandler != null) {
			if (this.hideHandler.hasMessages(HIDE_WHAT)) {
				this.hideHandler.removeMessages(HIDE_WHAT);
			}
		}
	}
	
	/**
	 * Hides the panel when there is no touch point or the touch is above the panel.
	 */
	public void onTouchAt(PointF pt) {
		// getTop() is relative to the panel's parent, so pt must use that coordinate space; a null
		// point always hides.
		if (pt == null || pt.y < this.getPanelTop()) {
			this.hide();
		}
	}
	
	public void setUseNightStyle(boolean useNightStyle) {
		this.useNightStyle = useNightStyle;
	}
	
	public int getCurrentBrightness() {
		// Returns the stored value, which can differ from an unsaved preview.
		return readBrightness();
	}
	
	/**
	 * Applies the brightness to the window and the controls without saving it.
	 */
	public void previewBrightness(int brightness) {
		// Nothing is persisted; without a following commitBrightness, the next show() puts back
		// the stored value.
		applyAdjustedWindowBrightness(activity, brightness);
		updateMinMaxButtons(brightness);
		updatePercentText(brightness);
	}
	
	public void commitBrightness(int brightness) {
		// Saves to the slot readBrightness reads from, without touching the window or the
		// controls.
		saveBrightness(brightness);
	}
	
/* <private> */
	private BrightnessRegulator(Activity activity, ViewGroup view) {
		// Fields are set before initViews, which needs the activity to inflate and the container
		// to attach. hideHandler already exists because field initializers run before the
		// constructor body.
		this.activity = activity;
		this.container = view;

		initViews();
	}

	/**
	 * init views
	 */
	private void initViews() {

		useNightStyle = false;
		
		// Must be assigned before readBrightness below, which reads the power mode from it.
		this.settings = ReadSettings.getInstance();
		
		// Inflates and attaches the panel; every lookup below goes through panelView.
		inflatePanel();
		
		brightnessPanel = panelView.findViewById(R.id.panel_brightness);
		brightnessPanel.setOnClickListener(panelClickListener);
		// Starts hidden so the first show() makes it visible and plays the show animation.
		brightnessPanel.setVisibility(View.GONE);
		
		contentPanel = this.brightnessPanel.findViewById(R.id.panel_bright_content);
		operatePanel = this.brightnessPanel.findViewById(R.id.panel_bright_opeat);
		
		seekBar = (SeekBar) panelView.findViewById(R.id.bar_brightness);
		seekBar.setOnSeekBarChangeListener(this.seekListener);
		seekBar.setProgress(this.readBrightness());
		ViewHelper.bindSeekBarTouch(seekBar, this.seekListener);

		minishButton = (Button)panelView.findViewById(R.id.btn_minish_brightness);
		minishButton.setOnClickListener(this.minishClickListener);
		minishPanel = panelView.findViewById(R.id.panel_minish_brightness);
		minishPanel.setOnClickListener(this.minishClickListener);
		
		maxishButton = (Button)panelView.findViewById(R.id.btn_maxish_brightness);
		maxishButton.setOnClickListener(this.maxishClickListener);
		maxishPanel = panelView.findViewById(R.id.panel_maxish_brightness);
		maxishPanel.setOnClickListener(this.maxishClickListener);
		
		// Runs before percentText is looked up; it touches only the two step buttons.
		this.updateMinMaxButtons(this.readBrightness());
		percentText = (TextView) panelView.findViewById(R.id.txt_percent);
	
		systemBrightButton = (Button)panelView.findViewById(R.id.btn_system_bright);
		systemBrightButton.setOnClickListener(this.systemClickListener);
		systemBrightButton.setSelected(ReadSettings.getInstance().isAutoBrightness());
		// panel
		systemPanel = panelView.findViewById(R.id.panel_system_bright);
		systemPanel.setOnClickListener(this.systemClickListener);
		touchChangeButton = (Button)panelView.findViewById(R.id.btn_bright_touch_chg);
		touchChangeButton.setOnClickListener(this.systemClickListener);
		touchChangeButton.setSelected(ReadSettings.getInstance().isAutoBrightness());
		// panel
		touchPanel = panelView.findViewById(R.id.panel_bright_touch_chg);
		// Runs after the auto-brightness value set just above, so the touch-change button starts
		// from isBrightnessTouchChange.
		touchChangeButton.setSelected(ReadSettings.getInstance().isBrightnessTouchChange());
		touchPanel.setOnClickListener(this.systemClickListener);
		
		separatorLine1 = panelView.findViewById(R.id.sp_line);
		separatorLine2 = panelView.findViewById(R.id.sp_line2);

		// 加载动画
		hideAnim = AnimationUtils.loadAnimation(this.activity, R.anim.hide_anim);
		showAnim = AnimationUtils.loadAnimation(this.activity, R.anim.show_anim);

		// Both animations are set to 150 ms, whatever duration the resources give.
		hideAnim.setDuration(150);
		showAnim.setDuration(150);
	}
	
	/**
	 * In power-save mode SavePower's mode index picks the slot: 1 and 3 use their own, while 0 and
	 * any other index, such as 2, use the default. Otherwise ReadSettings' value is used.
	 */
	final int readBrightness() {
		int brightness = 0;
		if (settings.getPowerMode() == SavePower.POWER_MODE_SAVE) {
			switch (SavePower.getInstance().getModeIndex()) {
			case 0:
				brightness = SavePower.getInstance().getDefaultBrightness();
				break;

			case 1:
				brightness = SavePower.getInstance().getModeOneBrightness();
				break;

			case 3:
				brightness = SavePower.getInstance().getModeThreeBrightness();
				break;

			default:
				brightness = SavePower.getInstance().getDefaultBrightness();
				break;
			}
		} else {
			brightness = settings.getBrightness();
		}
		
		return brightness;
	}

	private void inflatePanel() {
		try {
			panelView = View.inflate(activity, R.layout.layout_brightness, null);
		} catch (Throwable e) {
			Logger.e(e);
		}
		
		if (panelView != null) {
			// The panel is anchored to the bottom in a FrameLayout or a RelativeLayout; any other
			// container type is left without the panel.
			if (container instanceof FrameLayout) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, 
						FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.BOTTOM;
				container.addView(panelView, lp);
			} else if (container instanceof RelativeLayout) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				container.addView(panelView, lp);
			}
		}
	}
/* </private> */

/* <SINGLE TAP> */
	public View.OnClickListener panelClickListener = new View.OnClickListener() {
		
		// Having a click listener makes the panel clickable, so taps on its empty area are
		// consumed instead of reaching views behind it.
		@Override
		public void onClick(View v) {
			// no-op
		}
	};

	final void scheduleHide() {
		// Removing the pending message first restarts the timer, so each release or step tap
		// delays the hide by a full HIDE_DELAY_MS.
		if (hideHandler.hasMessages(HIDE_WHAT)) {
			hideHandler.removeMessages(HIDE_WHAT);
		}
		
		hideHandler.sendEmptyMessageDelayed(HIDE_WHAT, HIDE_DELAY_MS);
	}
	
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener(){
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags preview here. setProgress calls from show() or the step buttons
			// report fromUser false and are ignored.
			if (fromUser) {
				// Keeps the panel open while the user is dragging.
				BrightnessRegulator.this.hideHandler.removeMessages(HIDE_WHAT);
				
				BrightnessRegulator.applyAdjustedWindowBrightness(BrightnessRegulator.this.activity, progress);
				
				updateMinMaxButtons(progress);
				updatePercentText(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Persists once on release rather than on every progress change.
			saveBrightness(seekBar.getProgress());

			// Auto hide it.
			scheduleHide();
		}
		
	};
	
	private void setControlsEnabled(boolean enabled) {
		// setEnabled on a parent does not cascade to its children, so each control is switched
		// individually.
		if (operatePanel != null) {
			operatePanel.setEnabled(enabled);
		}
		
		if (maxishButton != null) {
			maxishButton.setEnabled(enabled);
		}
		if (minishPanel != null) {
			minishPanel.setEnabled(enabled);
		}
		
		if (minishButton != null) {
			minishButton.setEnabled(enabled);
		}
		if (maxishPanel != null) {
			maxishPanel.setEnabled(enabled);
		}
		
		if (seekBar != null) {
			seekBar.setEnabled(enabled);
			ViewHelper.refreshProgressBar(seekBar);
		}
	}
	
	private boolean canShow(){
		return activity != null && !activity.isFinishing() && AppHelper.isMainThread();
	}
	
	private void updateMinMaxButtons(int progress) {
		
		if (maxishButton == null || minishButton == null) {
			return;
		}
		
		// At 0 the minus button is selected and disabled, at 255 the plus button is; values in
		// between enable both.
		if (progress <= MIN_BRIGHTNESS) {
			minishButton.setSelected(true);
			minishButton.setEnabled(false);

			maxishButton.setSelected(false);
			maxishButton.setEnabled(true);
		} else if (progress >= MAX_BRIGHTNESS) {
			maxishButton.setSelected(true);
			maxishButton.setEnabled(false);

			minishButton.setSelected(false);
			minishButton.setEnabled(true);
		} else {
			maxishButton.setSelected(false);
			maxishButton.setEnabled(true);

			minishButton.setSelected(false);		
			minishButton.setEnabled(true);		
		}
	}
	
	/**
	 * Brightness percent text
	 * 
	 * @param progress
	 */
	private void updatePercentText(int progress){
		if (percentText != null) {
			// Truncates, e.g. 128 gives 50.19 and shows 50%, and 255 shows 100%.
			int percent = (int)((double)progress/MAX_BRIGHTNESS * 100);
			percentText.setText(new StringBuilder().append(percent).append("%").toString());
		}
	}
	
	private void updatePercentFromSettings(){
		if (percentText == null) {
			return;
		}
		
		ReadSettings settings = ReadSettings.getInstance();
		int brightness = 0;
		
		// Same slot choice as readBrightness and saveBrightness; the three switches must map
		// indexes alike.
		if (settings.getPowerMode() == SavePower.POWER_MODE_SAVE) {
        	switch (SavePower.getInstance().getModeIndex()) {
			case 0: 
				brightness = SavePower.getInstance().getDefaultBrightness();
				break;
				
			case 1: 
				brightness = SavePower.getInstance().getModeOneBrightness();
				break;
				
			case 3: 
				brightness = SavePower.getInstance().getModeThreeBrightness();
				break;

			default: 
				brightness = SavePower.getInstance().getDefaultBrightness();				
				break;
			}
        } else {
        	brightness = settings.getBrightness();
        }
		
		int percent = (int)((double)brightness/MAX_BRIGHTNESS * 100);
		percentText.setText(new StringBuilder().append(percent).append("%").toString());
	}
	
	/**
	 * Save Brightness Value
	 * 
	 * @param brightness
	 */
	private void saveBrightness(int brightness) {
		ReadSettings settings = ReadSettings.getInstance();
		
		// SavePower.save() runs only in power-save mode; the other branch leaves persisting to
		// ReadSettings.setBrightness.
		if (settings.getPowerMode() == SavePower.POWER_MODE_SAVE) {
        	switch (SavePower.getInstance().getModeIndex()) {
			case 0: 
				SavePower.getInstance().setDefaultBrightness(brightness);
				break;
				
			case 1: 
				SavePower.getInstance().setModeOneBrightness(brightness);
				break;
				
			case 3: 
				SavePower.getInstance().setModeThreeBrightness(brightness);
				break;

			default: 
				SavePower.getInstance().setDefaultBrightness(brightness);				
				break;
			}
        	SavePower.getInstance().save();
        } else {
        	settings.setBrightness(brightness);
        }
	}
	
	private View.OnClickListener minishClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Steps from the stored value, not from the seek bar, and clamps at 0, e.g. 5 - 10 =
			// -5 becomes 0.
			int progress = readBrightness() - STEP_SIZE;
			
			if (progress <= MIN_BRIGHTNESS) {
				progress = MIN_BRIGHTNESS;
			}
			
			// Saved before setProgress so later reads see the new value; the programmatic
			// setProgress does not enter the preview branch.
			saveBrightness(progress);
			
			if (BrightnessRegulator.this.seekBar != null) {
				BrightnessRegulator.this.seekBar.setProgress(progress);
			}
			
			applyAdjustedWindowBrightness(activity, progress);
			updateMinMaxButtons(progress);
			updatePercentText(progress);

			// Auto hide it.
			scheduleHide();
		}
	};
	
	private View.OnClickListener maxishClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clamps at 255, e.g. 250 + 10 = 260 becomes 255.
			int progress = readBrightness() + STEP_SIZE;
			
			if (progress >= MAX_BRIGHTNESS) {
				progress = MAX_BRIGHTNESS;
			}
			
			saveBrightness(progress);
			
			if (BrightnessRegulator.this.seekBar != null) {
				BrightnessRegulator.this.seekBar.setProgress(progress);
			}
			
			applyAdjustedWindowBrightness(activity, progress);
			updateMinMaxButtons(progress);
			updatePercentText(progress);

			// Auto hide it.
			scheduleHide();
		}
	};
	
	private View.OnClickListener systemClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			// The checkbox and its row both toggle auto mode; the new state is the inverse of the
			// button's current selection.
			if ((id == R.id.btn_system_bright || id == R.id.panel_system_bright) && systemBrightButton != null){// bright
				boolean selected = !systemBrightButton.isSelected();
				
				systemBrightButton.setSelected(selected);
				
				// Turning auto on disables the slider and step controls, and turning it off
				// enables them again.
				setControlsEnabled(!selected);
				
				// auto mode 
				ReadSettings.getInstance().setAutoBrightness(selected);
				
				switchBrightnessMode(activity, selected);
				
				// The pending auto-hide is cancelled so the panel stays open after a toggle.
				if (hideHandler.hasMessages(HIDE_WHAT)) {
					hideHandler.removeMessages(HIDE_WHAT);
				}
			} else if(id == R.id.panel_bright_touch_chg || id == R.id.btn_bright_touch_chg) {
				if (touchChangeButton != null) {
					boolean selected = !touchChangeButton.isSelected();
					touchChangeButton.setSelected(selected);
					ReadSettings.getInstance().setBrightnessTouchChange(selected);
				}
			}
		}
	};
/* </SINGLE TAP> */

	Handler hideHandler = new HideHandler(this);
}
