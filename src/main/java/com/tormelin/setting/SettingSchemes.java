/*
 * Saves the current reading settings as a scheme file and applies a saved scheme back to them.
 * create writes scheme.ini line by line from ReadSettings, with fixed "null" placeholders, and
 * refresh wraps it so the failure is only logged. load and getStyle both go through read, which
 * turns the file into a key map. load pushes the parsed values into ReadSettings, while getStyle
 * builds a ThemeStyle without changing the settings. Any key missing from the map is skipped, so a
 * file with fewer keys still loads.
 */
package com.tormelin.setting;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.fenlevel.pandreader.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

/**
 * The reading schemes under SettingScheme/: a folder each, holding a scheme.ini of key=value
 * lines in the order and with the key lengths that SettingFont.loadSchemes reads.
 */
public final class SettingSchemes {

	private SettingSchemes() {
	}

	/**
	 * Writes the current reading settings as the default scheme (the folder named
	 * otherSetting_label_defaultScheme).
	 */
	public static void create() throws IOException {
		ReadSettings rs = ReadSettings.getInstance();
		File folder = new File(FileUtil.FileStorage.resolvePath("SettingScheme/"),
				ApplicationInit.appContext.getString(R.string.otherSetting_label_defaultScheme));
		folder.mkdirs();
		// ReadSettings' background type 2 is the plain colour; the scheme's type 1 is the wallpaper.
		boolean wallpaper = rs.getBackgroundType() != 2 && rs.getBackgroundImagePath() != null;
		StringBuilder ini = new StringBuilder();
		// Only 1 and 0 are written here; on reading, any value other than "1" counts as a plain
		// colour.
		ini.append("backgroundType=").append(wallpaper ? 1 : 0).append('\n');
		// Exactly one of backgroundImagePath and backgroundColor is written, so load picks the
		// branch from backgroundType and from whichever key is present.
		if (wallpaper) {
			ini.append("backgroundImagePath=").append(rs.getBackgroundImagePath()).append('\n');
		} else {
			ini.append("backgroundColor=").append(rs.getBackgroundColor()).append('\n');
		}
		ini.append("textColor=").append(rs.getTextColor()).append('\n');
		ini.append("textSize=").append(rs.getTextSize()).append('\n');
		ini.append("rowSpacing=").append(rs.getLineSpacing()).append('\n');
		// The paragraph spacing is cut to an int because load reads paraSpan back with
		// Integer.parseInt, which would fail on a decimal such as "1.5".
		ini.append("paraSpan=").append((int) rs.getParagraphSpacing()).append('\n');
		ini.append("charSpan=").append(rs.getCharSpacing()).append('\n');
		// These keys are written with the literal text "null", and nothing in load or getStyle
		// reads them.
		ini.append("fontPath=null\n");
		ini.append("fontStylePath=null\n");
		ini.append("textureImg=null\n");
		ini.append("createTime=").append(System.currentTimeMillis()).append('\n');
		ini.append("fontStyleName=").append(rs.getFontName()).append('\n');
		// no colour-picker points or offsets yet: "null" lines read as ColorPickerView.defaultValue
		ini.append("null\nnull\nnull\nnull\nnull\nnull\n");
		ini.append("paddingLeft=").append(rs.getPaddingLeft()).append('\n');
		ini.append("paddingTop=").append(rs.getPaddingTop()).append('\n');
		ini.append("paddingRight=").append(rs.getPaddingRight()).append('\n');
		ini.append("paddingBottom=").append(rs.getPaddingBottom()).append('\n');
		// The FileWriter replaces any scheme.ini already in the folder, so the default scheme
		// always reflects only the latest settings.
		FileWriter writer = new FileWriter(new File(folder, "scheme.ini"));
		try {
			writer.write(ini.toString());
		} finally {
			writer.close();
		}
	}

	/**
	 * Writes the default scheme again from the current reading settings.
	 */
	public static void refresh() {
		try {
			create();
		} catch (IOException e) {
			Logger.e(e);
		}
	}

