/*
 * Holds the reader's settings as a lazily built process-wide singleton. load copies every stored
 * key into fields, getters return those fields, and most setters write both the field and the
 * preference with a synchronous commit. A few values are read from storage on every call rather
 * than cached. The padding setters also push pixel margins into TextDraw's static fields and flag
 * LayoutPadding. resetTemp, release and restoreDefaults all go through load, so anything held only
 * in memory is replaced by the stored value.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.ReadPageOverlay;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.LayoutPadding;
import com.tormelin.common.view.ColorPickerView;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.power.SavePower;
import com.fenlevel.pandreader.R;

import java.io.InputStream;

/**
 * The reader's settings, kept in the SharedPreferences "read_setting". Values are read once into
 * memory; a setter changes the value in memory and stores it, except where its save flag is false
 * (a value that holds until resetTemp) and for setMode, which apply stores.
 */
public class ReadSettings {
	private static final String PREFS = "read_setting";

	/**
	 * Built on the first getInstance call and never cleared.
	 */
	private static ReadSettings instance;

	private final SharedPreferences prefs;

	/**
	 * Public, so code that assigns it directly changes only memory; setFullScreen is what stores
	 * it.
	 */
	public boolean fullScreen;
	private boolean nightMode;
	private int textSize;
	private int charSpacing;
	private int lineSpacing;
	private float paragraphSpacing;
	private int indentMode;
	private int emptyLineMode;
	private String fontName;
	private String boldStyle;
	private String italicStyle;
	private String underlineStyle;
	private boolean normalStyle;
	private int dayTextColor;
	private int nightTextColor;
	private int dayBackgroundColor;
	private int nightBackgroundColor;
	private String backgroundImagePath;
	private int backgroundType;
	private int brightness;
	private boolean autoBrightness;
	private boolean brightnessTouchChange;
	private int powerMode;
	private int batteryState;
	private int orientation;
	private int turnMode;
	private int pageAnimation;
	private boolean animationEnabled;
	private boolean showChapterName;
	private boolean showReadDetail;
	private boolean showRightSide;
	private boolean gestureEnabled;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	private int rollingType;
	private int rollingSpeed;
	private int sortType;
	private int sortFlag;
	private int eyeStrainIndex;
	private boolean saveOneLine;
	private boolean alwaysTurnNext;
	private boolean turnBySoundKey;
	private boolean downloadAnimation;
	private boolean downloadSound;
	/**
	 * Held only in memory and not read by load, so a reload leaves it as it was.
	 */
	private boolean changed;
	private int changeType;
	private int noteColorIndex;
	private String themeCode;

	private ReadSettings() {
		// ApplicationInit.appContext must already be set before the first getInstance call, or
		// this fails.
		prefs = ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		load();
	}

	/**
	 * The method is synchronized so two threads that call it at the same time cannot build two
	 * instances over the same preferences.
	 */
	public static synchronized ReadSettings getInstance() {
		if (instance == null) {
			instance = new ReadSettings();
		}
		return instance;
	}

	/** Drops the values that were changed without saving; they are read again from storage. */
	public static synchronized void resetTemp() {
		// Before the first getInstance call there is nothing held in memory, so nothing is done.
		if (instance != null) {
			instance.load();
		}
	}

