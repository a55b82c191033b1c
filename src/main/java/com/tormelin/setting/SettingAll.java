/*
 * Builds and drives a reading-settings screen. onCreate inflates the layout, finds each row, seek
 * bar and segmented option view, and attaches listener objects that are each constructed with this
 * activity. Current values live mostly outside the activity, in the ReadSettings singleton,
 * PowerSetting, AppPaths and SharedPreferences. onResume reloads fonts, pushes those values into
 * the demo text panel and labels through applyDemoSettings and refreshAll, and binds the download
 * service that onPause unbinds. Choices are also offered as platform-managed dialogs keyed by the
 * DIALOG_ constants, built in onCreateDialog and rewired in onPrepareDialog each time they are
 * shown. Orientation uses two index spaces: a stored value s appears on screen at (s + 1) % 3, and
 * a screen index i is stored as (i + 2) % 3.
 */
package com.tormelin.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.FeedbackManager;
import com.tormelin.bookread.text.textpanel.TextDemoPanel;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ServiceController;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.IDownloadClient;
import com.tormelin.download.IDownloadService;
import com.tormelin.download.ServiceCallback;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.PreferenceHelper;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.listen.AppPaths;
import com.tormelin.m.UpdateInfo;
import com.tormelin.m.UpdatePrefs;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.page.BasePage;
import com.tormelin.setting.color.FontRepository;
import com.tormelin.setting.power.PowerSetting;
import com.tormelin.setting.power.SavePower;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * The listener fields are created during field initialisation with this activity, so they exist
 * before onCreate runs. The package-private views, flags and final methods can be reached from
 * those listener classes in the same package. Most settings are not held here; they are read again
 * from ReadSettings.getInstance() whenever the screen is refreshed.
 */
public class SettingAll extends BaseActivity {
    /**
     * Holds the display labels for the three orientation choices, indexed by screen index rather
     * than by stored orientation. It is static, so all instances share it and each onCreate
     * reloads it. updateSettingTexts and setScreenOrientation index it, so onCreate must have run
     * first.
     */
    static String[] orientationOptions;
    /**
     * Request code checked in onActivityResult. A RESULT_OK reply under this code re-checks the
     * stored font name against the installed fonts and refreshes the font label.
     */
    public static final int REQUEST_CODE_FONT = 4001;

    /**
     * Key under which saveCurrentTab stores the tab index in the "setting" preferences file.
     */
    private static final String CURRENT_TAB_KEY = "currentTab";

