/*
 * Helpers for the bookshelf grid and its data. getAllBookIds joins the ids of shelf books read
 * from the database. buildBookListUrl builds the request url for one page of the book list.
 * computePageLayout derives rows, column width and row spacing from the screen and cover sizes and
 * returns them in a PageLayout. loadCover hands a cover request to an ImageLoader with a
 * CoverImageCallback, which sets the bitmap on the view once it arrives.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.fenlevel.pandreader.R;

public class BookReadUtils {
	
	private BookReadUtils() {
	}

	/**
	 * 获取已下载的本地小说id,以,相分隔
	 */
	public static String getAllBookIds() {
		Cursor cr = null;
		StringBuilder sb = new StringBuilder();
		try {
			BookDataStore db = BookDatabase.getInstance();
			cr = db.queryShelfBooks(null);
			if (null != cr) {
				int len = cr.getCount();
				if (len > 0) {
					// Column 11 of each row is read; the first id is appended without a comma and
					// each later one with a leading comma, so rows "a", "b", "c" give "a,b,c",
					// while a null or empty cursor gives "".
					cr.moveToFirst();
					sb.append(cr.getString(11));
					cr.moveToNext();
					for (int i = 1; i < len; i++) {
						String id = cr.getString(11);
						sb.append(',');
						sb.append(id);
						cr.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			// The cursor is closed in finally so it is released even when reading throws, in which
			// case the ids read so far are returned.
			if(null != cr && !cr.isClosed()){
				cr.close();
			}
		}
		return sb.toString();
	}

	/**
	 * 获取书籍列表的地址
	 * 
	 * @param pageIndex
	 *            当前页
	 * @param pageSize
	 *            每页大小（填写0时不指定页大小）
	 * @param bookId
	 *            传入的书籍id
	 * @return openurl
	 */
	public static String buildBookListUrl(int pageIndex, int pageSize, String bookId) {
		NetWriter nw = new NetWriter();
		nw.append("PageIndex", pageIndex);
		// A pageSize of 0 sends an empty PageSize, and an empty bookId sends BookID 0.
		nw.append("PageSize", pageSize != 0 ? String.valueOf(pageSize) : "");
		if (!TextUtils.isEmpty(bookId)) {
			nw.append("BookID", bookId);
		} else {
			nw.append("BookID", 0);
		}

		// 生成 openurl
		return nw.url(40007);
	}

	/**
	 * Grid shape for one page: rows and columns plus cell width, height and spacing; the
	 * two-argument constructor leaves the last three at 0.
	 */
	public static class PageLayout {
		private int rows = 3;
		private int columns = 3;

		private int pageWidth;
		private int pageHeight;
		private int spacing;

		public PageLayout(int rows, int columns) {
			this.rows = rows;
			this.columns = columns;
		}

		public PageLayout(int rows, int columns, int pageWidth, int pageHeight, int spacing) {
			this.rows = rows;
			this.columns = columns;
			this.pageWidth = pageWidth;
			this.pageHeight = pageHeight;
			this.spacing = spacing;
		}

		public int getRows() {
			return rows;
		}

		public int getColumns() {
			return columns;
		}

		public int getPageWidth() {
			return pageWidth;
		}

		public int getPageHeight() {
			return pageHeight;
		}

		public int getSpacing() {
			return spacing;
		}

		/**
		 * Number of cells on one page, e.g. 3 rows by 3 columns gives 9.
		 */
		public int getPageCount() {
			return rows * columns;
		}
	}

	/**
	 * 加载图片
	 */
	public static void loadCover(ImageView view, ImageLoader loader, String url, String id, ScreenSize size) {
		// A null view, loader or size, or an empty url, skips the load silently and leaves the
		// view's current image.
		if (null == view) {
			return;
		}
		if (null == loader) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (null == size) {
			return;
		}

		loader.loadBitmap(url, size, new CoverImageCallback(view));
	}

	public static PageLayout computePageLayout(Activity activity) {

		PageLayout pl = null;

		// A null activity returns null.
		if (null != activity) {
			// 屏幕尺寸
			DisplayMetrics dm =
					ApplicationInit.appContext.getResources().getDisplayMetrics();
			// 获取封面尺寸
			ScreenSize coverSize =
					BitmapUtils.getResourceSize(R.drawable.cover_background);

			// 屏幕高度
			int maxSize = dm.heightPixels;
			// Kindle Fire 机型高度修正
			if (Build.MODEL.equals("Kindle Fire")) {
				maxSize -= 60;
			}
			// 状态栏高度
			int statusBar = StatusBarHelper.getHeight(activity);

			// 封面高度加 12dp
			int textHeight =
					coverSize.height + (int) AppHelper.toPixels(2, 12.0F);
			// 每排封面的高度
			int coverSpacing = 0;

			// Screens taller than 960 px use a spacing value of 130 and shorter ones 135, both
			// converted by AppHelper.toPixels.
			if (maxSize > 960) {
				coverSpacing = (int) AppHelper.toPixels(2, 130.0F);
			} else {
				coverSpacing = (int) AppHelper.toPixels(2, 135.0F);
			}

			// 每页能容纳几排封面
			int rows = (maxSize - statusBar - (int) AppHelper.toPixels(1, 44.0F) - (int) AppHelper.toPixels(
					1, 50.0F)) / coverSpacing;

			// Three columns each take a third of the screen width; the spacing subtracts 54
			// instead of 50 for the second bar before dividing by rows, so 896 px left over 3 rows
			// gives 298.
			pl = new PageLayout(rows, 3,
					dm.widthPixels / 3,		// 宽度
					coverSpacing,		// 高度
					(maxSize - statusBar - (int) AppHelper.toPixels(1, 44.0F) - (int) AppHelper.toPixels(
							1, 54.0F)) / rows);
		}
		return pl;
	}
}
