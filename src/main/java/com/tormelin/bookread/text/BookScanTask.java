/*
 * Gathers books to recommend on a background thread and leaves out the book described by the
 * constructor arguments. The first pass takes unfinished favorites that are still on the shelf.
 * The second pass walks the storage root for files. onPreExecute creates the batch list and the
 * filter, and makes a non-compressed filePath relative. doInBackground fills pendingItems and
 * sends them out in batches of eight through publishProgress, then sends whatever is left.
 * Subclasses get each batch through onProgress and the outcome through onResult. Favorites taken
 * in the first pass go into favArray, so the file walk can skip books that are already listed.
 */
package com.tormelin.bookread.text;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.bookread.bookinfo.BookInfo;
import com.tormelin.bookread.text.model.BookItem;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.changdulib.parser.ndb.NdbPathParser;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.HistoryItem;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Stack;

public abstract class BookScanTask extends AsyncTask<String, BookItem, Boolean> {

	/**
	 * shouldFlush tests the running total shared by both passes, so a batch goes out at totals 8,
	 * 16, 24 and so on.
	 */
	private static final int BATCH_SIZE = 8;

	/**
	 * Type of the excluded book. It is compared with HistoryItem.getType() and with getBookType
	 * codes, and only when author is non-empty.
	 */
	private int type = -1;

	private String filePath;
	private String author;
	private FileFilter fileFilter;

	/**
	 * Created in onPreExecute, cleared after each flush, and set to null once doInBackground ends.
	 */
	private ArrayList<BookItem> pendingItems;


	/**
	 * Called from onPostExecute with the result of doInBackground; the shown doInBackground
	 * returns true.
	 */
	protected abstract void onResult(Boolean isChange);
	


	public BookScanTask(String filePath, String author, int type) {
		this.filePath = filePath;
		this.author = author;
		this.type = type;
	}

	@Override
	protected void onPreExecute() {
		pendingItems = new ArrayList<>();

		fileFilter = createFileFilter();

		// An empty path is left as it is, and compressed paths keep their form. Other paths become
		// relative so they compare equal to the FileStorage.getRelativePath results used in
		// isDifferentBook and isMatchingBook.
		if (!TextUtils.isEmpty(filePath)) {
			NdbPathParser pathParser = new NdbPathParser(filePath);
			if (!pathParser.isCompressedFile()) {
				filePath = FileStorage.getRelativePath(filePath);
			}
		}
	}

	@Override
	protected Boolean doInBackground(String... filters) {

		ArrayList<HistoryItem> favArray = new ArrayList<>();
		// Null when the query finds no rows, returns no cursor, or fails before any row is read.
		ArrayList<HistoryItem> favorites = loadShelfItems();
		int itemCount = 0;
		
			if(favorites!=null&&!favorites.isEmpty()){
				
				// If the shelf query gives null, an empty list is used instead; then every
				// favorite fails the isInShelf check and none is added.
				ArrayList<BookshelfManager.BookshelfItem> bookshelfItems = BookDatabase.getShelfDatabase().getAll();
				if (bookshelfItems == null)
					bookshelfItems = new ArrayList<>();
				
				int favoritesSize = favorites.size();
				for(int i = 0;i < favoritesSize;i++){
					HistoryItem favorite = favorites.get(i);
					// Skips the excluded book and every favorite read to 100 percent or more.
					if (!isDifferentBook(favorite, filePath, type,author))
						continue;
					
					if (!TextUtils.isEmpty(favorite.getUrl()) && favorite.getUrl().startsWith("db_web_book_"))
						continue;

					boolean isInShelf = false;
					// Compares paths without regard to case. The loop has no break, so it scans
					// the whole shelf even after a match.
					for (BookshelfManager.BookshelfItem shelfItem : bookshelfItems){
						if (shelfItem.path.compareToIgnoreCase(favorite.getAbsolutePath()) == 0)
							isInShelf = true;
					}
					if (!isInShelf)
						continue;
					
					pendingItems.add(new BookItem(favorite, null));
					favArray.add(favorite);
					
					// Counts items from both passes. For example, 5 favorites followed by 3 files
					// reach 8 and flush together.
					itemCount++;
					if (shouldFlush(itemCount)) {
						flushItems();
						pendingItems.clear();
					}
				}
			}
			
		// Depth-first walk with an explicit stack instead of recursion. Children are popped in the
		// reverse of listFiles order.
		Stack<File> vStack = new Stack<>();
		String sdpath = FileStorage.getRootPath();

		File fSrc = new File(sdpath);
		vStack.push(fSrc);

		while (!vStack.isEmpty()) {
			File vTmp = vStack.pop();

			if (!isAvailable(vTmp))
				continue;

			if (!vTmp.isDirectory()) {
				if (!isMatchingBook(vTmp, favArray, filePath, type,author))
					continue;
				
				pendingItems.add(new BookItem(null, vTmp));
				itemCount++;
				if (shouldFlush(itemCount)) {
					flushItems();
					pendingItems.clear();
				}

			} else {
				// Only entries that BookFileFilter accepts come back. listFiles gives null on an
				// I/O error, and that case is skipped.
				File[] fs = vTmp.listFiles(fileFilter);
				if (fs != null && fs.length > 0) {
					for (File f : fs) {
						vStack.push(f);
					}
				}
			}
		}

		// Sends the last batch, which is smaller than BATCH_SIZE.
		if (pendingItems != null && !pendingItems.isEmpty()) {
			flushItems();
			pendingItems.clear();
		}

		pendingItems = null;
		return true;
	}

