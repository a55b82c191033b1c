/*
 * Loads the smiley catalogue and turns smiley codes into images in text and in views, through one
 * shared instance. The constructor builds the default list from SmileyData and appends downloaded
 * smileys read from an ini file. It then indexes all of them by code and starts a download thread
 * when the smiley directory looks nearly empty. The image for a code is looked up first as a
 * drawable resource by imageName, then as a bitmap file held in soft-reference caches, then as a
 * placeholder. The text methods first run replaceSmileyTags over the text, then scan for "[code]"
 * runs and cover each known one with a SmileySpan.
 */
package com.tormelin.chat.smiley;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.DelegatingDrawable;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.chat.ChatConstant;
import com.tormelin.common.BitmapUtils;
import com.tormelin.database.BookDatabase;
import com.tormelin.graphics.drawable.DensityBitmapDrawable;
import com.ralmetix.util.PayUtil;
import com.fenlevel.pandreader.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * 
 * 表情处理
 * 
 */
@SuppressLint("UseSparseArrays")
public class Smileyhelper {

	/**
	 * Values of the type argument to getSmileys: downloaded smileys from the database, or the
	 * built-in list with the ini entries.
	 */
	public static final int TYPE_REMOTE = 0;
	public static final int TYPE_DEFAULT = 1;
	public static final int PAGE_SIZE = 21;
	public static final int ROWS_PER_PAGE = 4;
	public static final int COLUMNS_PER_PAGE = 7;

	private static Smileyhelper instance;

	public static final int SMILEY_REQUEST_CODE = 2157;
	/**
	 * Passed to FileUtil.getDirPath to get smileyDir.
	 */
	public static final String SMILEY_DIR = "smiley_image/";

	/**
	 * 系统表情全部的List
	 */
	List<SmileyInfo> allSmileys = new ArrayList<SmileyInfo>();

	/**
	 * 本地表情
	 */
	private List<SmileyInfo> localSmileys = new ArrayList<SmileyInfo>();

	/**
	 * 默认表情及已下载表情
	 */
	private List<SmileyInfo> defaultSmileys = new ArrayList<SmileyInfo>();
	/*
	 * code -> 表情
	 */
	Map<String, SmileyInfo> smileyMap;

	/**
	 * Soft-reference bitmaps keyed by file path, used for spans in text; kept apart from
	 * fileDrawableCache, which feeds ImageViews.
	 */
	private HashMap<String, SoftReference<Drawable>> drawableCache;
	private HashMap<String, SoftReference<Drawable>> fileDrawableCache;

	public String smileyDir = "";
	/**
	 * Width and height in pixels given to every smiley drawable: 24 dp converted by
	 * PayUtil.dipToPx.
	 */
	private int iconSize = PayUtil.dipToPx(
			ApplicationInit.appContext, 24.0F);

	public Smileyhelper() {
		smileyDir = FileUtil.getDirPath(SMILEY_DIR);

		// Runs before the directory is created, so on a first run no ini file exists and only the
		// built-in smileys are loaded.
		initSmileys();

		File dir = new File(smileyDir);
		dir.mkdirs();
		// 创建文件夹

		if (!dir.isDirectory() || dir.listFiles().length <= 5) {
			downloadSmileys(smileyDir);
		}
	}

	/**
	 * 初始化表情
	 */
	private void initSmileys() {
		// IMAGE_NAMES and CODES are paired by index, so CODES must be at least as long as
		// IMAGE_NAMES.
		for (int i = 0; i < SmileyData.IMAGE_NAMES.length; i++) {
			SmileyInfo smiley = new SmileyInfo();
			smiley.imageName = SmileyData.IMAGE_NAMES[i];
			smiley.code = SmileyData.CODES[i];
			defaultSmileys.add(smiley);
		}
		// Appends the downloaded entries to defaultSmileys before it is copied into allSmileys, so
		// lookups by code cover both sets.
		loadDownloadedSmileys();
		allSmileys.addAll(defaultSmileys);
		rebuildIndex();
		// Blanking the delete entries' codes means findSmileyByCode, which skips empty codes,
		// never matches them in text.
		clearDeleteEntry();
	}
	 