	/**
	 * Takes the scheme of the folder (its scheme.ini) into the reading settings; a folder without
	 * one changes nothing.
	 */
	public static void load(File schemeFolder) {
		HashMap<String, String> values = read(schemeFolder);
		if (values == null) {
			return;
		}
		ReadSettings rs = ReadSettings.getInstance();
		try {
			// A wallpaper scheme sets background mode 0, and a colour scheme sets mode 2. With
			// neither key present, the background is left as it was.
			if ("1".equals(values.get("backgroundType"))) {
				rs.setBackgroundImagePath(values.get("backgroundImagePath"));
				rs.setBackgroundMode(0);
			} else if (values.containsKey("backgroundColor")) {
				rs.setBackgroundColor(Integer.parseInt(values.get("backgroundColor")), -1);
				rs.setBackgroundMode(2);
			}
			if (values.containsKey("textColor")) {
				rs.setTextColor(Integer.parseInt(values.get("textColor")));
			}
			if (values.containsKey("textSize")) {
				rs.setTextSize(Integer.parseInt(values.get("textSize")), true);
			}
			if (values.containsKey("rowSpacing")) {
				rs.setLineSpacing(Integer.parseInt(values.get("rowSpacing")));
			}
			if (values.containsKey("paraSpan")) {
				rs.setParagraphSpacing(Integer.parseInt(values.get("paraSpan")));
			}
			if (values.containsKey("charSpan")) {
				rs.setCharSpacing(Integer.parseInt(values.get("charSpan")));
			}
			String fontName = values.get("fontStyleName");
			if (fontName != null && fontName.length() > 0) {
				rs.setTypefaceName(fontName);
			}
			// The four paddings are read together once paddingLeft is present. A missing or
			// non-numeric one throws inside parseInt, and the catch below ends the load there.
			if (values.containsKey("paddingLeft")) {
				rs.setPaddingLeft(Integer.parseInt(values.get("paddingLeft")));
				rs.setPaddingTop(Integer.parseInt(values.get("paddingTop")));
				rs.setPaddingRight(Integer.parseInt(values.get("paddingRight")));
				rs.setPaddingBottom(Integer.parseInt(values.get("paddingBottom")));
			}
		} catch (RuntimeException e) {
			// a damaged line stops the scheme there; what was read before it stays
			Logger.e(e);
		}
		// The settings are marked changed even when parsing stopped early, because the values set
		// before the failure have already been applied.
		rs.setChanged(true);
	}

	/**
	 * The scheme of that name (SettingScheme/name/scheme.ini): its page and text colours and
	 * wallpaper; null where there is none.
	 */
	public static ThemeStyle getStyle(String name) {
		HashMap<String, String> values = read(new File(FileUtil.FileStorage.resolvePath("SettingScheme/"), name));
		if (values == null) {
			return null;
		}
		ThemeStyle style = new ThemeStyle();
		// As in load, only the text "1" means wallpaper. A missing or other value gives type 0.
		style.setBackgroundType("1".equals(values.get("backgroundType")) ? 1 : 0);
		style.setWallpaperPath(values.get("backgroundImagePath"));
		try {
			if (values.containsKey("backgroundColor")) {
				style.setBackgroundColor(Integer.parseInt(values.get("backgroundColor")));
			}
			// With no textColor key, parseInt receives null and throws. The catch logs it, and the
			// style is returned with its text colour left unset.
			style.setTextColor(Integer.parseInt(values.get("textColor")));
		} catch (RuntimeException e) {
			Logger.e(e);
		}
		// the picker's markers are kept with the settings, not in the scheme
		boolean night = ReadSettings.getInstance().isNightMode();
		style.setWallpaperPoints(night ? ReadSettings.getNightPoints() : ReadSettings.getDayPoints());
		style.setWallpaperOffset(night ? ReadSettings.getNightPositions() : ReadSettings.getDayPositions());
		return style;
	}

	/** the key=value lines of the folder's scheme.ini; null where it has none */
	private static HashMap<String, String> read(File schemeFolder) {
		HashMap<String, String> values = new HashMap<String, String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(new File(schemeFolder, "scheme.ini")));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// The key ends at the first '=', so "fontStyleName=a=b" gives the value "a=b".
					// Lines without '=', such as the "null" lines, or lines starting with '=' are
					// skipped. A repeated key keeps its last value.
					int eq = line.indexOf('=');
					if (eq > 0) {
						values.put(line.substring(0, eq), line.substring(eq + 1));
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Logger.e(e);
			return null;
		}
		return values;
	}
}
