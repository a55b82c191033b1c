/*
 * Lists reading-setting schemes saved as subfolders of the resolved /SettingScheme/ folder. Each
 * onResume calls loadSchemes, which parses every folder's scheme.ini into a ThemeStyle, and then
 * showSchemeList binds SchemeAdapter and makes the ListView the whole content view. schemeDirs,
 * schemes and schemeCount are index-aligned and read directly by the adapter, so they must be
 * refreshed together before the list is shown. Row clicks go to a SchemeItemClickListener bound to
 * this activity.
 */
package com.tormelin.setting;

import android.app.AlertDialog;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.common.view.ColorPickerView;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class SettingFont extends BaseActivity {
	private ListView listView = null;
	private int schemeCount = 0;
	/**
	 * Index-aligned with schemes; the adapter uses each entry's folder name in the row title.
	 */
	File[] schemeDirs = null;
	ThemeStyle[] schemes = null;
	/**
	 * Created only after a scheme.ini parses to its end; if none has ever parsed, it stays null
	 * and the list gets no adapter.
	 */
	private SchemeAdapter adapter=null;
	AlertDialog schemeDialog;
	private AdapterView.OnItemClickListener itemClickListener = new SchemeItemClickListener(this);
	private View.OnClickListener primaryClickListener = new FontItemClickListener(
			this);
	private View.OnClickListener secondaryClickListener = new FontDeleteClickListener(
			this);
	Handler handler = new WaitingHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is built here but becomes the content view only in showSchemeList, which runs
		// from onResume.
		this.listView = new ListView(this);

	}

	final void showSchemeList() {

		this.listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		setContentView(listView);

	}

	final void loadSchemes() {
		String libPath = FileUtil.FileStorage.resolvePath("/SettingScheme/");
		File libFolder = new File(libPath);
		schemeDirs = libFolder.listFiles();
		// listFiles returns null when the folder is missing or is not a directory, and that case
		// counts as zero schemes.
		if (schemeDirs != null) {
			schemeCount = schemeDirs.length;
		} else {
			schemeCount = 0;
		}

		// Each entry first gets a default ThemeStyle, so a folder whose file fails to parse still
		// yields a row, holding the fields read before the failure.
		schemes = new ThemeStyle[schemeCount];
		for (int i = 0; i < schemeCount; i++) {
			schemes[i] = new ThemeStyle();
			String rootPath = schemeDirs[i].getAbsolutePath();
			String path = rootPath + "/scheme.ini";

			RandomAccessFile access = null;
			try {
				// scheme.ini 按行存储，截去每行的键名前缀后取值
				access = new RandomAccessFile(new File(path),
						"rw");
				// Each value line loses a fixed-length prefix through substring: 15 characters
				// here, then 20 or 16, 10, 9, 11, 9, 9, 9, 14, 11 and 11. A shorter line throws
				// and abandons this scheme.
				String userColor = access.readLine().substring(15);
				schemes[i].setBackgroundType(Integer.parseInt(userColor));
				// The second line depends on the first: type 1 means it holds a wallpaper path,
				// and any other type means it holds a background color integer.
				if (schemes[i].getBackgroundType() == 1) {
					String wallPath = access.readLine().substring(20);
					schemes[i].setWallpaperPath(wallPath);
				} else {
					String color = access.readLine().substring(16);
					schemes[i].setBackgroundColor(Integer.parseInt(color));
				}
				userColor = access.readLine().substring(10);
				schemes[i].setTextColor(Integer.parseInt(userColor));
				String color = access.readLine().substring(9);
				schemes[i].setTextSize(Integer.parseInt(color));
				color = access.readLine().substring(11);
				schemes[i].setLineSpacing(Integer.parseInt(color));
				color = access.readLine().substring(9);
				schemes[i].setParagraphSpacing(Integer.parseInt(color));
				color = access.readLine().substring(9);
				schemes[i].setCharSpacing(Integer.parseInt(color));
				String curPath = access.readLine().substring(9);
				// The literal text null on these path lines is stored as a real null.
				if (!curPath.equals("null")) {
					schemes[i].setFontPath(curPath);
				} else {
					schemes[i].setFontPath(null);
				}
				curPath = access.readLine().substring(14);
				if (!curPath.equals("null")) {
					schemes[i].setTypefacePath(curPath);
				} else {
					schemes[i].setTypefacePath(null);
				}
				curPath = access.readLine().substring(11);
				if (!curPath.equals("null")) {
					schemes[i].setTextureName(curPath);
				} else {
					schemes[i].setTextureName(null);
				}
				curPath = access.readLine().substring(11);
				// Creation time is stored as a long, which the adapter later shows as a date.
				long then = Long.parseLong(curPath);
				schemes[i].setCreateTime(then);

				// The font style name line is optional: a missing line is skipped and a malformed
				// one is ignored. The prefix length comes from the literal, so fontStyleName=Serif
				// gives Serif.
				try {
					String fontFamily = access.readLine();
					if (fontFamily != null) {
						fontFamily = fontFamily.substring("fontStyleName="
								.length());
						schemes[i].setFontStyleName(fontFamily);
					}
				} catch (Exception e) {

				}

				String strX1 = access.readLine();
				// Empty, missing or null lines fall back to ColorPickerView.defaultValue.
				// Otherwise the prefix is 7 characters for the first point's coordinates and 13
				// for the second's.
				String x1 = (!TextUtils.isEmpty(strX1)
						&& !"null".equalsIgnoreCase(strX1) ? strX1
						.substring(7)
						: ColorPickerView.defaultValue);
				String strY1 = access.readLine();
				String y1 = (!TextUtils.isEmpty(strY1)
						&& !"null".equalsIgnoreCase(strY1) ? strY1
						.substring(7)
						: ColorPickerView.defaultValue);
				String strX2 = access.readLine();
				String x2 = (!TextUtils.isEmpty(strX2)
						&& !"null".equalsIgnoreCase(strX2) ? strX2
						.substring(13)
						: ColorPickerView.defaultValue);
				String strY2 = access.readLine();
				String y2 = (!TextUtils.isEmpty(strY2)
						&& !"null".equalsIgnoreCase(strY2) ? strY2
						.substring(13)
						: ColorPickerView.defaultValue);
				PointF[] wallpaperpoints = new PointF[] {
						new PointF(Float.parseFloat(x1),
								Float.parseFloat(y1)),
						new PointF(Float.parseFloat(x2),
								Float.parseFloat(y2)) };
				schemes[i].setWallpaperPoints(wallpaperpoints);
				String strStartpx = access.readLine();
				String startpx = (!TextUtils.isEmpty(strStartpx)
						&& !"null".equalsIgnoreCase(strStartpx) ? strStartpx
						.substring(12)
						: ColorPickerView.defaultValue);
				String strStartpy = access.readLine();
				String startpy = (!TextUtils.isEmpty(strStartpy)
						&& !"null".equalsIgnoreCase(strStartpy) ? strStartpy
						.substring(18)
						: ColorPickerView.defaultValue);
				// The offset lines follow the same fallback rule, with prefixes of 12 and 18
				// characters.
				float[] wallpaperoffset = new float[] {
						Float.parseFloat(startpx), Float.parseFloat(startpy) };
				schemes[i].setWallpaperOffset(wallpaperoffset);

				String str = access.readLine();
				// Padding lines take the text after the first equals sign, so left=20 gives 20;
				// with no equals sign, indexOf gives -1 and the whole line is parsed.
				String valueString = str.substring(str.indexOf("=") + 1);
				schemes[i]
						.setPaddingLeft(Integer.parseInt(valueString));

				str = access.readLine();
				valueString = str.substring(str.indexOf("=") + 1);
				schemes[i]
						.setPaddingTop(Integer.parseInt(valueString));

				str = access.readLine();
				valueString = str.substring(str.indexOf("=") + 1);
				schemes[i]
						.setPaddingRight(Integer.parseInt(valueString));

				str = access.readLine();
				valueString = str.substring(str.indexOf("=") + 1);
				schemes[i]
						.setPaddingBottom(Integer.parseInt(valueString));

				// Reached only when the whole file parsed; any exception above skips this step and
				// leaves this scheme partly filled.
				adapter = new SchemeAdapter();
				
			} catch (Exception ex) {
			} finally {
				// The file is closed on every path, including a failed parse.
				if (access != null) {
					try {
						access.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
			// Reloading on every resume keeps the list in step with the folder's current contents.
			loadSchemes();
		showSchemeList();
	}

	class SchemeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count is read live from the activity, so it follows the latest loadSchemes.
			return schemeCount;
		}

		@Override
		public Object getItem(int position) {
			// The position itself is the item; rows look up schemes and schemeDirs by index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(SettingFont.this, R.layout.layout_scheme_item,null);
			view.setPadding(0, 6, 0, 6);
			ImageView imgView = (ImageView) view
					.findViewById(R.id.magazinemanagerimage);
			// Type 1 opens the wallpaper path as an entry in the app's assets, not from storage;
			// if it cannot be opened or decoded, the default cover is used.
			if (schemes[position].getBackgroundType() == 1) {
				Drawable bg = null;
				InputStream in = null;
				try {
					in = getAssets().open(schemes[position].getWallpaperPath());
					bg = Drawable.createFromStream(
							in,
							schemes[position].getWallpaperPath());
				} catch (IOException e) {

				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
				imgView.setBackgroundDrawable(bg == null?getResources().getDrawable(R.drawable.default_cover):bg);
			} else {
				// Other types show the stored color integer as a plain background.
				imgView.setBackgroundColor(schemes[position].getBackgroundColor());
			}
			TextView tv = (TextView) view.findViewById(R.id.magazine_name);
			tv.setText(getString(R.string.label_scheme_name)
					+ schemeDirs[position].getName());

			tv = (TextView) view.findViewById(R.id.subscribe_time);
			// Creation time in milliseconds is shown as a year-month-day date.
			String time =AppHelper.formatMillis(schemes[position].getCreateTime(), "yyyy-MM-dd");
			tv.setText(getString(R.string.label_create_time) + time);

			return view;
		}

	}

}