	@Override
	protected void onProgressUpdate(BookItem... values) {
		onProgress(values);
	}
	
	/**
	 * Receives each published batch on the UI thread, through onProgressUpdate.
	 */
	protected abstract void onProgress(BookItem... values);

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult(result);
	}

	private boolean shouldFlush(int itemCount) {
		return (itemCount % BATCH_SIZE == 0);
	}
	
	private void flushItems() {
		if (pendingItems != null && !pendingItems.isEmpty()) {
			// Copies the batch into an array of exactly its size, so clearing pendingItems
			// afterwards leaves the published array intact.
			BookItem[] bookItemArray = new BookItem[pendingItems.size()];
			bookItemArray = pendingItems.toArray(bookItemArray);
			publishProgress(bookItemArray);
		}
	}
	
	/**
	 * Reads favorite rows from queryFavorites(true) using fixed column indexes. If an exception
	 * occurs, it is logged and the rows read so far are returned.
	 */
	private ArrayList<HistoryItem> loadShelfItems() {
		Cursor cursor = null;
		ArrayList<HistoryItem> items = null;
		BookDataStore cache = BookDatabase.getInstance();
		try {
			cursor = cache.queryFavorites(true);
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 0) {
					items = new ArrayList<>();
					cursor.moveToFirst();
					for (int i = 0; i < count; i++) {
						String filePath = cursor.getString(0);
						HistoryItem item = new HistoryItem();

						// Stored paths are made absolute when FileStorage can resolve them;
						// otherwise the stored value is kept.
						String absolutePath = FileStorage.resolvePath(filePath);
						if (absolutePath != null) {
							filePath = absolutePath;
						}

						item.setAbsolutePath(filePath);
						item.setChapterIndex(cursor.getInt(7));

						item.setLocation(cursor.getLong(5));
						item.setReadTime(cursor.getLong(2));

						item.setChapterName(cursor.getString(1));
						item.setPercent(cursor.getInt(3));
						item.setType(cursor.getInt(15));
																	
						item.setBookId(cursor.getString(8));
						item.setUrl(cursor.getString(13));
						item.setBookName(cursor.getString(14));
						item.setSectionOffset(cursor.getInt(4));
						
						items.add(item);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			Logger.warn(e);
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return items;
	}
	
	private boolean isAvailable(File file) {
		boolean result = false;

		if (file != null && file.exists()) {
			result = true;
		}

		return result;
	}


	private FileFilter createFileFilter() {
		return new BookFileFilter(this);
	}


	/**
	 * Returns true only for an item under 100 percent that is not the excluded book. With an
	 * author set, the book counts as the same when both type and bookId match, compared without
	 * case. For example, author "X" and type 2 against an item with type 2 and bookId "x" gives
	 * false. Without an author, relative paths are compared instead. An empty compPath makes every
	 * unfinished item count as different.
	 */
	private boolean isDifferentBook(HistoryItem item, String compPath, int compType, String compAuthor) {
		boolean result = false;
		
		if (item != null && item.getPercent() < 100) {
			String filePath = FileStorage.getRelativePath(item.getAbsolutePath());
			
			String bookuthor = item.getBookId();
			int bookType = item.getType();
			
			if (!TextUtils.isEmpty(compAuthor)) {
				if (compType != bookType || !compAuthor.equalsIgnoreCase(bookuthor)) {
					result = true;
				}
			} else if (TextUtils.isEmpty(compPath) || !compPath.equalsIgnoreCase(filePath)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns true when the file should be offered. For .ndl files the parsed info is used. A web
	 * book is excluded when its author matches. Any other .ndl is excluded when its type and
	 * author match the excluded book, or when they match a favorite. An .ndl whose info cannot be
	 * parsed is offered. For other files, the path checks apply only when compPath is non-empty.
	 */
	private boolean isMatchingBook(File file, ArrayList<HistoryItem> list, String compPath, int compType, String compAuthor) {
		String filePath;
		boolean result = false;
		if (file != null && file.exists()) {
			filePath = file.getAbsolutePath();
			filePath = FileStorage.getRelativePath(filePath);
			
			if (filePath.toLowerCase().endsWith(".ndl")) {
				BookInfo info = BookCacheHelper.parseBookInfo(file.getAbsolutePath());
				if (info != null) {
					String bookAuthor = info.getAuthor();
					String url = info.getCategory();
					
					// A parsed info with no URL is handled as a non-web book.
					if(url != null && url.startsWith("readwebbook")){
						if (!TextUtils.isEmpty(compAuthor) && compAuthor.equalsIgnoreCase(bookAuthor)) {
							return false;
						}
					} else {
						// The code from the category url is compared with compType and with
						// favorite types.
						int drawableIndex = getBookType(url);
						
						if ((!TextUtils.isEmpty(compAuthor) && compType == drawableIndex && compAuthor.equalsIgnoreCase(bookAuthor))
								|| containsBook(list, getBookType(url), bookAuthor)) {
							return false;
						}
					}
				}
			} else if (!TextUtils.isEmpty(compPath) && (compPath.equalsIgnoreCase(filePath) || containsPath(list, filePath))) {
				return false;
			}
			result = true;
		}
		
		return result;
	}
	/**
	 * Maps URL actions to 0 (online), 1 (comic), 2 (book) or -1; these are compared against
	 * HistoryItem.getBookType().
	 */
	private int getBookType(String url){
		// A null or empty url gives -1. The checks run in order, so a url containing both
		// readonline and readcomic maps to 0.
		int result =-1;
		if(!TextUtils.isEmpty(url))
			if(url.contains("ndaction:readonline")||url.contains("ndaction:listenonline"))
				result = 0;
			else if(url.contains("ndaction:readcomic"))
				result = 1;
			else if(url.contains("ndaction:readbook")||url.contains("ndaction:listenbook"))
				result = 2;
		return result;
	}
	/**
	 * Favorites with an empty bookId never match.
	 */
	private boolean containsBook(ArrayList<HistoryItem> list, int compType, String compAuthor){
		if (list == null || list.size() <= 0)
			return false;
		
		for (int i = 0; i < list.size(); i++) {
			HistoryItem cache = list.get(i);
			String aut = cache.getBookId();
			if (!TextUtils.isEmpty(aut)&& (cache.getType() == compType && aut.equalsIgnoreCase(compAuthor)))
				return true;
		}
		return false;
	}

	/**
	 * Each favorite path is made relative before a case-insensitive comparison with compPath.
	 */
	private boolean containsPath(ArrayList<HistoryItem> list, String compPath) {
		if (list == null || list.size() <= 0) {
			return false;
		}
		
		for (int i = 0; i < list.size(); i++) {
			HistoryItem cache = list.get(i);
			String path = FileStorage.getRelativePath(cache.getAbsolutePath());
			if (!TextUtils.isEmpty(path) && path.equalsIgnoreCase(compPath))
				return true;
		}
		
		return false;
	}
}