    /**
     * Ids for the managed dialogs. onCreateDialog and onPrepareDialog both switch on them, so each
     * id must stay distinct. An id not listed there gets a null dialog from onCreateDialog and the
     * superclass handling in onPrepareDialog.
     */
    static final int DIALOG_FONT_SIZE = 1;
    static final int DIALOG_FONT_SPACING = 3;
    static final int DIALOG_LINE_SPACING = 4;
    static final int DIALOG_SOUND_TYPE = 5;
    static final int DIALOG_PAGE_SETTING = 9;
    static final int DIALOG_SCREEN_ORIENTATION = 8;
    static final int DIALOG_EYE_STRAIN = 6;
    static final int DIALOG_KEEP_SCREEN_ON = 10;
    private static final String SEPARATOR = " ";
    /**
     * Shared converter applied to the day or night font style name in prepareSettingScheme, only
     * when AppConfig.payEnabledFlag is set.
     */
    private static PreferenceHelper fileNameCoder = new PreferenceHelper();
    /**
     * Fixed palette of twelve colours, so valid indexes run from 0 to 11. A result code from
     * request 1 is used directly as an index here, and indexOfColor maps a colour back to its
     * position.
     */
    private static final int[] TEXT_COLORS = {Color.rgb(0, 0, 0), Color.rgb(17, 37, 186), Color.rgb(20, 71, 100), Color.rgb(22, 143, 219), Color.rgb(51, 0, 0), Color.rgb(82, 116, 32), Color.rgb(112, 186, 6), Color.rgb(127, 26, 242), Color.rgb(153, 153, 153), Color.rgb(205, 1, 1), Color.rgb(209, 26, 203), Color.rgb(255, 255, 255)};
    private LinearLayout readSettingLayout;
    private LinearLayout panelPageSetting;
    View pageSettingView;
    TextView orientationText;
    private TextView listSortText;
    TextView eyeStrainText;
    TextView keepScreenOnText;
    private TextView spaceSettingText;
    private ImageView aboutPoint;
    private TextView aboutNumText;
    View downloadAnimationCheckbox;
    View downloadSoundCheckbox;
    /**
     * Cached in onCreate from ReadSettings.getInstance(). It is read for the page-setting
     * checkboxes, the sort type and the two download options.
     */
    ReadSettings readerSetting;
    Button everydaySignButton;
    Button suspendingSignButton;
    /**
     * These three flags record whether ReadSettings currently has a bold, an italic and an
     * underline style, in that order. applyDemoSettings sets them and passes them in the same
     * order to updateFontStyleText.
     */
    private boolean hasTextureImage;
    private boolean hasPatternImage;
    private boolean hasBorderImage;
    /**
     * Can be null, and onKeyDown and onResume check for that. refreshPanelHelper and setFontList
     * call it without a check, so they need it to have been created.
     */
    FontSettingPanel fontSettingHelper;
    private LinearLayout typesetSettingLayout;
    private FrameLayout containerLayout;
    /**
     * Optional page; key and lifecycle calls are forwarded to it only when it is non-null.
     */
    private BasePage panelController;
    ArrayList<ProtocolData.FontInfo> fontList;
    /**
     * Holds the result of the last bindService call. onPause unbinds only when it is true.
     */
    private boolean isDownloading;
    private ServiceCallback downloadServiceConnection;
    private TextView orientationOption1;
    private TextView orientationOption2;
    private TextView orientationOption3;
    private TextView eyeStrainOption1;
    private TextView eyeStrainOption2;
    private TextView eyeStrainOption3;
    private TextView eyeStrainOption4;
    private TextView eyeStrainOption5;
    private TextView screenOnOption1;
    private TextView screenOnOption2;
    private TextView screenOnOption3;
    private TextView screenOnOption4;
    private TextView pageTurnOption1;
    private TextView pageTurnOption2;
    private TextView pageTurnOption3;
    private TextView pageTurnOption4;
    /**
     * Sign-tip states read from AppHelper in loadStyleFlags, before initViews marks the two
     * buttons selected from them.
     */
    boolean everydaySignChecked;
    boolean suspendingSignChecked;
    private boolean needsRefresh;
    TextDemoPanel demoPanel;
    private String boldLabel;
    private String italicLabel;
    private String underlineLabel;
    TextView soundTypeValue;
    TextView headerText;
    private TextView fontStyleValue;
    TextView fontSpacingValue;
    TextView lineSpacingValue;
    private TextView fontTypeValue;
    private SeekBar lineSpacingSeekBar;
    private SeekBar fontSpacingSeekBar;
    /**
     * Built on first use by showBackDefaultDialog and reused on every later call.
     */
    private DialogBuilder backDefaultDialog = null;
    IDownloadService downloadTask = null;
    /**
     * One listener instance serves every view it is attached to in initViews and
     * bindPageSettingViews.
     */
    private View.OnClickListener settingItemClickListener = new SettingClickListener(this);
    IDownloadClient downloadListener = new FontPanelDownloadCallback(this);
    private View.OnClickListener backClickListener = new SettingAllSaveListener(this);
    private SeekBar.OnSeekBarChangeListener lineSpacingSeekListener = new LineSpacingSeekListener(this);
    private SeekBar.OnSeekBarChangeListener fontSpacingSeekListener = new HorizontalSpacingSeekListener(this);
    private View.OnClickListener turnNextOptionListener = new ToggleOptionClickListener(this);
    private View.OnClickListener downloadOptionListener = new DownloadOptionClickListener(this);
    private View.OnClickListener signClickListener = new SignClickListener(this);
    private View.OnClickListener orientationClickListener = new ScreenOrientationClickListener(this);
    private View.OnClickListener eyeStrainClickListener = new EyeStrainClickListener(this);
    private View.OnClickListener screenOnClickListener = new ScreenOnClickListener(this);
    private View.OnClickListener pageTurnClickListener = new PageAnimationClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature has to be requested before setContentView, or the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_layout);
        ((TextView) findViewById(R.id.name_label)).setText(R.string.common_label_setting);
        View backBtn = findViewById(R.id.common_back);
        backBtn.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        backBtn.setOnClickListener(backClickListener);
        // Inflated once with no parent. The same view becomes the page-setting dialog's content
        // and is rebound by bindPageSettingViews each time that dialog is prepared.
        pageSettingView = View.inflate(this, R.layout.layout_page_setting, null);
        // Loaded here because refreshAll, which runs from onResume after onCreate, indexes this
        // array.
        orientationOptions = getResources().getStringArray(R.array.orientation_option);
        readerSetting = ReadSettings.getInstance();
        // The order matters. loadStyleFlags fills the sign flags that initViews applies to its
        // buttons. updateAboutBadge writes to the badge views that initViews looks up.
        loadStyleFlags();
        initViews();
        initDemoPanel();
        updateAboutBadge();
        syncSettings();
    }

    /**
     * Reads the three style labels that updateFontStyleText joins and the sign-tip states from
     * AppHelper, once per creation. updateSettingTexts reads the sign states again later.
     */
    private void loadStyleFlags() {
        boldLabel = getString(R.string.bold_type);
        italicLabel = getString(R.string.italic_type);
        underlineLabel = getString(R.string.underline);
        everydaySignChecked = AppHelper.isSignTipEnabled();
        suspendingSignChecked = AppHelper.isSuspendingSignShown();
        needsRefresh = AppHelper.isChatSuspendShown(false);
    }

	/**
	 * Identifies this screen to BaseActivity with the color_setting type.
	 */
	@Override
	public ActivityType getActivityType() { return ActivityType.color_setting; }

    /**
     * Looks up and wires every row, checkbox and segmented option. Each segmented row is
     * highlighted from its stored value at the end, so the screen starts in sync before onResume
     * refreshes it again.
     */
    private void initViews() {
        // The speech-engine row is clickable only when the package name equals this literal and
        // the platform is below Lollipop (API 21). In every other case the row and its divider are
        // hidden and AppPaths is set to engine 1. applyDemoSettings then shows engine 1 with the
        // label used for non-zero engines.
        if (getPackageName().compareToIgnoreCase("com.fenlevel.swreader") == 0) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	            findViewById(R.id.label_sound_setting).setVisibility(View.GONE);
	            findViewById(R.id.view_sound_setting_div).setVisibility(View.GONE);
	            AppPaths.setTtsEngine(1);
            }
            else{
	            findViewById(R.id.label_sound_setting).setOnClickListener(settingItemClickListener);
            }
        } else {
            findViewById(R.id.label_sound_setting).setVisibility(View.GONE);
            findViewById(R.id.view_sound_setting_div).setVisibility(View.GONE);
            AppPaths.setTtsEngine(1);
        }
        
        findViewById(R.id.label_font_style).setOnClickListener(settingItemClickListener);
        findViewById(R.id.label_font_spacing).setOnClickListener(settingItemClickListener);
        findViewById(R.id.label_line_spacing).setOnClickListener(settingItemClickListener);
        findViewById(R.id.label_font_type).setOnClickListener(settingItemClickListener);
        findViewById(R.id.layout_clear_cache).setOnClickListener(settingItemClickListener);
        findViewById(R.id.panel_about).setOnClickListener(settingItemClickListener);
        findViewById(R.id.panel_feed_back).setOnClickListener(settingItemClickListener);
        // The feedback row is visible only for the package names that isFeedbackPackage accepts.
        if(isFeedbackPackage()){
        	findViewById(R.id.panel_feed_back).setVisibility(View.VISIBLE);
        }else{
        	findViewById(R.id.panel_feed_back).setVisibility(View.GONE);
        }
        aboutPoint = (ImageView)findViewById(R.id.about_point);
        aboutNumText = (TextView) findViewById(R.id.text_about_num);
        findViewById(R.id.back_default_setting).setOnClickListener(settingItemClickListener);
        everydaySignButton = (Button) findViewById(R.id.everyday_sign_selected);
        everydaySignButton.setSelected(everydaySignChecked);
        everydaySignButton.setOnClickListener(signClickListener);
        findViewById(R.id.everyday_sign).setOnClickListener(signClickListener);
        suspendingSignButton = (Button) findViewById(R.id.bt_sign_selected);
        suspendingSignButton.setSelected(suspendingSignChecked);
        suspendingSignButton.setOnClickListener(signClickListener);
        findViewById(R.id.ll_suspending_sign).setOnClickListener(signClickListener);
        soundTypeValue = (TextView) findViewById(R.id.sound_type_value);
        fontStyleValue = (TextView) findViewById(R.id.font_style_value);
        fontSpacingValue = (TextView) findViewById(R.id.font_spacing_value);
        lineSpacingValue = (TextView) findViewById(R.id.line_spacing_value);
        fontTypeValue = (TextView) findViewById(R.id.font_type_value);
        containerLayout = (FrameLayout) findViewById(R.id.container);
        lineSpacingSeekBar = (SeekBar) findViewById(R.id.line_spacing_seekbar);
        lineSpacingSeekBar.setOnSeekBarChangeListener(lineSpacingSeekListener);
        fontSpacingSeekBar = (SeekBar) findViewById(R.id.font_spacing_seekbar);
        fontSpacingSeekBar.setOnSeekBarChangeListener(fontSpacingSeekListener);
        readSettingLayout = (LinearLayout) findViewById(R.id.read_setting_layout);
        readSettingLayout.setOnClickListener(settingItemClickListener);
        typesetSettingLayout = (LinearLayout) findViewById(R.id.typeset_setting_layout);
        typesetSettingLayout.setOnClickListener(settingItemClickListener);
        panelPageSetting = (LinearLayout) findViewById(R.id.panel_page_setting);
        panelPageSetting.setOnClickListener(settingItemClickListener);
        orientationText = (TextView) findViewById(R.id.text_orientation);
        eyeStrainText = (TextView) findViewById(R.id.text_eye_strain);
        keepScreenOnText = (TextView) findViewById(R.id.text_keep_screen_on);
        downloadAnimationCheckbox = findViewById(R.id.checkbox_download_animation);
        downloadAnimationCheckbox.setOnClickListener(downloadOptionListener);
        findViewById(R.id.panel_download_animation).setOnClickListener(downloadOptionListener);
        downloadSoundCheckbox = findViewById(R.id.checkbox_download_sound);
        downloadSoundCheckbox.setOnClickListener(downloadOptionListener);
        findViewById(R.id.panel_download_sound).setOnClickListener(downloadOptionListener);
        this.orientationOption1 = (TextView) findViewById(R.id.screen_orientation_1);
        this.orientationOption2 = (TextView) findViewById(R.id.screen_orientation_2);
        this.orientationOption3 = (TextView) findViewById(R.id.screen_orientation_3);
        this.orientationOption1.setOnClickListener(orientationClickListener);
        this.orientationOption2.setOnClickListener(orientationClickListener);
        this.orientationOption3.setOnClickListener(orientationClickListener);
        // A stored orientation s is shown at screen index (s + 1) % 3. Stored 0 highlights the
        // second option, stored 1 the third and stored 2 the first.
        highlightOrientation((ReadSettings.getInstance().getOrientation() + 1) % 3);
        this.eyeStrainOption1 = (TextView) findViewById(R.id.eye_strain_1);
        this.eyeStrainOption2 = (TextView) findViewById(R.id.eye_strain_2);
        this.eyeStrainOption3 = (TextView) findViewById(R.id.eye_strain_3);
        this.eyeStrainOption4 = (TextView) findViewById(R.id.eye_strain_4);
        this.eyeStrainOption5 = (TextView) findViewById(R.id.eye_strain_5);
        this.eyeStrainOption1.setOnClickListener(eyeStrainClickListener);
        this.eyeStrainOption2.setOnClickListener(eyeStrainClickListener);
        this.eyeStrainOption3.setOnClickListener(eyeStrainClickListener);
        this.eyeStrainOption4.setOnClickListener(eyeStrainClickListener);
        this.eyeStrainOption5.setOnClickListener(eyeStrainClickListener);
        // The eye-strain index is used as it is here. Only updateSettingTexts resets an
        // out-of-range value to 0.
        highlightEyeStrain(ReadSettings.getInstance().getEyeStrainIndex());
        screenOnOption1 = (TextView) findViewById(R.id.screen_on_1);
        screenOnOption2 = (TextView) findViewById(R.id.screen_on_2);
        screenOnOption3 = (TextView) findViewById(R.id.screen_on_3);
        screenOnOption4 = (TextView) findViewById(R.id.screen_on_4);
        screenOnOption1.setOnClickListener(screenOnClickListener);
        screenOnOption2.setOnClickListener(screenOnClickListener);
        screenOnOption3.setOnClickListener(screenOnClickListener);
        screenOnOption4.setOnClickListener(screenOnClickListener);
        // The four page-turn views are looked up in id order turn_page_ud, sim, sli, no.
        // highlightPageTurn maps stored indexes onto them in a different order.
        pageTurnOption1 = (TextView) findViewById(R.id.turn_page_ud_tv);
        pageTurnOption2 = (TextView) findViewById(R.id.turn_page_sim_tv);
        pageTurnOption3 = (TextView) findViewById(R.id.turn_page_sli_tv);
        pageTurnOption4 = (TextView) findViewById(R.id.turn_page_no_tv);
        pageTurnOption1.setOnClickListener(pageTurnClickListener);
        pageTurnOption2.setOnClickListener(pageTurnClickListener);
        pageTurnOption3.setOnClickListener(pageTurnClickListener);
        pageTurnOption4.setOnClickListener(pageTurnClickListener);
        // Both highlights run after all views of their rows are found, because each highlight
        // method sets colours on every view in its row.
        highlightScreenOn(PowerSetting.getKeepScreenOn());
        highlightPageTurn(ReadSettings.getInstance().getPageAnimation());
    }

    /**
     * Builds the font panel around demoPanel. If the constructor throws, the exception is logged
     * and the field keeps its previous value, which may be null.
     */
    private void createPanelHelper() {
		try { fontSettingHelper = new FontSettingPanel(this, demoPanel); }
        catch (Exception error) { Logger.e(error); }
	}

    /**
     * Builds the panel the same way as createPanelHelper and fails the same way.
     */
    private void recreatePanelHelper() {
    	try { fontSettingHelper = new FontSettingPanel(this, demoPanel); }
        catch (Exception error) { Logger.e(error); }
    }

    /**
     * Looks the demo panel up again, which lets saveFontStyle call this to reset its padding and
     * redraw it. refresh is called before invalidate, in the same order that applyDemoSettings
     * uses.
     */
    private void initDemoPanel() {
        demoPanel = (TextDemoPanel) findViewById(R.id.textDemoPanel);
        demoPanel.setPadding(5, 20, 5, 0);
        demoPanel.refresh();
        demoPanel.invalidate();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) when either the font panel or the page controller
        // reports handling it; a null helper counts as not handling it. Otherwise, if the
        // night-mode flag differs from the default mode, the default mode is restored and applied
        // before finish. Every path that does not consume the key returns false, including all
        // other keys.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if ((this.fontSettingHelper == null || !this.fontSettingHelper.onKeyBack(keyCode, event)) 
            		&& (this.panelController == null || !this.panelController.onKeyDown(keyCode, event))) {
                if (ReadSettings.getInstance().isNightMode() != ReadSettings.getInstance().getDefaultMode()) {
                    ReadSettings.getInstance().setMode(ReadSettings.getInstance().getDefaultMode());
                    ReadSettings.getInstance().apply(this);
                }
                finish();
            } else {
                return true;
            }
        }
        return false;
	}

    /**
     * Request 1 returns a colour index as its result code, and the range check keeps TEXT_COLORS
     * from being indexed out of bounds. Request REQUEST_CODE_FONT returns RESULT_OK when a font was
     * chosen. Request 1110 reloads the font list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Index 4 leaves the custom-colour flag unchanged; every other valid index from 0 to 11
        // clears it. With request 1, a result code of 12 or more, or a negative one, matches none
        // of the branches and only triggers the redraw at the end.
        if (requestCode == 1 && resultCode >= 0 && resultCode < TEXT_COLORS.length) {
            this.demoPanel.setColor(TEXT_COLORS[resultCode]);
            ReadSettings.getInstance().setTextColor(TEXT_COLORS[resultCode]);
            if (resultCode != 4) {
                ReadSettings.getInstance().setCustomColor(false);
            }
        } else if (requestCode == REQUEST_CODE_FONT) {
            if (resultCode == RESULT_OK) {
                // When the stored font name is not among FontRepository's fonts, the default label
                // is written through saveFontStyle before the label is refreshed. saveFontStyle
                // also marks the settings as changed.
                if (isFontInstalled(ReadSettings.getInstance().getFontName())) {
                    this.fontStyleValue.setText(ReadSettings.getInstance().getFontName());
                } else {
                    saveFontStyle(getString(R.string.string_defaule), true);
                    this.fontStyleValue.setText(ReadSettings.getInstance().getFontName());
                }
            }
        } else if (requestCode == 1110) {
            // Request 1110 asks the font panel to fetch its list again; fontSettingHelper must be
            // non-null here.
            refreshPanelHelper();
        }
        // Runs for every request code, so the demo text is redrawn even when no branch matched.
        this.demoPanel.invalidate();
    }

    /**
     * Each ending is tried as given and fully upper-cased. For an ending ".jpg", names ending
     * ".jpg" or ".JPG" match but ".Jpg" does not. The loop stops at the first match, and an empty
     * endings array yields false.
     */
    private boolean endsWithAny(String str, String[] endings) {
        boolean result = false;
        for (String ending : endings) {
            if (str.endsWith(ending) || str.endsWith(ending.toUpperCase())) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When power saving is the chosen mode, the saved power mode index is applied again on
        // every resume.
        if (ReadSettings.getInstance().getPowerMode() == SavePower.POWER_MODE_SAVE) {
            SavePower.getInstance().applyMode(this, SavePower.getInstance().getModeIndex());
        }
        // Fonts are reloaded before applyDemoSettings, because isFontInstalled checks the stored
        // font name against FontRepository.getFonts().
        FontRepository.load();
        applyDemoSettings();
        if (this.fontSettingHelper != null) {
            this.fontSettingHelper.reloadNightMode();
        }
        if (this.panelController != null) {
            this.panelController.onResume();
        }
        // Binds on every resume with a fresh callback. onPause unbinds when this bind reported
        // success.
        bindDownloadService();
        // refreshAll ends in applyDemoSettings, so the demo settings are applied twice on each
        // resume.
        refreshAll();
    }

    /**
     * Copies the stored reading values into the demo panel and its labels. Text size is clamped at
     * 0 and then offset by 12, so a stored 3 draws at 15 and a stored -2 at 12. A spacing of -1
     * means unset and falls back to 4 for line spacing and 0 for character spacing. A null style
     * leaves the panel's flag as it was, because setBold, setItalic and setUnderline are only ever
     * called with true here.
     */
    private void applyDemoSettings() {
        this.demoPanel.setColor(settingContent.getTextColor());
        int textSize = ReadSettings.getInstance().getTextSize();
        if (textSize < 0) {
            textSize = 0;
        }
        this.demoPanel.setTextsize(textSize + 12);
        int vSpacing = ReadSettings.getInstance().getLineSpacing();
        if (vSpacing != -1) {
            this.demoPanel.setV_spacing(vSpacing);
        } else {
            this.demoPanel.setV_spacing(4);
        }
        int hSpacing = ReadSettings.getInstance().getCharSpacing();
        if (hSpacing != -1) {
            this.demoPanel.setH_spacing(hSpacing);
        } else {
            this.demoPanel.setH_spacing(0);
        }
        if (ReadSettings.getInstance().getBoldStyle() != null) {
            this.hasTextureImage = true;
            this.demoPanel.setBold(true);
        } else {
            this.hasTextureImage = false;
        }
        if (ReadSettings.getInstance().getItalicStyle() != null) {
            this.hasPatternImage = true;
            this.demoPanel.setItalic(true);
        } else {
            this.hasPatternImage = false;
        }
        if (ReadSettings.getInstance().getUnderlineStyle() != null) {
            this.hasBorderImage = true;
            this.demoPanel.setUnderline(true);
        } else {
            this.hasBorderImage = false;
        }
        this.demoPanel.refresh();
        this.demoPanel.invalidate();
        // Engine 0 shows the sndtt_name label; any other value shows the other engine's label.
        if (AppPaths.getTtsEngine() == 0) {
            this.soundTypeValue.setText(R.string.sndtt_name);
        } else {
            this.soundTypeValue.setText(R.string.iflytek);
        }
        // Uses the same fallback as onActivityResult: a font name not in the repository is
        // replaced by the default label.
        if (isFontInstalled(ReadSettings.getInstance().getFontName())) {
            this.fontStyleValue.setText(ReadSettings.getInstance().getFontName());
        } else {
            saveFontStyle(getString(R.string.string_defaule), true);
            this.fontStyleValue.setText(ReadSettings.getInstance().getFontName());
        }
        // The labels show the raw stored values, so an unset spacing reads "-1".
        // SeekBar.setProgress clamps to the bar's range, so the bar then sits at 0.
        this.fontSpacingValue.setText(new StringBuilder(String.valueOf(ReadSettings.getInstance().getCharSpacing())).toString());
        this.lineSpacingValue.setText(new StringBuilder(String.valueOf(ReadSettings.getInstance().getLineSpacing())).toString());
        this.lineSpacingSeekBar.setProgress(ReadSettings.getInstance().getLineSpacing());
        this.fontSpacingSeekBar.setProgress(ReadSettings.getInstance().getCharSpacing());
        // Uses the three flags set just above, so it must run after the style checks.
        updateFontStyleText(this.hasTextureImage, this.hasPatternImage, this.hasBorderImage);
        highlightPageTurn(ReadSettings.getInstance().getPageAnimation());
    }

	@Override
	protected void onPause() {
        super.onPause();
        // The controller is paused first and the service is unbound second. The last argument to
        // unbindService is true only when the download store reports no tasks.
        if (this.panelController != null) {
            this.panelController.onPause();
        }
        if (this.isDownloading) {
        	ServiceController.getInstance().unbindService(
        			getApplicationContext(), DownloadManagerService.class, this.downloadServiceConnection, !BookDatabase.getDownloadStore().hasTasks());
        }
	}

	@Override
	public void onDestroy() {
        // The demo panel is released and cleared before the superclass teardown. The page
        // controller is destroyed after it.
        this.demoPanel.release();
        this.demoPanel = null;
        System.gc();
        super.onDestroy();
        if (this.panelController != null) {
            this.panelController.onDestroy();
        }
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs each time a managed dialog is shown. The seven list dialogs get dismiss and cancel
		// listeners built with their id. The page-setting dialog instead rebinds its shared view,
		// so its checkboxes show the current readerSetting values. Any other id goes to the
		// superclass.
		switch (id) {
		case DIALOG_FONT_SIZE:
		case DIALOG_FONT_SPACING:
		case DIALOG_LINE_SPACING:
		case DIALOG_SOUND_TYPE:
			dialog.setOnDismissListener(new DialogDismissRemover(this, id));
			dialog.setOnCancelListener(new DialogCancelRemover(this, id));
			break;
		case DIALOG_PAGE_SETTING:
			this.bindPageSettingViews();
			break;
		case DIALOG_EYE_STRAIN:
		case DIALOG_SCREEN_ORIENTATION:
		case DIALOG_KEEP_SCREEN_ON:
			dialog.setOnDismissListener(new DialogDismissRemover(this, id));
			dialog.setOnCancelListener(new DialogCancelRemover(this, id));
			break;
		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}

    @Override
    protected Dialog onCreateDialog(int id) {
        // An id with no matching case below leaves dialog null, and null is returned.
        DialogBuilder dialog = null;
        switch (id) {
            case DIALOG_FONT_SIZE: // 字体大小
                // The stored text size is used directly as the checked item, so a stored size n
                // checks entry n of the font_size array.
                dialog = new DialogBuilder.Builder(this).setTitle(R.string.font_size).setSingleChoiceItems(R.array.font_size, ReadSettings.getInstance().getTextSize(), new FontSizeDialogListener(this)).setNegativeButton(R.string.cancel, new SecondaryDismissListener(this)).create();
                break;
            case DIALOG_FONT_SPACING: // 字体间距
                dialog = new DialogBuilder.Builder(this).setTitle(R.string.font_spacing).setSingleChoiceItems(R.array.h_spacing, ReadSettings.getInstance().getCharSpacing(), new HorizontalSpacingDialogListener(this)).setNegativeButton(R.string.cancel, new TertiaryDismissListener(this)).create();
                break;
            case DIALOG_LINE_SPACING: // 行间距
                // Stored line spacing is one-based in this list: a stored 1 checks the first entry
                // and a stored 4 the fourth.
                dialog = new DialogBuilder.Builder(this).setTitle(R.string.line_spacing).setSingleChoiceItems(R.array.v_spacing, ReadSettings.getInstance().getLineSpacing() - 1, new LineSpacingDialogListener(this)).setNegativeButton(R.string.cancel, new QuaternaryDismissListener(this)).create();
                break;
            case DIALOG_SOUND_TYPE: { // 朗读引擎
                    // The list order is the reverse of the engine number. Engine 0 checks item 1,
                    // and any other engine checks item 0.
                    int currentIndex = AppPaths.getTtsEngine();
                    if (currentIndex == 0) {
                        currentIndex = 1;
                    } else {
                        currentIndex = 0;
                    }
                    dialog = new DialogBuilder.Builder(this).setTitle(R.string.label_menu_read).setSingleChoiceItems(R.array.sound_type, currentIndex, new TtsEngineDialogListener(this)).setNegativeButton(R.string.cancel, new CancelDialogListener(this)).create();
                }
                break;
            case DIALOG_EYE_STRAIN:
                dialog = new DialogBuilder.Builder(this).setTitle(R.string.setting_eye_strain).setSingleChoiceItems(R.array.options_cumulate_time, ReadSettings.getInstance().getEyeStrainIndex(), new CumulateTimeListener(this)).setNegativeButton(R.string.cancel, new CancelClickListener(this)).create();
                break;
            case DIALOG_SCREEN_ORIENTATION:
                // The checked item uses the same (s + 1) % 3 shift as highlightOrientation.
                dialog = new DialogBuilder.Builder(this).setTitle(R.string.screen_orientation).setSingleChoiceItems(R.array.orientation_option, (ReadSettings.getInstance().getOrientation() + 1) % 3, new OrientationDialogListener(this)).setNegativeButton(R.string.cancel, new CancelDialogListener(this)).create();
                break;
            case DIALOG_PAGE_SETTING:
            	// The cast holds because createPageSettingDialog returns the DialogBuilder it
            	// created.
            	dialog = (DialogBuilder) createPageSettingDialog();
                break;
            case DIALOG_KEEP_SCREEN_ON:
                DialogBuilder.Builder builder = new DialogBuilder.Builder(this);
                builder.setTitle(R.string.label_keep_screen_on);
                builder.setSingleChoiceItems(R.array.options_keep_screen_on, PowerSetting.getKeepScreenOn(), new KeepScreenOnListener(this));
                builder.setNegativeButton(R.string.cancel, new DismissClickListener(this));
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    /**
     * Joins the labels in the fixed order bold, italic, underline with a single space, leaving out
     * any whose flag is false. Bold with underline gives "<bold> <underline>", and no flags give
     * an empty string. The eight branches cover every combination, so the label is always
     * overwritten.
     */
    private void updateFontStyleText(boolean hasTexture, boolean hasPattern, boolean hasBorder) {
        if (hasTexture && hasPattern && hasBorder) {
            this.fontTypeValue.setText(new StringBuilder(String.valueOf(this.boldLabel)).append(SEPARATOR).append(this.italicLabel).append(SEPARATOR).append(this.underlineLabel).toString());
        } else if (hasTexture && hasPattern && !hasBorder) {
            this.fontTypeValue.setText(new StringBuilder(String.valueOf(this.boldLabel)).append(SEPARATOR).append(this.italicLabel).toString());
        } else if (hasTexture && !hasPattern && hasBorder) {
            this.fontTypeValue.setText(new StringBuilder(String.valueOf(this.boldLabel)).append(SEPARATOR).append(this.underlineLabel).toString());
        } else if (!hasTexture && hasPattern && hasBorder) {
            this.fontTypeValue.setText(new StringBuilder(String.valueOf(this.italicLabel)).append(SEPARATOR).append(this.underlineLabel).toString());
        } else if (hasTexture && !hasPattern && !hasBorder) {
            this.fontTypeValue.setText(this.boldLabel);
        } else if (!hasTexture && !hasPattern && hasBorder) {
            this.fontTypeValue.setText(this.underlineLabel);
        } else if (!hasTexture && hasPattern && !hasBorder) {
            this.fontTypeValue.setText(this.italicLabel);
        } else if (!hasTexture && !hasPattern && !hasBorder) {
            this.fontTypeValue.setText("");
        }
    }

    /**
     * A linear search that returns the first matching palette index. A colour not in the palette
     * returns 0, the same result as the first colour, so a miss cannot be told apart from a match
     * at index 0.
     */
    public static int indexOfColor(int targetColor) {
        int i = 0;
        while (i < TEXT_COLORS.length) {
            if (targetColor == TEXT_COLORS[i]) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * Delegates to the font panel, so fontSettingHelper must be non-null.
     */
    public void refreshPanelHelper() {
        this.fontSettingHelper.fetchFontList();
    }

    /**
     * Passes the list straight to the font panel, which must already exist.
     */
    public void setFontList(ArrayList<ProtocolData.FontInfo> fontList) {
        this.fontSettingHelper.setFontList(fontList);
    }

    /**
     * Shows fontPath in the font label, rebuilds the demo panel, then writes the same value under
     * both the day and night keys of the "font" preferences with a synchronous commit.
     * ReadSettings is then flagged as changed or unchanged according to saveToSettings. The
     * ReadSettings font name itself is not set here.
     */
    public void saveFontStyle(String fontPath, boolean saveToSettings) {
        ((TextView) findViewById(R.id.font_style_value)).setText(fontPath);
        initDemoPanel();
        SharedPreferences.Editor editor = getSharedPreferences("font", MODE_PRIVATE).edit();
        editor.putString("fontStyleDayMode", fontPath);
        editor.putString("fontStyleNightMode", fontPath);
        editor.commit();
        ReadSettings.getInstance().setChanged(saveToSettings);
    }

    /**
     * Each call replaces the old callback with a new one, so onPause unbinds with the callback
     * from the latest bind.
     */
    private void bindDownloadService() {
        this.downloadServiceConnection = new SettingAllDownloadCallback(this);
        this.isDownloading = ServiceController.getInstance().bindService(
        		getApplicationContext(), DownloadManagerService.class, null, this.downloadServiceConnection, BIND_AUTO_CREATE, true);
    }

    /**
     * Starts a FontDownloadThread for the given data. The call returns as soon as the thread
     * starts, before the download runs.
     */
    public void downloadFont(DownloadData downloadData) {
        new StringBuilder(String.valueOf(getString(R.string.font))).append(File.separator).toString();
        new FontDownloadThread(this, downloadData).start();
    }

    /**
     * Compares path exactly and case-sensitively with each fontName from FontRepository. An empty
     * list returns false without using path. A non-empty list needs path to be non-null, because
     * path.equals is called on it.
     */
    boolean isFontInstalled(String path) {
        boolean result = false;
        ArrayList<ProtocolData.FontInfo> fonts = getFontList();
        if (fonts.size() > 0) {
            int i = 0;
            while (true) {
                if (i >= fonts.size()) {
                    break;
                } else if (path.equals(fonts.get(i).fontName)) {
                    result = true;
                    break;
                } else {
                    i++;
                }
            }
        }
        return result;
    }

    private ArrayList<ProtocolData.FontInfo> getFontList() {
    	return FontRepository.getFonts();
    }

    /**
     * Accepts files whose name ends with one of the fileEndingImage entries, checked through
     * endsWithAny, and whose size is at most 204800 bytes, which is 200 × 1024. File.length()
     * returns 0 for a missing file, so a missing file with a matching name passes the size check.
     */
    public class ImageFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            return endsWithAny(pathname.getName(), getResources().getStringArray(R.array.fileEndingImage)) && pathname.length() <= 204800;
        }
    }




    /**
     * Clicks the font-style row in code, so the same handler runs as for a user tap.
     */
    public void openFontStyleDialog() {
        findViewById(R.id.label_font_style).performClick();
    }

    /**
     * Makes sure the scheme directory has content, then copies the day or night font style name,
     * chosen by night mode, into the typeface name. listFiles() returns null when the path is not
     * a readable directory, and that case is treated like an empty directory. Any exception is
     * logged, and the remaining steps are skipped.
     */
    private void prepareSettingScheme() {
        try {
            File dir = new File(FileUtil.FileStorage.resolvePath("SettingScheme/"));
            if (!dir.exists()) {
                initDefaultScheme();
            } else {
                File[] files = dir.listFiles();
                if (files == null || files.length == 0) {
                    initDefaultScheme();
                }
            }
            String fileName;
            if (ReadSettings.getInstance().isNightMode()) {
                fileName = ReadSettings.getInstance().getNightFontStyle();
            } else {
                fileName = ReadSettings.getInstance().getDayFontStyle();
            }
            // With AppConfig.payEnabledFlag set, the name is first passed through
            // fileNameCoder.convert.
            if (AppConfig.payEnabledFlag) {
                fileName = fileNameCoder.convert(fileName);
            }
            ReadSettings.getInstance().setTypefaceName(fileName);
        } catch (Exception error) {
            Logger.e(error);
        }
    }

    /**
     * setChanged(true) runs only when SettingSchemes.create() returns without throwing.
     */
    private void initDefaultScheme() {
        try {
            SettingSchemes.create();
            ReadSettings.getInstance().setChanged(true);
        } catch (Exception error) {
            Logger.e(error);
        }
    }

    /**
     * The typeface name is set from the scheme first, and only then is the default mode restored
     * and applied, so apply works with both.
     */
    final void reloadSettings() {
        prepareSettingScheme();
        ReadSettings.getInstance().setMode(ReadSettings.getInstance().getDefaultMode());
        ReadSettings.getInstance().apply(this);
    }

    /**
     * commit writes synchronously, so the value is stored before this returns.
     */
    private void saveCurrentTab(int tabIndex) {
        SharedPreferences.Editor editor = getSharedPreferences("setting", MODE_PRIVATE).edit();
        editor.putInt(CURRENT_TAB_KEY, tabIndex);
        editor.commit();
    }

    /**
     * Each option has a row and a checkbox that share turnNextOptionListener, so a tap on either
     * reaches the same handler. The checkbox selected states are reset from readerSetting every
     * time the dialog is prepared.
     */
    private void bindPageSettingViews() {
        this.pageSettingView.findViewById(R.id.panel_always_turn_next).setOnClickListener(turnNextOptionListener);
        this.pageSettingView.findViewById(R.id.panel_save_one_line).setOnClickListener(turnNextOptionListener);
        this.pageSettingView.findViewById(R.id.checkBox_save_one_line).setOnClickListener(turnNextOptionListener);
        this.pageSettingView.findViewById(R.id.check_always_turn_next).setOnClickListener(turnNextOptionListener);
        this.pageSettingView.findViewById(R.id.panel_turn_by_soundkey).setOnClickListener(turnNextOptionListener);
        this.pageSettingView.findViewById(R.id.checkBox_turn_by_soundkey).setOnClickListener(turnNextOptionListener);
        this.pageSettingView.findViewById(R.id.checkBox_save_one_line).setSelected(this.readerSetting.isSaveOneLine());
        this.pageSettingView.findViewById(R.id.check_always_turn_next).setSelected(this.readerSetting.isAlwaysTurnNext());
        this.pageSettingView.findViewById(R.id.checkBox_turn_by_soundkey).setSelected(this.readerSetting.isTurnBySoundKey());
    }

    
    /**
     * The single pageSettingView inflated in onCreate is set as the content with zero padding. A
     * view can have only one parent, so it cannot be the content of two dialogs at the same time.
     */
    private Dialog createPageSettingDialog() {
    	DialogBuilder dialog = new DialogBuilder.Builder(this)
                .setTitle(R.string.page_setting)
                .setPositiveButton(R.string.common_btn_confirm, new SaveReadOptionsListener(this))
                .setNegativeButton(R.string.cancel, new PrimaryDismissListener(this)).create();
        dialog.setView(this.pageSettingView, 0, 0, 0, 0);
        return dialog;
    }

    /**
     * Refreshes all labels and highlights, then makes the clear-cache row clickable again.
     */
    final void refreshAll() {
        updateSettingTexts();
        findViewById(R.id.layout_clear_cache).setClickable(true);
    }

    /**
     * Each label is updated only when its view is non-null. An eye-strain index at or beyond the
     * options_cumulate_time length is shown as 0. The keep-screen-on and empty-line indexes are
     * used as they are, so they must be valid array indexes.
     */
    private void updateSettingTexts() {
        if (this.orientationText != null) {
            this.orientationText.setText(orientationOptions[(settingContent.getOrientation() + 1) % 3]);
            highlightOrientation((ReadSettings.getInstance().getOrientation() + 1) % 3);
        }
        showSortText(settingContent.getSortType());
        if (this.eyeStrainText != null) {
            int strainIndex = settingContent.getEyeStrainIndex();
            if (strainIndex >= getResources().getStringArray(R.array.options_cumulate_time).length) {
                strainIndex = 0;
            }
            this.eyeStrainText.setText(getResources().getStringArray(R.array.options_cumulate_time)[strainIndex]);
            highlightEyeStrain(strainIndex);
        }
        if (this.keepScreenOnText != null) {
            this.keepScreenOnText.setText(getResources().getStringArray(R.array.options_keep_screen_on)[PowerSetting.getKeepScreenOn()]);
            highlightScreenOn(PowerSetting.getKeepScreenOn());
        }
        if (this.spaceSettingText != null) {
            this.spaceSettingText.setText(getResources().getStringArray(R.array.options_space_setting)[settingContent.getEmptyLineMode()]);
        }
        if (this.everydaySignButton != null) {
            this.everydaySignButton.setSelected(AppHelper.isSignTipEnabled());
        }
        if (this.suspendingSignButton != null) {
            this.suspendingSignChecked = AppHelper.isSuspendingSignShown();
            this.suspendingSignButton.setSelected(this.suspendingSignChecked);
        }
        if (this.lineSpacingValue != null) {
            this.lineSpacingValue.setText(new StringBuilder(String.valueOf(ReadSettings.getInstance().getLineSpacing())).toString());
            this.lineSpacingSeekBar.setProgress(ReadSettings.getInstance().getLineSpacing());
        }
        if (this.fontSpacingValue != null) {
            this.fontSpacingValue.setText(new StringBuilder(String.valueOf(ReadSettings.getInstance().getCharSpacing())).toString());
            this.fontSpacingSeekBar.setProgress(ReadSettings.getInstance().getCharSpacing());
        }
        int sortIndex = this.readerSetting.getSortType();
        if (sortIndex >= 1) {
            sortIndex--;
        }
        // These two checkboxes are used without null checks, so initViews must have found them.
        this.downloadAnimationCheckbox.setSelected(this.readerSetting.isDownloadAnimation());
        this.downloadSoundCheckbox.setSelected(this.readerSetting.isDownloadSound());
        applyDemoSettings();
    }

    /**
     * Does nothing when listSortText is null or the index is negative or past the end of
     * list_sort. Otherwise the text is cut before the first full-width opening parenthesis: an
     * entry "A（B）" shows "A", and an entry without one is shown whole.
     */
    private void showSortText(int listSortIndex) {
        if (listSortText != null && listSortIndex >= 0) {
            String[] listSortArray = getResources().getStringArray(R.array.list_sort);
            if (listSortArray != null && listSortIndex < listSortArray.length) {
                String sortText = listSortArray[listSortIndex];
                int commentIndex = sortText.indexOf('（');
                if (commentIndex != -1) {
                    listSortText.setText(sortText.substring(0, commentIndex));
                } else {
                    listSortText.setText(sortText);
                }
            }
        }
    }

    /**
     * Built once with a confirm listener and a cancel listener, then shown again on later calls.
     */
    final void showBackDefaultDialog() {
        if (backDefaultDialog == null) {
            backDefaultDialog = new DialogBuilder.Builder(this)
                    .setTitle(getString(R.string.back_default_setting_label))
                    .setPositiveButton(getString(R.string.common_btn_confirm), new ClearDataConfirmListener(this))
                    .setNegativeButton(getString(R.string.cancel), new EmptyDialogListener(this))
                    .create();
        }
        backDefaultDialog.show();
    }

    /**
     * Stores the option through PowerSetting, then updates the label. The option must be a valid
     * index of options_keep_screen_on, or the array lookup throws.
     */
    final void setKeepScreenOnOption(int option) {
        PowerSetting.setKeepScreenOn(option);
        if (this.keepScreenOnText != null) {
            this.keepScreenOnText.setText(getResources().getStringArray(R.array.options_keep_screen_on)[option]);
        }
    }

    /**
     * Maps a page-turn mode index to three ReadSettings values. Modes 0 to 3 use the same number
     * as their flip option. Only mode 2 uses flip mode 0, and only mode 3 turns flipping off. Any
     * other value changes none of the three but still marks the settings as changed.
     */
    final void applyReadMode(int modeIndex) {
        switch (modeIndex) {
            case 0:
                ReadSettings.getInstance().setFlipMode(1);
                ReadSettings.getInstance().setFlipOption(0);
                ReadSettings.getInstance().setFlipEnabled(true);
                break;
            case 1:
                ReadSettings.getInstance().setFlipMode(1);
                ReadSettings.getInstance().setFlipOption(1);
                ReadSettings.getInstance().setFlipEnabled(true);
                break;
            case 2:
                ReadSettings.getInstance().setFlipMode(0);
                ReadSettings.getInstance().setFlipOption(2);
                ReadSettings.getInstance().setFlipEnabled(true);
                break;
            case 3:
                ReadSettings.getInstance().setFlipMode(1);
                ReadSettings.getInstance().setFlipOption(3);
                ReadSettings.getInstance().setFlipEnabled(false);
                break;
        }
        ReadSettings.getInstance().setChanged(true);
    }

    /**
     * Stores the eye-strain option, then updates the label. The option must be a valid index of
     * options_cumulate_time.
     */
    final void setEyeStrainOption(int option) {
        ReadSettings.getInstance().setCumulateTime(option);
        if (this.eyeStrainText != null) {
            this.eyeStrainText.setText(getResources().getStringArray(R.array.options_cumulate_time)[option]);
        }
    }

    /**
     * Marks one keep-screen-on option with a blue background and white text and resets the other
     * three to white with gray text. Positions outside 0 to 3 leave all four as they were.
     */
    final void highlightScreenOn(int position) {
        switch (position) {
            case 0:
                this.screenOnOption1.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.screenOnOption1.setTextColor(getResources().getColor(R.color.common_white));
                this.screenOnOption2.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.screenOnOption2.setTextColor(getResources().getColor(R.color.common_gray));
                this.screenOnOption3.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.screenOnOption3.setTextColor(getResources().getColor(R.color.common_gray));
                this.screenOnOption4.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.screenOnOption4.setTextColor(getResources().getColor(R.color.common_gray));
                break;
            case 1:
                this.screenOnOption2.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.screenOnOption2.setTextColor(getResources().getColor(R.color.common_white));
                this.screenOnOption1.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.screenOnOption1.setTextColor(getResources().getColor(R.color.common_gray));
                this.screenOnOption3.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.screenOnOption3.setTextColor(getResources().getColor(R.color.common_gray));
                this.screenOnOption4.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.screenOnOption4.setTextColor(getResources().getColor(R.color.common_gray));
                break;
            case 2:
                this.screenOnOption3.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.screenOnOption3.setTextColor(getResources().getColor(R.color.common_white));
                this.screenOnOption2.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.screenOnOption2.setTextColor(getResources().getColor(R.color.common_gray));
                this.screenOnOption1.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.screenOnOption1.setTextColor(getResources().getColor(R.color.common_gray));
                this.screenOnOption4.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.screenOnOption4.setTextColor(getResources().getColor(R.color.common_gray));
                break;
            case 3:
                this.screenOnOption4.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.screenOnOption4.setTextColor(getResources().getColor(R.color.common_white));
                this.screenOnOption2.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.screenOnOption2.setTextColor(getResources().getColor(R.color.common_gray));
                this.screenOnOption3.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.screenOnOption3.setTextColor(getResources().getColor(R.color.common_gray));
                this.screenOnOption1.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.screenOnOption1.setTextColor(getResources().getColor(R.color.common_gray));
                break;
        }
    }

    /**
     * Stored page-animation indexes map onto the views out of order: 0 highlights the second view
     * (turn_page_sim_tv), 1 the third, 2 the first and 3 the fourth. Any other value changes
     * nothing.
     */
    final void highlightPageTurn(int position) {
        switch (position) {
            case 0:
                this.pageTurnOption2.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.pageTurnOption2.setTextColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption1.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption1.setTextColor(getResources().getColor(R.color.common_gray));
                this.pageTurnOption3.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption3.setTextColor(getResources().getColor(R.color.common_gray));
                this.pageTurnOption4.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption4.setTextColor(getResources().getColor(R.color.common_gray));
                break;
            case 1:
                this.pageTurnOption3.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.pageTurnOption3.setTextColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption2.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption2.setTextColor(getResources().getColor(R.color.common_gray));
                this.pageTurnOption1.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption1.setTextColor(getResources().getColor(R.color.common_gray));
                this.pageTurnOption4.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption4.setTextColor(getResources().getColor(R.color.common_gray));
                break;
            case 2:
                this.pageTurnOption1.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.pageTurnOption1.setTextColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption3.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption3.setTextColor(getResources().getColor(R.color.common_gray));
                this.pageTurnOption2.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption2.setTextColor(getResources().getColor(R.color.common_gray));
                this.pageTurnOption4.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption4.setTextColor(getResources().getColor(R.color.common_gray));
                break;
            case 3:
                this.pageTurnOption4.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.pageTurnOption4.setTextColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption1.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption1.setTextColor(getResources().getColor(R.color.common_gray));
                this.pageTurnOption3.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption3.setTextColor(getResources().getColor(R.color.common_gray));
                this.pageTurnOption2.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.pageTurnOption2.setTextColor(getResources().getColor(R.color.common_gray));
                break;
        }
    }

    /**
     * Uses the same highlighting scheme for the five eye-strain options, positions 0 to 4.
     * updateSettingTexts passes an index that has already been clamped.
     */
    final void highlightEyeStrain(int strainIndex) {
        switch (strainIndex) {
            case 0:
                this.eyeStrainOption1.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.eyeStrainOption1.setTextColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption2.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption2.setTextColor(getResources().getColor(R.color.common_gray));
                this.eyeStrainOption3.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption3.setTextColor(getResources().getColor(R.color.common_gray));
                this.eyeStrainOption4.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption4.setTextColor(getResources().getColor(R.color.common_gray));
                this.eyeStrainOption5.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption5.setTextColor(getResources().getColor(R.color.common_gray));
                break;
            case 1:
                this.eyeStrainOption2.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.eyeStrainOption2.setTextColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption1.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption1.setTextColor(getResources().getColor(R.color.common_gray));
                this.eyeStrainOption3.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption3.setTextColor(getResources().getColor(R.color.common_gray));
                this.eyeStrainOption4.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption4.setTextColor(getResources().getColor(R.color.common_gray));
                this.eyeStrainOption5.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption5.setTextColor(getResources().getColor(R.color.common_gray));
                break;
            case 2:
                this.eyeStrainOption3.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.eyeStrainOption3.setTextColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption2.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption2.setTextColor(getResources().getColor(R.color.common_gray));
                this.eyeStrainOption1.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption1.setTextColor(getResources().getColor(R.color.common_gray));
                this.eyeStrainOption4.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption4.setTextColor(getResources().getColor(R.color.common_gray));
                this.eyeStrainOption5.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption5.setTextColor(getResources().getColor(R.color.common_gray));
                break;
            case 3:
                this.eyeStrainOption4.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.eyeStrainOption4.setTextColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption2.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption2.setTextColor(getResources().getColor(R.color.common_gray));
                this.eyeStrainOption3.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption3.setTextColor(getResources().getColor(R.color.common_gray));
                this.eyeStrainOption1.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption1.setTextColor(getResources().getColor(R.color.common_gray));
                this.eyeStrainOption5.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption5.setTextColor(getResources().getColor(R.color.common_gray));
                break;
            case 4:
                this.eyeStrainOption5.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.eyeStrainOption5.setTextColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption2.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption2.setTextColor(getResources().getColor(R.color.common_gray));
                this.eyeStrainOption3.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption3.setTextColor(getResources().getColor(R.color.common_gray));
                this.eyeStrainOption4.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption4.setTextColor(getResources().getColor(R.color.common_gray));
                this.eyeStrainOption1.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.eyeStrainOption1.setTextColor(getResources().getColor(R.color.common_gray));
                break;
        }
    }

    /**
     * Positions are screen indexes from (s + 1) % 3. A negative result, such as -1 from a stored
     * -2, reaches default and leaves the row unchanged.
     */
    final void highlightOrientation(int position) {
        switch (position) {
            case 0:
                this.orientationOption1.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.orientationOption1.setTextColor(getResources().getColor(R.color.common_white));
                this.orientationOption2.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.orientationOption2.setTextColor(getResources().getColor(R.color.common_gray));
                this.orientationOption3.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.orientationOption3.setTextColor(getResources().getColor(R.color.common_gray));
                return;
            case 1:
                this.orientationOption2.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.orientationOption2.setTextColor(getResources().getColor(R.color.common_white));
                this.orientationOption1.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.orientationOption1.setTextColor(getResources().getColor(R.color.common_gray));
                this.orientationOption3.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.orientationOption3.setTextColor(getResources().getColor(R.color.common_gray));
                return;
            case 2:
                this.orientationOption3.setBackgroundColor(getResources().getColor(R.color.common_text_blue));
                this.orientationOption3.setTextColor(getResources().getColor(R.color.common_white));
                this.orientationOption2.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.orientationOption2.setTextColor(getResources().getColor(R.color.common_gray));
                this.orientationOption1.setBackgroundColor(getResources().getColor(R.color.common_white));
                this.orientationOption1.setTextColor(getResources().getColor(R.color.common_gray));
                return;
            default:
                return;
        }
    }

    /**
     * Converts a screen index back to the stored value with (i + 2) % 3, the inverse of the
     * display shift: screen 0 stores 2, screen 1 stores 0 and screen 2 stores 1. keepProperties is
     * set before saving. The font cache reset runs on a new thread, so this method returns before
     * that work finishes.
     */
    final void setScreenOrientation(int orientationIndex) {
        if (this.orientationText != null) {
            this.orientationText.setText(orientationOptions[orientationIndex]);
        }
        int actualOrientation = (orientationIndex + 2) % 3;
        keepProperties = true;
        ReadSettings.getInstance().setChanged(true);
        ReadSettings.getInstance().saveScreenSet(actualOrientation);
        new Thread(new ResetFontCacheRunnable(this)).start();
    }
    
    /**
     * The badge shows when the saved update version is non-empty and sorts after the installed
     * version name. The names are compared part by part, numerically where both parts are digits,
     * so "1.10" sorts after "1.9". If the package lookup fails, the installed name is treated as
     * empty.
     */
    public void updateAboutBadge(){
    	UpdateInfo info = UpdatePrefs.loadUpdateInfo();
    	String vname = "";
    	try {
			PackageManager manager = getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), 0);
			vname = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	String infoVersion = info.getVersion();
    	if(!TextUtils.isEmpty(infoVersion) && AppHelper.compareVersionNames(vname, infoVersion)<0){
    		// The version label is written only in the no-badge branch, so while the badge is
    		// visible the label keeps its previous text.
    		aboutPoint.setVisibility(View.VISIBLE);
    	}else{
    		aboutPoint.setVisibility(View.INVISIBLE);
    		aboutNumText.setText("V"+vname);
    	}
    }
    
    /**
     * Catches Error as well as Exception, so any failure of the feedback sync, including linkage
     * errors, is printed and does not stop onCreate.
     */
    public void syncSettings(){
    	try{
            FeedbackManager.getFeedbackAgent(this).sync();
    	}catch(Exception e){
    		e.printStackTrace();
    	}catch(Error e){
    		e.printStackTrace();
    	}
    }
    
	/**
	 * Compares the package name, ignoring case, against three literal names; any other name
	 * returns false.
	 */
	private boolean isFeedbackPackage() {
		String packageName = getPackageName();
		if(packageName.compareToIgnoreCase("com.tormelin")==0
				||packageName.compareToIgnoreCase("com.fenlevel.swreader")==0
				||packageName.compareToIgnoreCase("com.tormelin.play")==0){
			return true;
		}
		return false;
	}
}
