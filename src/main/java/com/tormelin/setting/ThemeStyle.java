package com.tormelin.setting;

import android.graphics.PointF;

/**
 * One reading scheme (a SettingScheme/<name>/scheme.ini): background, text and layout values.
 * Background type 1 is a wallpaper from the assets, any other type a plain colour.
 */
public class ThemeStyle {
	/**
	 * This is 0 until set, which reads as a plain colour.
	 */
	private int backgroundType;
	private String wallpaperPath;
	private int backgroundColor;
	private int textColor;
	private int textSize;
	private int lineSpacing;
	private int paragraphSpacing;
	private int charSpacing;
	private String fontPath;
	private String typefacePath;
	private String textureName;
	private long createTime;
	private String fontStyleName;
	/** The two points of the colour picker's gradient. */
	private PointF[] wallpaperPoints;
	/** The colour picker's start position, x and y. */
	private float[] wallpaperOffset;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;

	public int getBackgroundType() {
		return backgroundType;
	}

	public void setBackgroundType(int backgroundType) {
		this.backgroundType = backgroundType;
	}

	public String getWallpaperPath() {
		return wallpaperPath;
	}

	public void setWallpaperPath(String wallpaperPath) {
		this.wallpaperPath = wallpaperPath;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public int getParagraphSpacing() {
		return paragraphSpacing;
	}

	public void setParagraphSpacing(int paragraphSpacing) {
		this.paragraphSpacing = paragraphSpacing;
	}

	public int getCharSpacing() {
		return charSpacing;
	}

	public void setCharSpacing(int charSpacing) {
		this.charSpacing = charSpacing;
	}

	public void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}

	public void setTypefacePath(String typefacePath) {
		this.typefacePath = typefacePath;
	}

	public void setTextureName(String textureName) {
		this.textureName = textureName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setFontStyleName(String fontStyleName) {
		this.fontStyleName = fontStyleName;
	}

	/**
	 * This returns the array itself, not a copy, so changing it changes this style.
	 */
	public PointF[] getWallpaperPoints() {
		return wallpaperPoints;
	}

	/**
	 * The array is stored as given, without copying.
	 */
	public void setWallpaperPoints(PointF[] wallpaperPoints) {
		this.wallpaperPoints = wallpaperPoints;
	}

	public float[] getWallpaperOffset() {
		return wallpaperOffset;
	}

	public void setWallpaperOffset(float[] wallpaperOffset) {
		this.wallpaperOffset = wallpaperOffset;
	}

	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}

	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	/** The colour style of a scheme whose page is a colour of its own (getCustomColor); 1 is a wallpaper. */
	public static int getCustomStyle() {
		return 0;
	}

	/**
	 * This is backgroundType as is: 1 is a wallpaper (getColorScheme), and getCustomStyle's 0 is a
	 * colour (getCustomColor). getStyle sets only these two.
	 */
	public int getColorStyle() {
		return backgroundType;
	}

	/**
	 * This is only meaningful when the type is not 1; a wallpaper scheme from getStyle may leave
	 * it 0.
	 */
	public int getCustomColor() {
		return backgroundColor;
	}

	/** The wallpaper of a scheme whose page is one. */
	public String getColorScheme() {
		return wallpaperPath;
	}

	public String getTypeface() {
		return fontStyleName;
	}

	/** A scheme keeps no indent or chapter name line: applying it keeps the reader's. */
	public int getIndent() {
		// It is read from ReadSettings on each call, so it follows the reader's current setting,
		// not the one at the time the scheme was made.
		return ReadSettings.getInstance().getIndentMode();
	}

	public boolean isShowChapterName() {
		return ReadSettings.getInstance().isShowChapterName();
	}

	/**
	 * getStyle sets no padding, so its styles give 0 for all four margins.
	 */
	public int getLeftMargin() {
		return paddingLeft;
	}

	public int getTopMargin() {
		return paddingTop;
	}

	public int getRightMargin() {
		return paddingRight;
	}

	public int getBottomMargin() {
		return paddingBottom;
	}
}