	private void load() {
		fullScreen = prefs.getBoolean("fullScreen", true);
		nightMode = prefs.getBoolean("nightMode", false);
		// The default level 6 gives 18 sp under getTextSize's rule of level plus 12.
		textSize = prefs.getInt("textSize", 6);
		charSpacing = prefs.getInt("charSpacing", 0);
		lineSpacing = prefs.getInt("lineSpacing", 8);
		paragraphSpacing = prefs.getFloat("paragraphSpacing", 1.0f);
		indentMode = prefs.getInt("indentMode", 1);
		emptyLineMode = prefs.getInt("emptyLineMode", 0);
		fontName = prefs.getString("fontName", "");
		boldStyle = prefs.getString("boldStyle", null);
		italicStyle = prefs.getString("italicStyle", null);
		underlineStyle = prefs.getString("underlineStyle", null);
		normalStyle = prefs.getBoolean("normalStyle", true);
		dayTextColor = prefs.getInt("dayTextColor", Color.BLACK);
		nightTextColor = prefs.getInt("nightTextColor", Color.GRAY);
		dayBackgroundColor = prefs.getInt("dayBackgroundColor", 0xFFF4ECD8);
		nightBackgroundColor = prefs.getInt("nightBackgroundColor", 0xFF1C1C1C);
		backgroundImagePath = prefs.getString("backgroundImagePath", null);
		// The default 2 means a page of plain colour with no image, as getBackgroundType
		// describes.
		backgroundType = prefs.getInt("backgroundType", 2);
		// The default 150 lies inside the 0 to 255 range of getBrightness.
		brightness = prefs.getInt("brightness", 150);
		autoBrightness = prefs.getBoolean("autoBrightness", true);
		brightnessTouchChange = prefs.getBoolean("brightnessTouchChange", false);
		powerMode = prefs.getInt("powerMode", 0);
		batteryState = prefs.getInt("batteryState", 0);
		orientation = prefs.getInt("orientation", 0);
		turnMode = prefs.getInt("turnMode", 1);
		pageAnimation = prefs.getInt("pageAnimation", 0);
		animationEnabled = prefs.getBoolean("animationEnabled", true);
		showChapterName = prefs.getBoolean("showChapterName", true);
		showReadDetail = prefs.getBoolean("showReadDetail", true);
		showRightSide = prefs.getBoolean("showRightSide", false);
		gestureEnabled = prefs.getBoolean("gestureEnabled", true);
		paddingLeft = prefs.getInt("paddingLeft", 10);
		paddingTop = prefs.getInt("paddingTop", 10);
		paddingRight = prefs.getInt("paddingRight", 10);
		paddingBottom = prefs.getInt("paddingBottom", 10);
		rollingType = prefs.getInt("rollingType", 0);
		// The speed key includes the rolling type, so rollingType must be loaded first. For
		// example, type 1 reads "rollingSpeed1".
		rollingSpeed = prefs.getInt("rollingSpeed" + rollingType, 50);
		sortType = prefs.getInt("sortType", 0);
		sortFlag = prefs.getInt("sortFlag", 0);
		eyeStrainIndex = prefs.getInt("eyeStrainIndex", 0);
		saveOneLine = prefs.getBoolean("saveOneLine", false);
		alwaysTurnNext = prefs.getBoolean("alwaysTurnNext", false);
		turnBySoundKey = prefs.getBoolean("turnBySoundKey", true);
		downloadAnimation = prefs.getBoolean("downloadAnimation", true);
		downloadSound = prefs.getBoolean("downloadSound", false);
		noteColorIndex = prefs.getInt("noteColorIndex", 0);
		themeCode = prefs.getString("themeCode", "");
	}

	private SharedPreferences.Editor edit() {
		return prefs.edit();
	}

	/** Stores the day or night mode that setMode chose. */
	public void apply(Context context) {
		// The context is not used, and only nightMode is written. The boolean that commit returns
		// is ignored.
		edit().putBoolean("nightMode", nightMode).commit();
	}

	/** Stores whether the app is on its first start (the shelf clears it when a new version starts). */
	public void setFirstStart(boolean firstStart) {
		// firstStart has no field and load never reads it; this class only writes it.
		edit().putBoolean("firstStart", firstStart).commit();
	}

	/** Back to the first-start values: everything stored is removed. */
	public void restoreDefaults() {
		// clear removes every key in "read_setting", including firstStart and the colour picker's
		// saved markers. The "font" preferences are a separate file and are kept.
		edit().clear().commit();
		load();
		// the pages' margins take the default paddings too
		setPaddingLeft(paddingLeft);
		setPaddingTop(paddingTop);
		setPaddingRight(paddingRight);
		setPaddingBottom(paddingBottom);
	}

	/** Called as an activity goes away: the values stay, unsaved changes are dropped. */
	public void release() {
		// Unsaved values, such as a setMode without apply or a setTextSize with save false, return
		// to their stored values.
		load();
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		// commit writes to disk on the calling thread before returning; every setter here does the
		// same.
		this.fullScreen = fullScreen;
		edit().putBoolean("fullScreen", fullScreen).commit();
	}

	public boolean isNightMode() {
		return nightMode;
	}

	public boolean isDayMode() {
		return !nightMode;
	}

