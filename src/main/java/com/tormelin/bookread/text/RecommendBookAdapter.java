/*
 * Lays out recommended BookItems in a pager, as pages of cover views. Covers come from coverCache
 * when it still holds a live drawable. Otherwise a default cover is shown and a CoverLoadTask is
 * queued on the adapter's own TaskThread. That task composes the bitmap, fills the cache on the
 * main thread, and messages RecommendHandler to swap the bitmap into the view. recycleCovers stops
 * the thread and recycles cached bitmaps; after that, queued covers are no longer loaded.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import changdu.android.support.v4.view.PagerAdapter;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.model.BookItem;
import com.tormelin.bookshelf.BookFileUtil;
import com.tormelin.bookshelf.CoverCache;
import com.tormelin.bookshelf.DelegatingDrawable;
import com.tormelin.changdulib.parser.ndb.NdbPathParser;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

public class RecommendBookAdapter extends PagerAdapter {

	/**
	 * Keyed by the pickCacheKey result. Soft references let the runtime drop covers under memory
	 * pressure, and writes happen only on the main thread.
	 */
	HashMap<String, SoftReference<Drawable>> coverCache;

	AdapterView.OnItemClickListener itemClickListener;

	/**
	 * Taken from dimension resources and passed to composeCover for every cover.
	 */
	int coverWidth;
	int coverHeight;
	private Bitmap defaultCover;
	private Context context;
	private ArrayList<BookItem> items;
	/**
	 * In buildPage, columns counts the horizontal rows stacked on a page and rows counts the
	 * covers in each row. Their product is the number of items per page.
	 */
	private int columns;
	private int rows;
	private String author;
	private TaskThread loaderThread;
	/**
	 * Kept in step with items by setItems and used only by getCount.
	 */
	private int itemCount;
	
	/**
	 * A no-argument Handler binds to the looper of the constructing thread. The adapter must
	 * therefore be built on the UI thread for cover updates to reach the views.
	 */
	Handler handler = new RecommendHandler(this);
	
	public RecommendBookAdapter(Context c) {
		context = c;
		coverWidth = (int) c.getResources().getDimension(R.dimen.recommend_default_width);
		coverHeight = (int) c.getResources().getDimension(R.dimen.recommend_default_height);
		coverCache = new HashMap<>();
		loaderThread = new TaskThread();
		// Started here and runs until recycleCovers calls stopThread.
		loaderThread.start();

		ScreenSize screenSize = ScreenSize.getScreenSize();
		// In landscape, covers per row is the screen width divided by the default cover width plus
		// padding on both sides, capped at 7. For example, a width of 1280 and w = 200 gives 6.
		if (screenSize.landscape) {
			columns = 1;
			int w = BitmapUtils.getResourceSize(BookCoverLayout.CoverStyle.getDrawableId(BookCoverLayout.CoverStyle.DEFAULT)).width + BookCoverLayout.COVER_PADDING * 2;
			rows = Math.min(screenSize.width / w, 7);

		} else {
			columns = 1;
			// In portrait, one row of three covers, so three items per page.
			rows = 3;
		}
	}

	public void setItems(ArrayList<BookItem> items) {
		this.items = items;
		// A null list counts as zero items, so getCount returns 0.
		itemCount = this.items != null ? this.items.size() : 0;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		this.itemClickListener = listener;
	}
	
	public void setAuthor (String author) {
		this.author = author;
	}

	@Override
	public int getCount() {
		// Ceiling division. For example, 7 items with 3 per page gives (7 + 2) / 3 = 3 pages, and
		// 0 items gives 0 pages.
		return (itemCount + columns * rows - 1) / (columns * rows);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Rebuilds every page on notifyDataSetChanged instead of reusing old ones.
	 */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE: pages are always rebuilt
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null && object instanceof View) {
			container.removeView((View)object);
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object o = null;
		// buildPage returns null when the page starts past the end of the list; then nothing is
		// added and null is returned.
		View v = buildPage(position, items);
		if (v != null) {
			container.addView(v);
			o = v;
		}
		return o;
	}
	
	public void recycleCovers() {
		if (loaderThread != null) {
			loaderThread.stopThread();
		}

		if (coverCache != null) {
			Set<String> keySet = coverCache.keySet();
			for (String k : keySet) {
				SoftReference<Drawable> drawable = coverCache.get(k);
				// A cleared soft reference yields null and is skipped.
				Drawable cover = drawable.get();

				if (cover == null) {
					continue;
				}

				// The cast assumes the delegate is a BitmapDrawable. Entries stay in the map, and
				// the isDrawableNullOrRecycled check in createCoverView rejects recycled ones
				// later.
				if (cover instanceof DelegatingDrawable){
					Bitmap bitmap = ((BitmapDrawable) ((DelegatingDrawable) cover).getDelegate()).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
	}
	
	private View buildPage(int page, ArrayList<BookItem> items) {
		LinearLayout layout = null;
		
		if (items != null && !items.isEmpty()) {
			int count = items.size();
			// Index of the first item on the page. For example, page 2 with 3 per page starts at
			// item 6.
			int pageIndex = page * columns * rows;
			if (pageIndex < count) {
				
				layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity((Gravity.CENTER));
				int padding = AppHelper.dipToPxInt(8);
				layout.setPadding(0, padding, 0, AppHelper.dipToPxInt(5));
				
				LayoutParams wcLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				wcLP.weight = 1.0f;
				
				LayoutParams fpLP = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				fpLP.weight = 1.0f;
				
				for(int i = 0; i < columns; i++) {
					LinearLayout row = new LinearLayout(context);
					row.setOrientation(LinearLayout.HORIZONTAL);
					row.setGravity((Gravity.CENTER_VERTICAL));
					int rPadding = AppHelper.dipToPxInt(12.5F);
					row.setPadding(rPadding, 0, rPadding, 0);
					for(int j = 0; j < rows; j++) {
						// For example, page 1, first row, third slot with three slots per row: 3 +
						// 0 × 3 + 2 = 5.
						int absIndex = pageIndex + i * rows + j;
						
						View v = null;
						if (absIndex < count) {
							BookItem item = items.get(absIndex);

							if (item != null) {
								v = createCoverView(absIndex, item);
								v.setOnClickListener(new ItemClickListener(this,v,absIndex));
							}

						}
						
						// empty slots keep the row layout aligned
						if (v == null) {
							// Placeholders get no click listener.
							v = createCoverView(absIndex, (BookItem)null);
							v.setVisibility(View.INVISIBLE);
						}
						
						row.addView(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						
						// Weighted empty layouts between covers spread them across the row. None
						// is added after the last cover.
						if (j != rows -1) {
							row.addView(new LinearLayout(context), wcLP);
						}
					}
					
					layout.addView(row, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					
					if (i != columns -1) {
						// Weighted spacer between stacked rows.
						layout.addView(new LinearLayout(context), fpLP);
					}
				}
			}
		}
		
		return layout;
	}

	/**
	 * Builds one cover view. A null item gives a view with an empty name, used as an invisible
	 * placeholder.
	 */
	private View createCoverView (int position, BookItem item) {
		StyleBookCoverView cv = new StyleBookCoverView(context);
		cv.setBookNameSingleLine(true);
		cv.setDefaultBookCoverResId(R.drawable.default_cover_recommend);
		cv.setBookNameTextColor(ApplicationInit.appContext.getResources().getColor(ReadSettings.getInstance().isDayMode()
				? R.color.common_black : R.color.uniform_dark_gray));
		
		cv.setNameBottomMargin(AppHelper.dipToPxInt(5));
		if (item != null) {
			
			File file = item.file;
			
			String name = null;
			String cacheKey = null;

			// For a favorite, the key is its resolved path. If its url yields a name, the key
			// becomes the resolved path of that name plus ".ndl". A plain file uses its absolute
			// path and its name without the suffix.
			if (item.favorite != null) {
				
				name = getFavoriteName(item.favorite);
				
				cacheKey = FileStorage.resolvePath(item.favorite.getAbsolutePath());
				if (!TextUtils.isEmpty(item.favorite.getUrl())) {
					String fileName = AppHelper.parseBookName(item.favorite.getUrl());
					if (!TextUtils.isEmpty(fileName)) {
						cacheKey = FileStorage.resolvePath(fileName + ".ndl");
					}
				}
				
			} else if (file != null) {
				name = file.getName();
				name = BookFileUtil.removeSuffix(name);
				cacheKey = file.getAbsolutePath();
			}
			
			// Only file items can be highlighted, because favorite items carry no file here.
			if (!TextUtils.isEmpty(author)) {
				if (context instanceof TextViewerActivity) {
					TextViewerActivity textViewerActivity = (TextViewerActivity) context;
					if (null != item && null != item.file) {
						String authorByFilePath = textViewerActivity.getBookAuthor(item.file.getAbsolutePath());
						if (authorByFilePath.equals(author)) {
							final Drawable bookNameHighlightDrawable = context.getResources().getDrawable(R.drawable.show_end_author);
							cv.setBookSameAuto(bookNameHighlightDrawable);
						}
					}
				}
			}
			
			cv.setBookName((AppConfig.payEnabledFlag) ? ApplicationInit.configHolder.convert(name) : name, false);
			
			try {
				String key = pickCacheKey(cacheKey, name);
				// A cached drawable is reused only while it is still referenced and not recycled.
				// Otherwise the default cover is shown and a load is queued.
				if (coverCache != null && coverCache.get(key) != null && !BitmapUtils.isDrawableNullOrRecycled(coverCache.get(key).get())) {
						cv.setBookCover(coverCache.get(key).get());
				} else {
					cv.setBookCover(BitmapUtils.toDrawable(getDefaultCover()));
					loadCoverAsync(position, cacheKey, AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(name) : name, cv);
				}
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
			
		} else {
			cv.setBookName("", false);
		}
		return cv;
	}
	
	private void loadCoverAsync(int position, String filePath, String bookName, StyleBookCoverView cv) {
		if (loaderThread != null) {
			CoverLoadTask task = new CoverLoadTask(this,filePath, bookName, position, cv);
			loaderThread.enqueue(task);
		}
	}
	
	/**
	 * Prefers the path and falls back to the book name. CoverLoadTask uses it too, so writes and
	 * lookups use the same key rule.
	 */
	String pickCacheKey(String filePath, String bookName){
		return !TextUtils.isEmpty(filePath)?filePath:bookName;
	}
	
	/**
	 * Composed once with no item and no name, then reused; each caller wraps it in a new drawable.
	 */
	private Bitmap getDefaultCover() {
		if (defaultCover == null) {
			defaultCover = CoverCache.getInstance().composeCover(null, null, coverWidth, coverHeight);
		}
		return defaultCover;
	}
	
	
	/**
	 * Compressed paths use the inner file path from NdbPathParser. Both other branches start from
	 * the last path segment, and only the first can replace it with a name parsed from the url.
	 * The suffix is stripped at the end.
	 */
	private String getFavoriteName(HistoryItem item) {
		String name;

		String fileName = item.getBookName();
		String filePath = item.getAbsolutePath();
		String bookUrl = item.getUrl();

		NdbPathParser parser = new NdbPathParser(filePath);

		if (parser.isCompressedFile() && parser.getCompFilePath() != null) {
			String compFilePath = parser.getCompFilePath();
			name = compFilePath;
		} else {
			if (fileName != null && ((bookUrl != null && !bookUrl.equals("")) || filePath.endsWith(".txt") || filePath.endsWith("gif"))) {
				name = filePath.substring(filePath.lastIndexOf("/") + 1);
				BookDatabase.getInstance();
				String bookName = AppHelper.parseBookName(bookUrl);
				String dispAuthor = fileName;
				if (bookName == null) {
					dispAuthor = "";
				} else {
					name = bookName;
				}
				AppHelper.trimLeadingTag4(dispAuthor);
			} else {
				name = filePath.substring(filePath.lastIndexOf("/") + 1);
			}
		}
		
		name = BookFileUtil.removeSuffix(name);
		return name;
	}
	
	/**
	 * A single worker that runs queued tasks first in, first out. Every access to the queue and to
	 * the running flag goes through lock.
	 */
	private class TaskThread extends Thread {
		private byte[] lock = new byte[0];
		private LinkedList<Runnable> taskQueue = new LinkedList<>();
		private boolean running = true;
		
		@Override
		public void run() {
			// Polls under the lock but runs the task outside it, so enqueue is not blocked while a
			// cover is composed. running is checked again inside the lock, so a stopThread that
			// lands between checks does not leave the thread waiting.
			while (running) {
				Runnable task = null;
				synchronized (lock) {
					if (taskQueue != null && !taskQueue.isEmpty()) {
						task = taskQueue.poll();
					} else if (running) {
						try {
							lock.wait();
						} catch (Exception e) {
							Logger.e(e);
						}
					}
				}
				
				if (task != null) {
					try {
						// An exception is logged so that one failing task does not end the thread.
						task.run();
					} catch (Exception e) {
						Logger.e(e);
					}
				}
			}
		}
		
		public void enqueue(Runnable r) {
			// The queue is a plain LinkedList; every access to it is guarded by lock.
			try {
				synchronized (lock) {
					taskQueue.add(r);
					// Wakes the worker if it is waiting on an empty queue.
					lock.notify();
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		
		/**
		 * Clears the flag and wakes a thread sleeping in wait().
		 */
		public void stopThread() {
			// The worker exits after its current iteration, and tasks still queued are never run.
			synchronized (lock) {
				running = false;
				lock.notify();
			}
		}
	};
	
	/**
	 * The payload sent from CoverLoadTask to RecommendHandler, carrying the target view and its
	 * composed bitmap.
	 */
	class CoverHolder {
		private int position;
		Bitmap bitmap;
		StyleBookCoverView view;

		public CoverHolder(int position, StyleBookCoverView cv, Bitmap bitmap) {
			this.position = position;
			view = cv;
			this.bitmap = bitmap;
		}
	}
	
}