	/**
	 * 取得实列
	 */
	public static Smileyhelper getInstance() {
		// Created on the first call; release sets it back to null, so the next call rebuilds the
		// catalogue and may start another download.
		if (instance == null) {
			instance = new Smileyhelper();
		}
		return instance;
	}

	public void release() {
		recycleBitmaps();
		instance = null;
	}

	private void downloadSmileys(String dir) {
		// An empty .nomedia file stops the media scanner from listing the smiley images as gallery
		// pictures.
		File nomediafile = new File(smileyDir + ".nomedia");
		if (!nomediafile.isFile()) {
			try {
				nomediafile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The thread is given this helper; notifySmileyChanged is its path back for reindexing.
		SmileyImageDownloadThread downloader = new SmileyImageDownloadThread(
				this, dir);
		downloader.start();
	}

	private void loadUserSmileys() {
		// Replaces the list rather than adding to it.
		localSmileys = BookDatabase.getInstance().querySmileys();
	}

	final void clearDeleteEntry() {
		if (this.allSmileys != null) {
			for (SmileyInfo _info : allSmileys) {
				if (_info.imageName.equals("smiley_del")) {
					_info.code = "";
				}
			}
		}
	}

	/**
	 * 根据表情名称显示表情图片
	 * 
	 * @param context
	 * @param imgName
	 *            表情图片资源名称
	 * @param filePath
	 *            表情文件路径
	 */
	public void showSmiley(Context context, ImageView img_content,
			String imgName, String filePath) {
		// Resource lookup comes first, so a downloaded smiley whose name matches a drawable shows
		// the drawable.
		int resId = getResourceId(context, imgName);
		if (resId == 0) {

			// With no file path the background is cleared, but the image set on a recycled view is
			// left as it was.
			if (TextUtils.isEmpty(filePath)) {
				img_content.setBackground(null);
			} else {
				Drawable d = getCachedFileDrawableAlt(filePath);
				// A missing or empty file leaves the ImageView unchanged.
				if (!BitmapUtils.isDrawableNullOrRecycled(d)) {
					img_content.setImageDrawable(d);
				}
			}
		} else {
			img_content.setImageResource(resId);
		}
	}

	/**
	 * Returns the cached drawable while its soft reference still holds a usable one; otherwise it
	 * loads the file again and caches it. Empty paths and missing or zero-length files give null
	 * and are not cached.
	 */
	private Drawable getCachedFileDrawable(String path) {
		if (StringUtil.isEmpty(path)) {
			return null;
		}
		Drawable d = null;
		if (drawableCache == null) {
			drawableCache = new HashMap<String, SoftReference<Drawable>>();
		}
		if (drawableCache.get(path) == null
				|| BitmapUtils.isDrawableNullOrRecycled((drawableCache
						.get(path).get()))) {
			// 从本地读CacheDrawable
			File f = new File(path);
			if (f.exists() && f.length() > 0) {
				d = new DensityBitmapDrawable(path);
				// Bounds are set once on load, so spans using a cached drawable need no further
				// setBounds call.
				d.setBounds(0, 0, iconSize, iconSize);
				if (d != null) {
					drawableCache.put(path, new SoftReference<Drawable>(d));
				}
			}
		} else {
			d = drawableCache.get(path).get();
		}
		return d;
	}

	/**
	 * Same load and reuse rules as getCachedFileDrawable, but with its own map, so recycling one
	 * cache's contents does not touch the other.
	 */
	private Drawable getCachedFileDrawableAlt(String path) {
		if (StringUtil.isEmpty(path)) {
			return null;
		}
		Drawable d = null;
		if (fileDrawableCache == null) {
			fileDrawableCache = new HashMap<String, SoftReference<Drawable>>();
		}
		if (fileDrawableCache.get(path) == null
				|| BitmapUtils.isDrawableNullOrRecycled((fileDrawableCache
						.get(path).get()))) {
			// 从本地读CacheDrawable
			File f = new File(path);
			if (f.exists() && f.length() > 0) {
				d = new DensityBitmapDrawable(path);
				d.setBounds(0, 0, iconSize, iconSize);
				if (d != null) {
					fileDrawableCache.put(path,
							new SoftReference<Drawable>(d));
				}
			}
		} else {
			d = fileDrawableCache.get(path).get();
		}
		return d;
	}

	/**
	 * 
	 * 根据imageName获取真实的image id
	 * 
	 * @param context
	 * @param drawableName
	 * @return
	 */
	public int getResourceId(Context context, String drawableName) {
		// Resources.getIdentifier returns 0 when no drawable has that name; callers treat 0 as
		// meaning "use the file".
		ApplicationInfo appInfo = context.getApplicationInfo();
		return context.getResources().getIdentifier(drawableName, "drawable",
				appInfo.packageName);
	}

	/**
	 * 根据code值获取显示表情的Id<br>
	 * 
	 * 如果code索引的表情不存在，则返回0
	 * 
	 * @param code
	 * @return
	 */
	public int getResourceIdByCode(String code) {
		// Returns 0 for unknown codes and for the delete entries, whose codes are empty.
		SmileyInfo info = findSmileyByCode(code);
		int rid = 0;
		if (info != null) {
			String packageName = ApplicationInit.appContext.getPackageName();
			rid = ApplicationInit.appContext.getResources().getIdentifier(
					info.imageName, "drawable", packageName);
		}
		return rid;
	}

	public SpannableString toSpannable(String text) {
		SpannableString spannableString = new SpannableString(text);
		spannableString = linkifyUrls(spannableString, text, true);
		return spannableString;
	}

	public SpannableString linkifyUrls(SpannableString spannableString,
			String text, boolean isPrivate) {
		// Spans are added only when isPrivate is false; toSpannable passes true, so its result
		// carries no URL spans.
		if (!TextUtils.isEmpty(text)) {
			Matcher m = ChatConstant.URL_PATTERN.matcher(text);
			while (m.find()) {
				int start = m.start();
				int end = m.end();
				String url = m.group();
				if (!isPrivate) {
					spannableString.setSpan(new MyUrlSpan(url), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannableString;
	}

	class MyUrlSpan extends URLSpan {
		public MyUrlSpan(String url) {
			super(url);
		}

		@Override
		public void onClick(View v) {
			Context context = v.getContext();
		}
	}

	public List<String> findUrls(String text) {
		List<String> urls = new ArrayList<String>();
		// Collects each match of URL_PATTERN in the order found.
		Matcher m = ChatConstant.URL_PATTERN.matcher(text);
		while (m.find()) {
			urls.add(m.group());
		}
		return urls;
	}

	/**
     * 
     * 根据code索引的表编建索引
     */
	public void rebuildIndex() {
		// Reuses the map so references from getSmileyMap keep seeing the current index.
		if (smileyMap == null) {
			smileyMap = new HashMap<String, SmileyInfo>();
		} else {
			smileyMap.clear();
		}
		if (allSmileys != null && allSmileys.size() > 0) {
			for (SmileyInfo info : allSmileys) {
				// Keys are the codes at the time of indexing; for a repeated code the later entry
				// in allSmileys wins.
				smileyMap.put(info.code, info);
			}
		}
	}

	/** Called once downloaded smileys have been added: indexes them by code. */
	void notifySmileyChanged() {
		rebuildIndex();
	}

	public Map<String, SmileyInfo> getSmileyMap() {
		return smileyMap;
	}

	public void reloadUserSmileys() {
		loadUserSmileys();
	}

	/**
	 * 
	 * 按类型获取表情列表
	 * 
	 * @param type
	 *            (0 远程下载的表情，1 系统默认的表情)
	 */
	public List<SmileyInfo> getSmileys(int type) {
		List<SmileyInfo> list = null;
		// Any other type returns null.
		switch (type) {
		case TYPE_DEFAULT:
			list = defaultSmileys;
			break;
		case TYPE_REMOTE:
			// The database is read again only while the list is null or empty; after that
			// reloadUserSmileys forces a refresh.
			if (localSmileys == null || localSmileys.size() == 0) {
				loadUserSmileys();
			}
			list = localSmileys;
		}
		return list;
	}

	public boolean containsSmiley(int smileyId) {
		return smileyMap.containsKey(smileyId);
	}

	public SmileyInfo findSmileyByCode(String code) {
		SmileyInfo smiley = null;
		// Linear scan for the first entry with a non-empty, equal code; a null argument matches
		// nothing.
		for (SmileyInfo smile : allSmileys) {
			if (!TextUtils.isEmpty(smile.code) && smile.code.equals(code)) {
				smiley = smile;
				break;
			}
		}
		return smiley;
	}

	/**
	 * 插入系统默认的表情图片
	 * 
	 * @param info
	 * @param resId
	 * @param edit_text
	 */
	public void insertSmileyWithDrawable(SmileyInfo info, int resId,
			EditText edit_text) {
		// For text "hi" with the cursor at 2 and code "wx", this gives "hi[wx]", puts the span on
		// 2..6 and moves the cursor to 6.
		Editable edit = edit_text.getText();
		int index = edit_text.getSelectionStart();
		String leftTag = SmileyInfo.getLeftTag();
		String rightTag = SmileyInfo.getRightTag();
		String codes = leftTag + info.code + rightTag;
		edit.insert(index, codes);
		Drawable spanDrawable = ApplicationInit.appContext.getResources()
				.getDrawable(resId);
		// The span's source is the inserted "[code]" text.
		SmileySpan span = new SmileySpan(spanDrawable, edit.subSequence(index,
				codes.length() + index).toString(), 0);
		spanDrawable.setBounds(0, 0, iconSize, iconSize);
		edit.setSpan(span, index, codes.length() + index,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		edit_text.setSelection(codes.length() + index);
		edit_text.requestFocus();
	}

	/**
	 * 插入已下载的表情图片
	 */
	public void insertSmiley(SmileyInfo info, EditText editText) {
		Editable edit = editText.getText();
		int index = editText.getSelectionStart();
		String leftTag = SmileyInfo.getLeftTag();
		String rightTag = SmileyInfo.getRightTag();
		String codes = leftTag + info.code + rightTag;
		edit.insert(index, codes);
		// Same steps as insertSmileyWithDrawable, but the image comes from the file cache, which
		// has already sized it.
		Drawable spanDrawable = getCachedFileDrawable(info.filePath);
		SmileySpan span = new SmileySpan(spanDrawable, edit.subSequence(index,
				codes.length() + index).toString(), 0);
		edit.setSpan(span, index, codes.length() + index,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setSelection(codes.length() + index);
		editText.requestFocus();
	}

	/**
	 * 将文本中的code解析成代表了表情的ImageSpan格式
	 * 
	 * @param txt
	 * @return
	 */
	public SpannableString toSmileySpannable(String txt) {
		// Returns a copy of the text with a SmileySpan over each "[code]" whose code is known;
		// other bracketed text stays plain.
		Drawable d = null;
		Context ctx = ApplicationInit.appContext;
		ImageSpan span = null;

		String leftTag = SmileyInfo.getLeftTag();
		String rightTag = SmileyInfo.getRightTag();

		// Offsets are taken from the replaced text, and the spans are set on a SpannableString of
		// that same text.
		txt = replaceSmileyTags(ctx, txt);
		// 转换成图片
		SpannableString spannableString;
		spannableString = new SpannableString(txt);
		int start = 0;
		int end = 0;
		int startMore = 0;

		try {
			start = txt.indexOf(leftTag, end);
			if (start == -1) {
				return spannableString;
			}
			// Searching from start + 1 keeps end after start, so the loop runs until a search
			// returns -1.
			end = txt.indexOf(rightTag, start + 1);
			if (end == -1) {
				return spannableString;
			}
			while (start < end) {
				String subStr = txt.substring(start, end);
				startMore = subStr.lastIndexOf(leftTag);

				// Moves start to the innermost "[" before end: in "[[wx]", start 0 and end 4 give
				// subStr "[[wx", startMore 1, and the code read is "wx".
				if (startMore != 0) {
					start += startMore;
				}
				SmileyInfo smileyInfo = findSmileyByCode(txt.substring(start
						+ leftTag.length(), end));
				if (smileyInfo != null) {
					// 如果需要显示表情但找不到该表情，则显示默认表情
					if (smileyInfo != null) {
						// Fallback order: drawable resource, then cached file, then the
						// smiley_tip_normal_2 placeholder; a known code therefore always gets an
						// image.
						int rid = getResourceId(ctx, smileyInfo.imageName);
						if (rid == 0) {
							d = getCachedFileDrawable(smileyInfo.filePath);
							if(d==null){
								d = ctx.getResources().getDrawable(
										R.drawable.smiley_tip_normal_2);
								d.setBounds(0, 0, iconSize, iconSize);
							}
						} else {
							d = ctx.getResources().getDrawable(rid);
							d.setBounds(0, 0, iconSize, iconSize);
						}
					}
					if (d != null) {
						// Alignment 0 is ImageSpan.ALIGN_BOTTOM.
						span = new SmileySpan(d, txt.subSequence(start,
								end + rightTag.length()).toString(), 0);
						spannableString.setSpan(span, start, end
								+ rightTag.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// 刷新begin、end
					start = txt.indexOf(leftTag, end + rightTag.length());
					if (start == -1) {
						return spannableString;
					}
					end = txt.indexOf(rightTag, start + 1);
					if (end == -1) {
						return spannableString;
					}
				} else {
					start = txt.indexOf(leftTag, end + rightTag.length());
					if (start == -1) {
						return spannableString;
					}
					end = txt.indexOf(rightTag, start + 1);
					if (end == -1) {
						return spannableString;
					}
				}

			}
		} catch (StringIndexOutOfBoundsException ex) {
			// On a bad index the caller gets the replaced text with no spans at all.
			return new SpannableString(txt);
		}

		return spannableString;
	}

	/**
	 * Adds spans to the caller's builder in place and returns the same object.
	 */
	public SpannableStringBuilder applySmileySpans(SpannableStringBuilder text) {
		Drawable d = null;
		Context ctx = ApplicationInit.appContext;
		ImageSpan span = null;

		String leftTag = SmileyInfo.getLeftTag();
		String rightTag = SmileyInfo.getRightTag();

		// Scanning uses the replaced string while spans go onto text; this is correct because
		// replaceSmileyTags keeps length and offsets unchanged.
		String txt = replaceSmileyTags(ctx, text.toString());
		// 转换成图片
		SpannableStringBuilder spannableString;
		spannableString = text;
		int start = 0;
		int end = 0;
		int startMore = 0;

		try {
			start = txt.indexOf(leftTag, end);
			if (start == -1) {
				return text;
			}
			end = txt.indexOf(rightTag, start + 1);
			if (end == -1) {
				return text;
			}
			while (start < end) {
				String subStr = txt.substring(start, end);
				startMore = subStr.lastIndexOf(leftTag);
				if (startMore != 0) {
					start += startMore;
				}
				SmileyInfo smileyInfo = findSmileyByCode(txt.substring(start
						+ leftTag.length(), end));
				if (smileyInfo != null) {
					// 如果需要显示表情但找不到该表情，则显示默认表情
					if (smileyInfo != null) {
						int rid = getResourceId(ctx, smileyInfo.imageName);
						if (rid == 0) {
							d = getCachedFileDrawable(smileyInfo.filePath);
							if(d==null){
								d = ctx.getResources().getDrawable(
										R.drawable.smiley_tip_normal_2);
								d.setBounds(0, 0, iconSize, iconSize);
							}
						} else {
							d = ctx.getResources().getDrawable(rid);
							d.setBounds(0, 0, iconSize, iconSize);
						}
					}
					if (d != null) {
						span = new SmileySpan(d, txt.subSequence(start,
								end + rightTag.length()).toString(), 0);
						spannableString.setSpan(span, start, end
								+ rightTag.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// 刷新begin、end
					start = txt.indexOf(leftTag, end + rightTag.length());
					if (start == -1) {
						return spannableString;
					}
					end = txt.indexOf(rightTag, start + 1);
					if (end == -1) {
						return spannableString;
					}
				} else {
					start = txt.indexOf(leftTag, end + rightTag.length());
					if (start == -1) {
						return spannableString;
					}
					end = txt.indexOf(rightTag, start + 1);
					if (end == -1) {
						return spannableString;
					}
				}
			}
		} catch (StringIndexOutOfBoundsException ex) {
			// Unlike toSmileySpannable, spans added before the error are kept.
			ex.printStackTrace();
		}

		return spannableString;
	}

	/**
	 * Same scan as applySmileySpans, but the spans are aligned to the baseline.
	 */
	public SpannableStringBuilder applyLargeSmileySpans(
			SpannableStringBuilder text) {
		Drawable d = null;
		Context ctx = ApplicationInit.appContext;
		ImageSpan span = null;

		String leftTag = SmileyInfo.getLeftTag();
		String rightTag = SmileyInfo.getRightTag();

		String txt = replaceSmileyTags(ctx, text.toString());
		// 转换成图片
		SpannableStringBuilder spannableString;
		spannableString = text;
		int start = 0;
		int end = 0;
		int startMore = 0;

		try {
			start = txt.indexOf(leftTag, end);
			if (start == -1) {
				return text;
			}
			end = txt.indexOf(rightTag, start + 1);
			if (end == -1) {
				return text;
			}
			while (start < end) {
				String subStr = txt.substring(start, end);
				startMore = subStr.lastIndexOf(leftTag);
				if (startMore != 0) {
					start += startMore;
				}
				SmileyInfo smileyInfo = findSmileyByCode(txt.substring(start
						+ leftTag.length(), end));
				if (smileyInfo != null) {
					// 如果需要显示表情但找不到该表情，则显示默认表情
					if (smileyInfo != null) {
						int rid = getResourceId(ctx, smileyInfo.imageName);
						if (rid == 0) {
							d = getCachedFileDrawable(smileyInfo.filePath);
							if(d==null){
								d = ctx.getResources().getDrawable(
										R.drawable.smiley_tip_normal_2);
								d.setBounds(0, 0, iconSize, iconSize);
							}
						} else {
							d = ctx.getResources().getDrawable(rid);
							d.setBounds(0, 0, iconSize, iconSize);
						}
					}
					if (d != null) {
						// Alignment 1 is ImageSpan.ALIGN_BASELINE.
						span = new SmileySpan(d, txt.subSequence(start,
								end + rightTag.length()).toString(), 1);
						spannableString.setSpan(span, start, end
								+ rightTag.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// 刷新begin、end
					start = txt.indexOf(leftTag, end + rightTag.length());
					if (start == -1) {
						return spannableString;
					}
					end = txt.indexOf(rightTag, start + 1);
					if (end == -1) {
						return spannableString;
					}
				} else {
					start = txt.indexOf(leftTag, end + rightTag.length());
					if (start == -1) {
						return spannableString;
					}
					end = txt.indexOf(rightTag, start + 1);
					if (end == -1) {
						return spannableString;
					}
				}
			}
		} catch (StringIndexOutOfBoundsException ex) {
			ex.printStackTrace();
		}

		return spannableString;
	}

	/**
	 * 替换旧标签
	 * 
	 * @param context
	 * @param text
	 * @return
	 */
	public String replaceSmileyTags(Context context, String text) {
		// Every branch writes back "[" + code + "]" with the same code, because a found smiley's
		// code equals rawCode. The output therefore has the same length as the input, which the
		// span methods depend on.
		String leftTag = SmileyInfo.getLeftTag();
		String rightTag = SmileyInfo.getRightTag();
		StringBuffer buf = new StringBuffer(text);
		StringBuffer result = new StringBuffer();
		int start = buf.indexOf(leftTag, 0);
		int end = buf.indexOf(rightTag, 0);
		int startMore = 0;
		String subStr = "";
		int index = 0;
		try {
			// Stops at the first "]" that comes before the next "[": for "a]b[c]", start 3 and end
			// 1 skip the loop, and the whole text is copied by the tail step.
			while (start != -1 && end != -1 && start < end) {
				String rawCode = buf.substring(start + leftTag.length(), end);
				String code = rawCode;
				SmileyInfo smileyInfo = findSmileyByCode(code);
				// Copies the plain text between the previous tag and this one.
				if (index != start) {
					subStr = buf.substring(index, start);
					result.append(subStr);
				}
				// 是否存在标签
				if (smileyInfo == null) {
					result.append("[" + rawCode + "]");
				} else {
					// 最终使用的图片
					int resId = getResourceId(context, smileyInfo.imageName);
					if (resId > 0) {
						result.append(leftTag + rawCode + rightTag);
					} else {
						result.append("[" + smileyInfo.code + "]");
					}
				}
				// Both searches restart after the "]", so for "[a]x]" the stray "]" ends up in the
				// copied tail.
				index = end + rightTag.length();
				startMore = index;
				// 刷新begin、end
				start = buf.indexOf(leftTag, index);
				end = buf.indexOf(rightTag, index);
			}
		} catch (StringIndexOutOfBoundsException ex) {
			return text;
		}
		// Appends everything after the last handled tag, or the whole text when no tag was
		// handled.
		if (index != buf.length()) {
			subStr = buf.substring(index, buf.length());
			result.append(subStr);
		}
		return result.toString();
	}

	/**
	 * 加载已经下载的表情
	 * 
	 * @return
	 */
	public List<SmileyInfo> loadDownloadedSmileys() {
		// 远程已经下载好的表情集合
		List<SmileyInfo> remoteSmileys = new ArrayList<SmileyInfo>();

		BufferedReader br = null;
		try {

			// downsmiley1.ini is preferred, and its first line is skipped; downsmiley.ini is the
			// fallback and is read from its first line.
			String fileName = smileyDir + "/downsmiley1.ini";
			File file = new File(fileName);
			boolean isFrist = false;
			if (!file.isFile()) {
				fileName = smileyDir + "/downsmiley.ini";
				file = new File(fileName);
			} else {
				isFrist = true;
			}
			if (file.isFile()) {
				br = new BufferedReader(new FileReader(file));
				String temp = "";
				int i = 0;
				while ((temp = br.readLine()) != null) {

					if (isFrist) {
						isFrist = false;
						continue;
					}
					if (TextUtils.isEmpty(temp)) {
						continue;
					}

					++i;

					// Each line is "code=imageName", split at the first "="; a line with no "="
					// throws, and reading stops with the earlier entries kept.
					String code = temp.substring(0, temp.indexOf("="));
					String imageName = temp.substring(temp.indexOf("=") + 1);

					SmileyInfo smiley = new SmileyInfo();
					smiley.imageName = imageName;
					smiley.code = code;
					// The image file is expected directly under smileyDir, named by its imageName.
					smiley.filePath = smileyDir + imageName;

					defaultSmileys.add(smiley);
					remoteSmileys.add(smiley);

					// After every 20 entries a delete entry is added, filling 21 cells per page;
					// 45 entries give delete entries after the 20th and 40th, 47 items in all.
					if (i == 20) {
						i = 0;
						SmileyInfo del = new SmileyInfo();
						del.imageName = "smiley_del";
						del.code = "";
						defaultSmileys.add(del);
						remoteSmileys.add(del);
					}
				}
			}

		} catch (Exception ex) {
			// Any read or parse error only ends the load; the caller still gets the entries added
			// so far.
			ex.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return remoteSmileys;
	}

	/**
	 * Recycles the bitmaps behind cached DelegatingDrawable entries and then empties both caches,
	 * so later lookups load the files again.
	 */
	public void recycleBitmaps() {
		if (drawableCache != null) {
			Set<String> keys = drawableCache.keySet();
			for (String key : keys) {
				Drawable value = drawableCache.get(key).get();
				// Entries whose soft reference has been cleared are skipped.
				if (value == null) {
					continue;
				}
				if (value instanceof DelegatingDrawable) {
					Bitmap bitmap = ((BitmapDrawable) ((DelegatingDrawable) value)
							.getDelegate()).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}
				}
			}
			// Clearing only after the loop keeps the key set unchanged while it is iterated.
			drawableCache.clear();
		}
		if (fileDrawableCache != null) {
			Set<String> keys = fileDrawableCache.keySet();
			for (String key : keys) {
				Drawable value = fileDrawableCache.get(key).get();
				if (value == null) {
					continue;
				}
				if (value instanceof DelegatingDrawable) {
					Bitmap bitmap = ((BitmapDrawable) ((DelegatingDrawable) value)
							.getDelegate()).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}
				}
			}
			fileDrawableCache.clear();
		}
	}
}