	/** Switches day or night for now; apply stores it. */
	public void setMode(boolean night) {
		// Until apply runs, getDefaultMode still returns the old stored mode, and any load puts
		// this field back to it.
		nightMode = night;
	}

	/** The stored mode, true for night. */
	public boolean getDefaultMode() {
		return prefs.getBoolean("nightMode", false);
	}

	/** The font size level; the size in sp is the level plus 12. */
	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize, boolean save) {
		// With save false the new size stays only until the next load.
		this.textSize = textSize;
		if (save) {
			edit().putInt("textSize", textSize).commit();
		}
	}

	public int getCharSpacing() {
		return charSpacing;
	}

	public void setCharSpacing(int charSpacing) {
		this.charSpacing = charSpacing;
		// HorizontalSpacingDialogListener passes the list position here unchanged.
		edit().putInt("charSpacing", charSpacing).commit();
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
		edit().putInt("lineSpacing", lineSpacing).commit();
	}

	public float getParagraphSpacing() {
		return paragraphSpacing;
	}

	public void setParagraphSpacing(float paragraphSpacing) {
		this.paragraphSpacing = paragraphSpacing;
		edit().putFloat("paragraphSpacing", paragraphSpacing).commit();
	}

	public int getIndentMode() {
		return indentMode;
	}

	public void setIndent(int indentMode) {
		this.indentMode = indentMode;
		edit().putInt("indentMode", indentMode).commit();
	}

	public int getEmptyLineMode() {
		return emptyLineMode;
	}

	public void setEmptyLineCount(int emptyLineMode) {
		this.emptyLineMode = emptyLineMode;
		// The key is "emptyLineMode" whatever the setter's name says.
		edit().putInt("emptyLineMode", emptyLineMode).commit();
	}

	public String getFontName() {
		return fontName;
	}

	public void setTypefaceName(String fontName) {
		this.fontName = fontName;
		edit().putString("fontName", fontName).commit();
	}

	/** The font file chosen for day mode, kept by the settings screen in the "font" preferences. */
	public String getDayFontStyle() {
		// This is read from the "font" file on every call and not cached, so a change there shows
		// at once.
		return ApplicationInit.appContext.getSharedPreferences("font", Context.MODE_PRIVATE).getString("fontStyleDayMode", "");
	}

	public String getNightFontStyle() {
		return ApplicationInit.appContext.getSharedPreferences("font", Context.MODE_PRIVATE).getString("fontStyleNightMode", "");
	}

	/** The bold style name, or null when the text is not bold; likewise italic and underline. */
	public String getBoldStyle() {
		return boldStyle;
	}

	public void setBoldStyle(String boldStyle) {
		this.boldStyle = boldStyle;
		// On Android, putString with null removes the key, so a null style reads back as null
		// after load.
		edit().putString("boldStyle", boldStyle).commit();
	}

	public String getItalicStyle() {
		return italicStyle;
	}

	public void setItalicStyle(String italicStyle) {
		this.italicStyle = italicStyle;
		edit().putString("italicStyle", italicStyle).commit();
	}

	public String getUnderlineStyle() {
		return underlineStyle;
	}

	public void setUnderlineStyle(String underlineStyle) {
		this.underlineStyle = underlineStyle;
		edit().putString("underlineStyle", underlineStyle).commit();
	}

	public void setNormalStyle(boolean normalStyle) {
		this.normalStyle = normalStyle;
		edit().putBoolean("normalStyle", normalStyle).commit();
	}

	/** The text colour of the current mode. */
	public int getTextColor() {
		return nightMode ? nightTextColor : dayTextColor;
	}

	public void setTextColor(int color) {
		// Only the colour of the current mode is changed; call setMode first to change the other
		// mode's colour.
		if (nightMode) {
			nightTextColor = color;
			edit().putInt("nightTextColor", color).commit();
		} else {
			dayTextColor = color;
			edit().putInt("dayTextColor", color).commit();
		}
	}

	public int getDayTextColor() {
		return dayTextColor;
	}

	public int getNightTextColor() {
		return nightTextColor;
	}

	/** The page information (time, progress) in the text colour, lighter. */
	public int getInfoColor() {
		// The RGB part of the text colour is kept and the alpha becomes 0x99. Black 0xFF000000,
		// for example, becomes 0x99000000.
		return (getTextColor() & 0x00FFFFFF) | 0x99000000;
	}

	/** The page colour of the current mode. */
	public int getBackgroundColor() {
		// The result follows the in-memory mode, so it changes at once after setMode, before
		// apply.
		return nightMode ? nightBackgroundColor : dayBackgroundColor;
	}

	/** Sets the page colour of the current mode; the second colour of a gradient is not kept. */
	public void setBackgroundColor(int color, int secondColor) {
		if (nightMode) {
			nightBackgroundColor = color;
			edit().putInt("nightBackgroundColor", color).commit();
		} else {
			dayBackgroundColor = color;
			edit().putInt("dayBackgroundColor", color).commit();
		}
	}

	public String getBackgroundImagePath() {
		return backgroundImagePath;
	}

	public void setBackgroundImagePath(String backgroundImagePath) {
		this.backgroundImagePath = backgroundImagePath;
		edit().putString("backgroundImagePath", backgroundImagePath).commit();
	}

	/** 2 when the page is the solid background colour; otherwise it shows the background image. */
	public int getBackgroundType() {
		return backgroundType;
	}

	public void setBackgroundMode(int backgroundType) {
		this.backgroundType = backgroundType;
		edit().putInt("backgroundType", backgroundType).commit();
	}

	/**
	 * The page background image as a drawable (the one the reading page draws, see
	 * ReadPageOverlay), or null when the page is the solid colour or the image cannot be read.
	 */
	public Drawable loadBackground(Context context) {
		// ReadPageOverlay is not called when the page is plain colour or no image path is set.
		if (backgroundType == 2 || backgroundImagePath == null) {
			return null;
		}
		Bitmap bitmap = ReadPageOverlay.getInstance().loadBackground(context);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	/** Whether the text colour is the user's own rather than one of the palette's. */
	public void setCustomColor(boolean customColor) {
		edit().putBoolean("customColor", customColor).commit();
	}

	/** The reading scheme applied last (its SettingScheme folder's name). */
	public void setSchemeName(String schemeName) {
		edit().putString("schemeName", schemeName).commit();
	}

	/** A scheme's colour style: 1 shows its wallpaper (setColorScheme), another its page colour (setCustomColor). */
	public void setColorStyle(int style) {
		// Style 1 sets backgroundType 0, which shows the image; any other value sets 2, the plain
		// colour.
		setBackgroundMode(style == 1 ? 0 : 2);
	}

	/** The page colour of a scheme of its own colour. */
	public void setCustomColor(int color) {
		setBackgroundColor(color, -1);
	}

	public void setColorScheme(String wallpaperPath) {
		setBackgroundImagePath(wallpaperPath);
	}

	/** The reading brightness, 0 to 255. */
	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
		edit().putInt("brightness", brightness).commit();
	}

	public boolean isAutoBrightness() {
		return autoBrightness;
	}

	public void setAutoBrightness(boolean autoBrightness) {
		this.autoBrightness = autoBrightness;
		edit().putBoolean("autoBrightness", autoBrightness).commit();
	}

	public boolean isBrightnessTouchChange() {
		return brightnessTouchChange;
	}

	public void setBrightnessTouchChange(boolean brightnessTouchChange) {
		this.brightnessTouchChange = brightnessTouchChange;
		edit().putBoolean("brightnessTouchChange", brightnessTouchChange).commit();
	}

	/** While power saving is on it sets the brightness: the reader's brightness bar changes nothing. */
	public boolean isBrightnessLocked() {
		// The result comes from powerMode, which load reads but no method in this class sets.
		return powerMode == SavePower.POWER_MODE_SAVE;
	}

	/** SavePower.POWER_MODE_SAVE when power saving is on. */
	public int getPowerMode() {
		return powerMode;
	}

	/** SavePower.LOW_BATTERY while the battery is low. */
	public int getBatteryState() {
		return batteryState;
	}

	public void setBatteryState(int batteryState) {
		this.batteryState = batteryState;
		edit().putInt("batteryState", batteryState).commit();
	}

	/**
	 * Whether the power mode service is bound. Each activity binds it for itself on resume (while
	 * the battery is low) and unbinds it on pause, so none is bound when this is asked.
	 */
	public boolean isServiceBound() {
		return false;
	}

	/** 0 portrait, 1 landscape, 2 as the device is held. */
	public int getOrientation() {
		return orientation;
	}

	public void saveScreenSet(int orientation) {
		this.orientation = orientation;
		// Only 0, 1 and 2 have a meaning under getOrientation; other values are stored unchecked.
		edit().putInt("orientation", orientation).commit();
	}

	/** 1 turns pages, 0 scrolls. */
	public int getTurnMode() {
		return turnMode;
	}

	public void setFlipMode(int turnMode) {
		this.turnMode = turnMode;
		edit().putInt("turnMode", turnMode).commit();
	}

	/**
	 * At the end of the scrolled text: 0 asks for the next chapter on any forward drag, any other
	 * value only on a drag of more than 4px. No screen sets it; it holds the stored value.
	 */
	public int getSwipeMode() {
		// Read from storage on every call, like getNoteDisplayMode and getScale; nothing is
		// cached.
		return prefs.getInt("swipeMode", 1);
	}

	/**
	 * 1 aligns a paragraph's notes by its blank first or last line; any other value aligns every
	 * paragraph's notes the same way. No screen sets it; it holds the stored value.
	 */
	public int getNoteDisplayMode() {
		return prefs.getInt("noteDisplayMode", 1);
	}

	/** The picture the page shows for a book image that cannot be read (a grey square). */
	public InputStream getDefaultImageStream() {
		return ApplicationInit.appContext.getResources().openRawResource(R.drawable.read_image_default);
	}

	/** The factor image sizes are scaled by on the page; no screen sets it, it holds the stored value. */
	public float getScale() {
		return prefs.getFloat("scale", 1.0f);
	}

	/** The page-turn animation chosen. */
	public int getPageAnimation() {
		return pageAnimation;
	}

	public void setFlipOption(int pageAnimation) {
		this.pageAnimation = pageAnimation;
		edit().putInt("pageAnimation", pageAnimation).commit();
	}

	public boolean isAnimationEnabled() {
		return animationEnabled;
	}

	public void setFlipEnabled(boolean animationEnabled) {
		this.animationEnabled = animationEnabled;
		edit().putBoolean("animationEnabled", animationEnabled).commit();
	}

	public boolean isShowChapterName() {
		return showChapterName;
	}

	public void setShowChapterName(boolean showChapterName) {
		this.showChapterName = showChapterName;
		edit().putBoolean("showChapterName", showChapterName).commit();
	}

	public boolean isShowReadDetail() {
		return showReadDetail;
	}

	public void setShowReadDetail(boolean showReadDetail) {
		this.showReadDetail = showReadDetail;
		edit().putBoolean("showReadDetail", showReadDetail).commit();
	}

	public boolean isShowRightSide() {
		return showRightSide;
	}

	public void setShowRightSide(boolean showRightSide) {
		this.showRightSide = showRightSide;
		edit().putBoolean("showRightSide", showRightSide).commit();
	}

	/** Whether swipes on the page edge change the brightness. */
	public boolean isGestureEnabled() {
		return gestureEnabled;
	}

	public void setRightGestureEnabled(boolean gestureEnabled) {
		this.gestureEnabled = gestureEnabled;
		edit().putBoolean("gestureEnabled", gestureEnabled).commit();
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	/** A padding set here is at once the margin of the pages a reader lays out, as TextDraw's margins and LayoutPadding. */
	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
		edit().putInt("paddingLeft", paddingLeft).commit();
		// AppHelper.dipToPxInt converts the dp padding to pixels before it is assigned to the
		// static margin.
		TextDraw.leftMargin = AppHelper.dipToPxInt(paddingLeft);
		LayoutPadding.setDirty(true);
	}

	public int getPaddingTop() {
		return paddingTop;
	}

	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
		edit().putInt("paddingTop", paddingTop).commit();
		// topMargin, sTextSizePx and topBarHeight all receive the same pixel value in one chained
		// assignment.
		TextDraw.topMargin = TextDraw.sTextSizePx = TextDraw.topBarHeight = AppHelper.dipToPxInt(paddingTop);
		LayoutPadding.setDirty(true);
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
		edit().putInt("paddingRight", paddingRight).commit();
		TextDraw.rightMargin = TextDraw.fontSize2 = AppHelper.dipToPxInt(paddingRight);
		LayoutPadding.setDirty(true);
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
		edit().putInt("paddingBottom", paddingBottom).commit();
		// bottomMargin2 and bottomBarHeight both take the bottom padding in pixels.
		TextDraw.bottomMargin2 = TextDraw.bottomBarHeight = AppHelper.dipToPxInt(paddingBottom);
		LayoutPadding.setDirty(true);
	}

	/** The auto-scroll mode; each mode keeps its own speed. */
	public int getRollingType() {
		return rollingType;
	}

	public void setRollingType(int rollingType) {
		this.rollingType = rollingType;
		// The new type's speed is read from storage, not memory, so an unsaved speed from a
		// setRollingSpeed call with save false is not carried over.
		this.rollingSpeed = prefs.getInt("rollingSpeed" + rollingType, 50);
		edit().putInt("rollingType", rollingType).commit();
	}

	/** The auto-scroll speed of the current mode. */
	public int getRollingSpeed() {
		return rollingSpeed;
	}

	public void setRollingSpeed(int rollingType, int rollingSpeed, boolean save) {
		// A speed for a type other than the current one changes only storage, and only when save
		// is true.
		if (rollingType == this.rollingType) {
			this.rollingSpeed = rollingSpeed;
		}
		if (save) {
			// The key holds the type it is given, so each mode's speed is stored apart.
			edit().putInt("rollingSpeed" + rollingType, rollingSpeed).commit();
		}
	}

	/**
	 * The time between two steps of auto page in ms, from the auto-scroll speed: 20 s at the
	 * slowest (0), 2 s at the fastest (99).
	 */
	public int getAutoPageInterval() {
		// Speed 50 gives 50 × 18000 / 99 = 9090 by integer division, and 20000 − 9090 = 10910 ms.
		return 20000 - rollingSpeed * 18000 / 99;
	}

	/** How the shelf and the file list are sorted. */
	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
		edit().putInt("sortType", sortType).commit();
	}

	/** The sort direction. */
	public int getSortFlag() {
		return sortFlag;
	}

	public void setSortFlag(int sortFlag) {
		this.sortFlag = sortFlag;
		edit().putInt("sortFlag", sortFlag).commit();
	}

	/** The eye-rest reminder option: an index of R.array.options_cumulate_time, 0 for off. */
	public int getEyeStrainIndex() {
		return eyeStrainIndex;
	}

	public void setCumulateTime(int eyeStrainIndex) {
		this.eyeStrainIndex = eyeStrainIndex;
		edit().putInt("eyeStrainIndex", eyeStrainIndex).commit();
	}

	public boolean isSaveOneLine() {
		return saveOneLine;
	}

	public void setSaveOneLine(boolean saveOneLine) {
		this.saveOneLine = saveOneLine;
		edit().putBoolean("saveOneLine", saveOneLine).commit();
	}

	public boolean isAlwaysTurnNext() {
		return alwaysTurnNext;
	}

	public void setAlwaysTurnNext(boolean alwaysTurnNext) {
		this.alwaysTurnNext = alwaysTurnNext;
		edit().putBoolean("alwaysTurnNext", alwaysTurnNext).commit();
	}

	public boolean isTurnBySoundKey() {
		return turnBySoundKey;
	}

	public void setTurnBySoundKey(boolean turnBySoundKey) {
		this.turnBySoundKey = turnBySoundKey;
		edit().putBoolean("turnBySoundKey", turnBySoundKey).commit();
	}

	public boolean isDownloadAnimation() {
		return downloadAnimation;
	}

	public void setDownloadAnimationEnabled(boolean downloadAnimation) {
		this.downloadAnimation = downloadAnimation;
		edit().putBoolean("downloadAnimation", downloadAnimation).commit();
	}

	public boolean isDownloadSound() {
		return downloadSound;
	}

	public void setDownloadSoundEnabled(boolean downloadSound) {
		this.downloadSound = downloadSound;
		edit().putBoolean("downloadSound", downloadSound).commit();
	}

	/** The colour of new notes, an index of ApplicationInit.getCoverColors(). */
	public int getNoteColorIndex() {
		return noteColorIndex;
	}

	public void setNoteColor(int noteColorIndex) {
		this.noteColorIndex = noteColorIndex;
		edit().putInt("noteColorIndex", noteColorIndex).commit();
	}

	/** The code of the skin chosen in the theme list; empty for the built-in one. */
	public String getThemeLabel() {
		return themeCode;
	}

	public void setThemeCode(String themeCode) {
		this.themeCode = themeCode;
		edit().putString("themeCode", themeCode).commit();
	}

	/** The colour picker's page and text colours of day mode: the page's first. */
	public static int[] getDayColors() {
		// The two getInstance calls return the same object once it exists; the day values are
		// returned whatever the current mode is.
		return new int[] { getInstance().dayBackgroundColor, getInstance().dayTextColor };
	}

	public static int[] getNightColors() {
		return new int[] { getInstance().nightBackgroundColor, getInstance().nightTextColor };
	}

	/** Where the colour picker's two markers stood in day mode; off the picker where none was kept. */
	public static PointF[] getDayPoints() {
		// Day points are read whatever the current mode is, while setColorPoints writes under the
		// current mode's key.
		return getInstance().readPoints("dayColorPoints");
	}

	public static PointF[] getNightPoints() {
		return getInstance().readPoints("nightColorPoints");
	}

	/** The colour picker's two shade bars in day mode, each from 0 to 1. */
	public static float[] getDayPositions() {
		return getInstance().readPositions("dayColorPositions");
	}

	public static float[] getNightPositions() {
		return getInstance().readPositions("nightColorPositions");
	}

	/** Keeps the colour picker's markers for the current mode. */
	public void setColorPoints(PointF[] points) {
		StringBuilder value = new StringBuilder();
		for (PointF p : points) {
			// Two points (0.5, 0.2) and (0.1, 0.9) are stored as "0.5,0.2,0.1,0.9,", with a
			// trailing comma.
			value.append(p.x).append(',').append(p.y).append(',');
		}
		// The key is chosen by the in-memory mode, so call setMode first to store the other mode's
		// markers.
		edit().putString(nightMode ? "nightColorPoints" : "dayColorPoints", value.toString()).commit();
	}

	public void setColorPositions(float[] positions) {
		StringBuilder value = new StringBuilder();
		for (float p : positions) {
			value.append(p).append(',');
		}
		edit().putString(nightMode ? "nightColorPositions" : "dayColorPositions", value.toString()).commit();
	}

	private PointF[] readPoints(String key) {
		float[] values = readFloats(key, 4);
		// ColorPickerView.defaultValue is parsed on each read; when nothing is stored, both points
		// take that value for x and y.
		float none = Float.parseFloat(ColorPickerView.defaultValue);
		return values == null ? new PointF[] { new PointF(none, none), new PointF(none, none) }
				: new PointF[] { new PointF(values[0], values[1]), new PointF(values[2], values[3]) };
	}

	private float[] readPositions(String key) {
		float[] values = readFloats(key, 2);
		// When nothing is stored, both shade bars read as 0.
		return values == null ? new float[2] : values;
	}

	private float[] readFloats(String key, int count) {
		// String.split drops the trailing empty piece that the final comma leaves. An absent key
		// gives "", which splits to one empty part, fewer than count, so null is returned.
		String[] parts = prefs.getString(key, "").split(",");
		if (parts.length < count) {
			return null;
		}
		float[] values = new float[count];
		for (int i = 0; i < count; i++) {
			// Only the first count parts are read; a part that is not a number makes
			// Float.parseFloat throw NumberFormatException.
			values[i] = Float.parseFloat(parts[i]);
		}
		return values;
	}

	/** What the colour picker was opened for: 1 the page's colours. */
	public void setModeSetting(int modeSetting) {
		// modeSetting has no field and no getter here; it is only written to storage.
		edit().putInt("modeSetting", modeSetting).commit();
	}

	/** Whether a screen changed the settings since the reader last took them (setChanged). */
	public boolean isChanged() {
		return changed;
	}

	/** What changed with it: 2 the colours. */
	public void setChangeType(int changeType) {
		// Held only in memory and not stored, and this class has no getter for it.
		this.changeType = changeType;
	}
}
