/*
 * Shows reading-history rows, each with a cover, a title, a second name line, the read time and a
 * percent. Web books, marked by a db_web_book_ prefix on the book name, take their title from the
 * rest of that name and their shelf entry from the book id. Local books take their title from
 * NdbPathParser, the parsed book name or the file name. Their shelf entry is found by book id, or
 * by relative path when the id is empty or "0". CoverCache composes the cover from the entry and
 * title, and the texts pass through configHolder.convert when payEnabledFlag is set.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookFileUtil;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.bookshelf.CoverCache;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.parser.ndb.NdbPathParser;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

/**
 * 历史记录适配器
 */
public class HistoryAdapter extends BaseAdapter {

	private ArrayList<HistoryItem> items = null;

	private Context context = null;
	/**
	 * Pixel size of default_cover, used as the target size for every composed cover.
	 */
	private ScreenSize defaultCover;

	public HistoryAdapter(Context context) {
		this.context = context;
		defaultCover = BitmapUtils.getResourceSize(R.drawable.default_cover);
	}

	public void setItems(ArrayList<HistoryItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Always returns null. Callers read the HistoryItem from the view's tag.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String name = null, chapterName = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_history, null);
		}

		HistoryItem item = items.get(position);
		name = item.getName();
		// Starts as the full path and is replaced below by a better title wherever one is found.
		chapterName = item.getAbsolutePath();
		String bookName = item.getBookName();
		String bookPath = item.getAbsolutePath();

		BookshelfManager.BookshelfItem shelfItem = null;

		String coverPath = null;
		// For example, the book name db_web_book_Foo gives the title Foo.
		if (!TextUtils.isEmpty(bookName) && bookName.startsWith("db_web_book_")) {
			chapterName = bookName.replace("db_web_book_", "");
			ArrayList<BookshelfManager.BookshelfItem> list = BookDatabase.getShelfDatabase().findByBookId(item.getBookId());
			if(list != null && !list.isEmpty()){
				// When several shelf entries share the id, only the first is used.
				shelfItem = list.get(0);
				coverPath = FileUtil.FileStorage.resolvePath(shelfItem.path);
			}
			
			// When no shelf entry is found or no cover is composed, the default cover is shown.
			ImageView webCoverView = (ImageView) convertView.findViewById(R.id.cover);
			webCoverView.setImageResource(R.drawable.default_cover);
			if(!TextUtils.isEmpty(coverPath)){
				ImageView coverView = webCoverView;
				Bitmap bmp = CoverCache.getInstance().composeCover(shelfItem,chapterName,
						defaultCover.width, defaultCover.height);
				if(bmp != null){
					coverView.setImageBitmap(bmp);
				}
			}
		} else {
			// The title comes from the first source that works, tried in order: the NDB path's
			// chapter name, then the parsed book name for named or .txt/gif books, then the last
			// path segment.
			NdbPathParser parser = new NdbPathParser(bookPath);
			if (parser.isValid() && parser.getChapterName()!=null) {
				chapterName = parser.getChapterName();
			} else if (name != null
					&& ((bookName != null && !bookName.equals("")) || bookPath
							.endsWith(".txt") || bookPath.endsWith("gif"))) {
				// 为了兼容txt图书
				chapterName = bookPath
						.substring(bookPath.lastIndexOf("/") + 1);
				// A parsed title replaces the file name. Without one, the file name stays as the
				// title and the second line is blanked.
				String title = AppHelper.parseBookName(bookName);
				if (title == null)
					name = "";
				else
					chapterName = title;
				name = AppHelper.trimLeadingTag4(name);
			} else if (bookPath.lastIndexOf("/") > 0) {
				chapterName = bookPath.substring(bookPath.lastIndexOf("/") + 1);
			} else {
				chapterName = null;
			}
			
			// An empty book id or "0" counts as none, so the shelf entry is then looked up by the
			// path relative to storage.
			if(!TextUtils.isEmpty(item.getBookId()) && !item.getBookId().equals("0")){
				ArrayList<BookshelfManager.BookshelfItem> list = BookDatabase.getShelfDatabase().findByBookId(item.getBookId());
				if(list != null && !list.isEmpty()){
					shelfItem = list.get(0);
					coverPath = FileUtil.FileStorage.resolvePath(shelfItem.path);
				}
			} else {
				shelfItem = BookDatabase.getShelfDatabase().findByPath(FileUtil.FileStorage.getRelativePath(bookPath));
				if(shelfItem != null)
					coverPath = FileUtil.FileStorage.resolvePath(shelfItem.path);
			}
			ImageView coverView = (ImageView) convertView.findViewById(R.id.cover);
			// Unlike the web branch, shelfItem may still be null here when nothing matched, and
			// composeCover receives it as is.
			Bitmap bmp = CoverCache.getInstance().composeCover(shelfItem,chapterName,
					defaultCover.width, defaultCover.height);
			if(bmp != null){
				coverView.setImageBitmap(bmp);
			}
		}
		// 去掉后缀名
		chapterName = BookFileUtil.removeSuffix(chapterName);
		name = BookFileUtil.removeSuffix(name);

		((TextView) convertView.findViewById(R.id.name))
				.setText(AppConfig.payEnabledFlag ? ApplicationInit.configHolder
						.convert(chapterName) : chapterName);
		((TextView) convertView.findViewById(R.id.content))
				.setText(AppConfig.payEnabledFlag ? ApplicationInit.configHolder
						.convert(name) : name);
		((TextView) convertView.findViewById(R.id.time))
				.setText(AppConfig.payEnabledFlag ? ApplicationInit.configHolder
						.convert(AppHelper.formatTime(item.getReadTime()))
						: AppHelper.formatTime(item.getReadTime()));
		((TextView) convertView.findViewById(R.id.percent))
				.setText("[" + item.getPercent() + "%]");//$NON-NLS-1$//$NON-NLS-2$ 
		convertView.setTag(item);
		return convertView;
	}
}
