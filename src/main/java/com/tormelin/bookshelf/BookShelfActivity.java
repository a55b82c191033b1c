/*
 * Shows the reader's bookshelf, either as a paged grid of covers or as a scrolling list, and
 * handles opening, searching, editing, moving, renaming and deleting books and folders. The items
 * of the current folder come from BookshelfManager into bookList, and the grid pages and list rows
 * are drawn from that list. At the root the pending download records are added as tiles, and the
 * bound download service updates their progress. ShelfPagerAdapter builds each grid page through
 * fillTableLayout and bindBookItem, while BookListAdapter draws listItems, which appendListItems
 * fills in batches. The fields currentFolder, isLibRoot, isListMode, isSearching and editMode are
 * shared by every path, and most actions change them first and then call reloadBooks and
 * setCurrentPage.
 */
package com.tormelin.bookshelf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import changdu.android.support.v4.view.PagerAdapter;
import changdu.android.support.v4.view.ViewPager;

import com.tormelin.AdaptConfig;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.EventTracker;
import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.bookread.bookinfo.BookInfo;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;
import com.tormelin.bookshelf.synopsis.SynopsisHelper;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.VersionUtil;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.changdulib.util.storage.StorageFile;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ClickProxy;
import com.tormelin.common.MenuPopup;
import com.tormelin.common.ServiceController;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.view.BookShelfListLayout;
import com.tormelin.common.view.PagerLifecycle;
import com.tormelin.common.view.WordLimitWatcher;
import com.tormelin.common.widget.CircleFlowIndicator;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;
import com.tormelin.database.BookMarkStore;
import com.tormelin.database.BookShelfDatabase;
import com.tormelin.database.UpdateStore;
import com.tormelin.download.DownloadData;
import com.tormelin.download.IDownloadClient;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.IDownloadService;
import com.tormelin.download.ServiceCallback;
import com.tormelin.favorite.FavoriteCache;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.power.SavePower;
import com.tormelin.zone.AdUpdateManager;
import com.tormelin.zone.ChapterUpdater;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.push.PushManager;
import com.tormelin.zone.sessionmanage.SessionListener;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.style.ZoneConfigManager;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架界面
 */
public class BookShelfActivity extends BaseActivity {
	/**
	 * Message codes for the shelf's handlers; refreshOnResume posts MSG_HIDE_PAGE to mainHandler,
	 * and scrollToSearchPosition posts MSG_SCROLL to scrollHandler after its smooth scroll starts.
	 */
	private static final int MSG_REFRESH_PAGE = 6;
	private static final int MSG_HIDE_PAGE = 7;
	private static final int MSG_UPDATE_COVER = 8;
	private static final int MSG_LOAD_DONE = 9;
	private static final int MSG_SCROLL = 10;
	/**
	 * Dialog id passed to showDialog by showSortDialog and matched in onCreateDialog and
	 * onPrepareDialog.
	 */
	private static final int DIALOG_SORT = 3100;
	/**
	 * Path of the shelf root. Every folder path the activity keeps starts with it, and the root
	 * folder is exactly this value; getLastShelfPath and navigateUp test against it.
	 */
	public final static String EMPTY_PATH_PREFIX = "书架";
	/**
	 * Number of bookList entries that refreshList consumes into the list view when no earlier list
	 * position is remembered.
	 */
	private static final int LIST_BATCH_SIZE = 10;
	/**
	 * Half of this delay, 400 ms, separates the smooth scroll to the search position from the
	 * MSG_SCROLL message that follows it.
	 */
	public final static long SCROLL_DELAY_MS = 800L;
	/**
	 * Request code of the book edit screen; onActivityResult reads the edited item from the
	 * "newItem" extra under this code.
	 */
	public static final int REQUEST_EDIT_BOOK = 1020;
	static final int STATE_IDLE = 0, STATE_BUSY = 1;
	/**
	 * Request code of the file browser; on return at the root the download list is compared and
	 * the shelf reloaded if it changed.
	 */
	private static final int REQUEST_BROWSE_FILE = 3;
	private static final long CLICK_INTERVAL = 2000L;
	/**
	 * Statistics event id passed to AppHelper.trackEvent when going up a level, when removing a
	 * folder and on every resume.
	 */
	private static final int STAT_EVENT_ID = 9001193;
	private static final int SORT_NAME = 0;
	private static final int SORT_DATE = 1;
	private static final int SORT_SIZE = 2;
	private static final int SORT_TYPE = 3;
	private static final int SORT_READ = 4;
	private static final int SORT_FOLDER = 5;
	/**
	 * Static, so it is shared by all instances of the shelf. It is set on each resume and cleared
	 * in onDestroy, so the free-space check in refreshOnResume runs only on the first resume of an
	 * instance.
	 */
	private static boolean hasResumed = false;
	public static boolean shelfShown = false;

	Activity activity;

	private int columnCount;
	private int rowCount;
	private TableLayout.LayoutParams rowLayoutParams = null;
	private LinearLayout.LayoutParams itemLayoutParams = null;
	private RelativeLayout emptyPanel;
	private Button gotoNewBookButton;
	private Button gotoLocalButton;
	View listContainer;
	private ServiceCallback downloadCallback;
	ShelfFileScanner fileFilter;
	protected BookShelfActivity.BookListAdapter listAdapter;
	protected ListView bookListView;
	private DrawableLoader imageLoader;
	BookShelfActivity.ShelfPagerAdapter pagerAdapter;
	private BookShelfPopup bookFilter;
	private boolean downloadServiceBound;
	IDownloadService downloadBinder = null;
	private TaskQueueRunner taskRunner = null;
	private ChapterUpdater zonePush = null;
	/**
	 * Unread or update counts shown as the badge on each tile, keyed by book key or by file path.
	 * reloadReadProgress rebuilds it, and onBookClick removes a book's entry once its update mark
	 * is cleared.
	 */
	private HashMap<String, Integer> readPositionMap = new HashMap<String, Integer>();
	BookMarkStore downloadStore;
	private BookDataStore recordDao;
	private LinearLayout syncPanel;
	private String[] bookTypeNames = null;
	ShelfDragController dragHelper = null;
	BookShelfEditPanel bookActionPanel = null;
	/**
	 * Download states keyed by task cover key that arrived before the download list was loaded.
	 * applyDownloadProgress copies them onto matching records and then replaces the map; onDestroy
	 * sets it to null.
	 */
	HashMap<String, Integer> pendingDownloadProgress = new HashMap<String, Integer>();

	File cacheDir = new File(FileStorage.getRootPath());
	int listPosition = 0;
	int focusedPage;
	BookShelfActivity.ScreenLayout layoutMetrics;
	int listSelection;

	private final int noPosition = -1;

	boolean isInitialLoaded = false;
	/**
	 * Bitmaps keyed by URL: the scaled advertisement images stored by showAdImage, which
	 * loadAvatar also reads before loading. Every bitmap still alive is recycled in onDestroy.
	 */
	HashMap<String, Bitmap> adBitmapCache = new HashMap<String, Bitmap>();

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.bookshelf;
	}

	/**
	 * Cancels queued cover loads before clearing the image caches, so no loader writes into a
	 * cleared cache. It also recycles the cached bitmaps, stops the download service and drops
	 * temporary files older than two days.
	 */
	@Override
	protected void onDestroy() {
		if (pagerAdapter != null) {
			pagerAdapter.addErrorView();
		}

		if (taskRunner != null) {
			taskRunner.cancelAll();
			taskRunner = null;
		}
		if (imageLoader != null) {
			imageLoader.cancelRequests();
			imageLoader.clearCaches();
			imageLoader = null;
		}
		if (adBitmapCache != null) {
			// Each bitmap that is not yet recycled is recycled, and the map is emptied. Any
			// exception is only printed, so the rest of the teardown still runs.
			try {
				for (Map.Entry<String, Bitmap> entry : adBitmapCache.entrySet()) {
					Bitmap bmp = entry.getValue();
					if (!BitmapUtils.isBitmapNullOrRecycled(bmp)) {
						bmp.recycle();
					}
				}
				adBitmapCache.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(1236);
		UserSession.setListener((SessionListener) null);
		try {
			ServiceController.getInstance().stopService(getApplicationContext(), DownloadManagerService.class, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared so that a later instance of the shelf runs the free-space check again on its
		// first resume.
		hasResumed = false;
		try {
			// Age limit is 2 × 24 × 3,600,000 ms = 172,800,000 ms, i.e. 48 hours. A failure to
			// list or delete is only logged.
			FileBytesReader.deleteExpired(new File(FileStorage.resolvePath("/temp/")), 2 * 24 * 3600000L);
		} catch (IOException e) {
			Logger.e(e);
		}
		if (pendingDownloadProgress != null) {
			pendingDownloadProgress.clear();
			pendingDownloadProgress = null;
		}
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
			coverBitmap = null;
		}

		FavoriteCache.getInstance().clear();
	}

	/**
	 * The display mode is saved after super.finish() under "isListMode", which onCreate reads back
	 * to pick grid or list. Then the advertisement updates, the stored preferences and the shelf
	 * states are cleared.
	 */
	@Override
	public void finish() {
		super.finish();
		getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("isListMode", isListMode).commit();
		AdUpdateManager.cancelUpdates();
		resetPreferences();
		unregistScreenChangeReceiver();
		BookshelfManager.clearStoredStates();
	}

	/**
	 * Keeps the power settings and the open folder path in the saved state. onCreate uses only the
	 * presence of the saved state to decide whether a non-root folder is reopened.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("systemSet", SavePower.getSystemSet());
		outState.putString("currentFoldPath", currentFolder);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Page counts are taken before and after the grid is measured again. If the count shrank, the
	 * pager moves to the new last page so that it does not rest past the end.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The page count is ceil(size / perPage). For example, 25 books with 12 per page give 25 /
		// 12 = 2 plus 1 for the remainder, so 3 pages; with 20 per page the same books give 2
		// pages, and the pager is set to page index 1.
		int contentCount = rowCount * columnCount;
		int countBeforeChange = (contentCount > 0 ? (bookList.size() / contentCount) + (bookList.size() % contentCount > 0 ? 1 : 0) : 0);
		initLayoutMetrics();
		contentCount = rowCount * columnCount;
		int containtCountAfterChange = (contentCount > 0 && bookList != null ? (bookList.size() / contentCount) + (bookList.size() % contentCount > 0 ? 1 : 0) : 0);
		if (containtCountAfterChange > 0 && containtCountAfterChange < countBeforeChange) {
			shelfPager.setCurrentItem(containtCountAfterChange - 1);
		}
	}

	/**
	 * Every key is swallowed while an edit-mode drag is not idle. The back key then unwinds one
	 * state at a time: it hides the popup, closes the edit panel, leaves the search, goes up a
	 * folder and leaves edit mode, and only then finishes the activity or leaves the event to the
	 * parent group. Exceptions are logged, and the key then falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (editMode && !dragHelper.isIdle()) {
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Hiding the popup does not consume the key, so the same press goes on to close
				// whatever else is open.
				if (popupMenu != null && popupMenu.isShowing()) {
					popupMenu.hide(activity, wifiImage, true);
				}
				if (bookActionPanel != null && bookActionPanel.isEditShowing()) {
					bookActionPanel.exitEdit(true);
					return true;
				}
				// These branches run only while the search bar is in its shown state; otherwise
				// the press just hides the keyboard and resets the search panel.
				if (searchBarShown && !isSearchButtonShown()) {
					if (isSearching) {
						if (editMode) {
							exitEditMode();
							return true;
						}
						isSearching = false;
						updateSearchVisibility();
						searchKeyword = "";
						// Message 1, the same one that requestReload and sortList post, makes
						// mainHandler reload the shelf without the search filter.
						mainHandler.sendEmptyMessage(1);
						return true;
					}
					if (!isLibRoot && !editMode) {
						navigateUp();
						return true;
					}
					if (editMode) {
						exitEditMode();
						return true;
					}
					// Returning false inside the parent activity group lets the parent handle the
					// back key instead of this activity finishing.
					if (isInChangduActivityGroup()) {
						return false;
					}
					finish();
					return false;
				}
				// The search bar was in its button state, so back only clears the flag, hides the
				// keyboard, restores the panel and moves focus away.
				backPressed = false;
				AppHelper.hideKeyboard(this);
				resetSearchPanel();
				requestHiddenFocus();
				return true;
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 返回上一级目录 */
	final void navigateUp() {
		// The parent is the text before the last "/": "书架/Novels/Wuxia" becomes "书架/Novels", and
		// "书架/Novels" becomes the root prefix, which sets isLibRoot. Search focus and edit mode
		// are cleared first, so the reload below draws plain tiles.
		AppHelper.trackEvent(STAT_EVENT_ID, 3000);
		clearSearchFocus();
		exitEditMode();
		if (currentFolder != null) {
			String parentFolder = currentFolder.substring(0, currentFolder.lastIndexOf("/"));
			if (!TextUtils.isEmpty(parentFolder) && EMPTY_PATH_PREFIX.equals(parentFolder)) {
				isLibRoot = true;
				updateSearchVisibility();
			}
			String previousFolder = currentFolder;
			if (isLibRoot) {
				currentFolder = EMPTY_PATH_PREFIX;
			} else {
				currentFolder = parentFolder;
			}
			currentPage = 0;
			reloadBooks();
			// The page to show is the page of the first item whose folder field equals the folder
			// just left. For example, index 13 with 12 tiles per page gives page 1; with no match
			// the pager keeps its current item.
			int page = shelfPager.getCurrentItem();
			if (!TextUtils.isEmpty(previousFolder) && bookList != null) {
				for (int i = 0; i < bookList.size(); i++) {
					if (previousFolder.equalsIgnoreCase(bookList.get(i).folder)) {
						page = i / (columnCount * rowCount);
						break;
					}
				}
			}
			setCurrentPage(page);
			updateTitleLabel();
			// In grid mode the pager then jumps to savedPage. In list mode a selection past row 4
			// is restored: listPosition is set one past it, so refreshList loads enough rows for
			// setSelection to reach it.
			if (!isListMode) {
				shelfPager.setCurrentItem(savedPage);
			} else if (listSelection > 4) {
				listPosition = listItems != null ? listSelection + 1 : 0;
				refreshList();
				listLayout.getListView().setSelection(listSelection + 1);
				listLayout.getListView().setSelected(true);
			}
		}
	}

	/** 删除册后返回上一级目录 */
	void removeFolderAndGoUp(BookshelfManager.BookshelfItem item) {
		// Works like navigateUp, but first deletes the given item through BookshelfManager. If the
		// folder now shown is not the root and has become empty, the same step runs again with the
		// item's folder item, one level higher.
		AppHelper.trackEvent(STAT_EVENT_ID, 3000);
		clearSearchFocus();
		exitEditMode();
		String parentFolder = currentFolder.substring(0, currentFolder.lastIndexOf("/"));
		if (!TextUtils.isEmpty(parentFolder) && EMPTY_PATH_PREFIX.equals(parentFolder)) {
			isLibRoot = true;
			updateSearchVisibility();
		}
		String previousFolder = currentFolder;
		if (isLibRoot) {
			currentFolder = EMPTY_PATH_PREFIX;
		} else {
			currentFolder = parentFolder;
		}
		currentPage = 0;
		// The deletion happens after currentFolder has moved to the parent, so the emptiness check
		// below tests the folder the user lands in.
		BookshelfManager.deleteItem(item.path, true);
		if (!currentFolder.equals(EMPTY_PATH_PREFIX) && BookshelfManager.getItemsInFolder(currentFolder, false).size() == 0) {
			removeFolderAndGoUp(item.getFolderItem());
		}
		reloadBooks();
		int page = shelfPager.getCurrentItem();
		if (!TextUtils.isEmpty(previousFolder) && bookList != null) {
			for (int i = 0; i < bookList.size(); i++) {
				if (previousFolder.equalsIgnoreCase(bookList.get(i).folder)) {
					page = i / (columnCount * rowCount);
					break;
				}
			}
		}
		setCurrentPage(page);
		updateTitleLabel();
	}

	/**
	 * Handles the results of the file browser, the synopsis screen (request code 100858687, the
	 * code onBookClick starts it with) and the book edit screen.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BROWSE_FILE) {
			// At the root, the shelf is rebuilt when the stored download records differ from the
			// cached downloadingList. That is the case when the counts differ, or when for some
			// new record any cached record is not the very same object.
			if (isLibRoot) {
				List<DownloadData> latestDownloadingRecordList = BookDatabase.getDownloadStore().getDownloadList();
				if (latestDownloadingRecordList != null && downloadingList != null) {
					boolean changed = false;
					if (latestDownloadingRecordList.size() != downloadingList.size()) {
						changed = true;
					} else {
						for (int i = 0; i < latestDownloadingRecordList.size() && !changed; i++) {
							for (int idx = 0; idx < downloadingList.size(); idx++) {
								if (latestDownloadingRecordList.get(i) != downloadingList.get(idx)) {
									changed = true;
									break;
								}
							}
						}
					}

					if (changed) {
						initLayoutMetrics();
						reloadAndGoTop();
					}
				}
			}
		} else if (requestCode == 100858687 && resultCode == Activity.RESULT_OK) {
			String code_visit_url = data.getExtras().getString("url");
			if (!TextUtils.isEmpty(code_visit_url)) {
				Activity parent = getParent();
				if ((parent != null) && (parent instanceof Changdu)) {
					((Changdu) parent).openUrl(code_visit_url, true);
				}
			}
		} else if (requestCode == 100858687 && resultCode == 1) {
			String read_url = null;
			if (data != null) {
				read_url = data.getStringExtra("read_url");
			}
			if (!TextUtils.isEmpty(read_url)) {
				ActionDispatcher.from(activity).dispatch((WebView) null, read_url, null, null, false);
			}
		} else if (requestCode == REQUEST_EDIT_BOOK && bookActionPanel != null && data != null) {
			BookshelfManager.BookshelfItem item = (BookshelfManager.BookshelfItem) data.getExtras().getSerializable("newItem");
			BookshelfManager.getItemsInFolder(currentFolder, true);
			if (item != null && bookList != null) {
				for (int i = 0; i < bookList.size(); i++) {
					if (item.path.equals(bookList.get(i).path)) {
						if (!TextUtils.isEmpty(item.extraB) && !item.extraB.equals(bookList.get(i).extraB)) {
							bookActionPanel.setEditItem(item);
							bookActionPanel.applyDefaultCover();
							bookList.get(i).extraB = item.extraB;
							bookList.get(i).coverState = item.coverState;
							bookList.get(i).position = item.position;
							if (isListMode) {
								ShelfItemTag tag = new ShelfItemTag(BookNameBinder.indexOf(bookList, selectedBooks.get(0)), selectedBooks.get(0), "");
								tag.setItem(bookList.get(i));
							} else {
								// The slot among the drag controller's views is the list index
								// modulo the tiles per page. For example, index 14 with 12 per
								// page is slot 2.
								int pos = BookNameBinder.indexOf(bookList, selectedBooks.get(0)) % (rowCount * columnCount);
								View root = dragHelper.getBookViews()[pos];
								((ShelfItemTag) root.findViewById(R.id.shelf_cover).getTag()).setItem(bookList.get(i));
							}
						} else {
							saveBookState(item);
						}
					}
				}
			}
		}
	}

	/**
	 * Writes the item's position and cover state to the shelf database. It does nothing when
	 * bookStore is null, which is the case when setting up the databases in onCreate failed.
	 */
	public void saveBookState(BookshelfManager.BookshelfItem item) {
		if (bookStore != null) {
			bookStore.updateCoverState(item.path, item.position, item.coverState);
		}
	}

	/**
	 * Copies cover state and position onto every bookList entry with the same path; nothing is
	 * written to the database.
	 */
	public void updateBookState(BookshelfManager.BookshelfItem item) {
		if (bookList != null) {
			for (int i = 0; i < bookList.size(); i++) {
				if (item.path.equals(bookList.get(i).path)) {
					bookList.get(i).coverState = item.coverState;
					bookList.get(i).position = item.position;
				}
			}
		}
	}

	/**
	 * Path of the folder being shown, starting with EMPTY_PATH_PREFIX. isLibRoot is set to true
	 * when it equals the prefix, and isListMode selects the list view over the paged grid.
	 */
	String currentFolder;
	boolean isLibRoot = true;
	boolean isListMode = false;

	/**
	 * The layout is set before any view lookup. The list view is wired before initViews, because
	 * exitEditMode and the list refresh need listLayout. The database handles are opened before
	 * initViews builds the pager, which reads bookList through them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shelf_layout);
		imageLoader = new DrawableLoader();
		new RefreshHandler(this).sendEmptyMessageDelayed(0, 1000L);
		listHeaderView = View.inflate(mContext, R.layout.book_shelf_list_head, null);
		disableFlingExit();
		initTitleBarListener();
		AppHelper.enableHardwareAcceleration(getWindow());
		FavoriteCache.getInstance().clear();
		SharedPreferences preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
		activity = this;
		/* 初始化ListView部分 */
		initListView();

		// When the stored version differs from this build, the cached home page is deleted from
		// both the default and the external storage, the default-book flag is set, and the new
		// version is recorded.
		if (!VersionUtil.isCurrentVersion(getString(R.string.version))) {

			ReadSettings.getInstance().setFirstStart(false);

			StorageFile filePart = FileStorage.resolve("/temp/home.htm", 0L);
			if (filePart.hasDefault()) {// 默认卡
				new File(filePart.getDefaultPath()).delete();
			}
			if (filePart.hasExternal()) {// 扩展卡
				new File(filePart.getExternalPath()).delete();
			}

			if (!preferences.getBoolean("needDefaultBook", false)) {
				preferences.edit().putBoolean("needDefaultBook", true).commit();
			}
			VersionUtil.saveVersion(this, getString(R.string.version));
		}

		currentFolder = getLastShelfPath(preferences);
		// A fresh start always opens at the root; only a restored state with a saved folder under
		// the root reopens that folder.
		if (savedInstanceState == null || currentFolder.equals(EMPTY_PATH_PREFIX)) {
			isLibRoot = true;
		} else {
			isLibRoot = false;
		}

		isListMode = preferences.getBoolean("isListMode", false);

		pageIndicator = (CircleFlowIndicator) findViewById(R.id.shelf_viewflowindic);
		pageIndicator.setPosition(0);

		if (taskRunner == null) {
			taskRunner = new TaskQueueRunner();
		}
		// The three arrays line up by index: label, icon and click listener of each popup entry.
		// Entry 0 is the mode switch, which switchToListMode later rewrites through updateItem(0,
		// ...).
		popupMenu = new MenuPopup(this, new int[] { isListMode ? R.string.menu_shelf_mode : R.string.menu_list_mode, R.string.menu_lib_shelf_manger,
				R.string.menu_lib_shelf_sort, R.string.localfile }, new int[] { isListMode ? R.drawable.switch_mode_selector_shelf : R.drawable.switch_mode_selector_list,
				R.drawable.edit_selector_shelf, R.drawable.sort_selector_shelf, R.drawable.search_selector_shelf }, new View.OnClickListener[] {
				switchModeOnClick, editOnClick, sortOnClick, searchOnClick });

		// BookshelfManager is reloaded before the databases are opened and initViews runs. An
		// exception anywhere in this block is only logged, which leaves the shelf views unbuilt.
		try {
			BookshelfManager.reloadItems();
			fileBrowser = FileBrowserHelper.newInstance(activity);
			downloadStore = BookDatabase.getBookMarkStore();
			recordDao = BookDatabase.getInstance();
			bookStore = BookDatabase.getShelfDatabase();

			initViews();
			// dataStores is handed to RenameFileTask, so renamed books are updated in each of
			// these stores.
			dataStores.add(bookStore);
			dataStores.add(favoriteDao);
			dataStores.add(downloadStore);
			dataStores.add(recordDao);

		} catch (Exception e) {
			Logger.debug(e);
		}
		// The dot next to the avatar follows showAvatarPoint, which is false at creation unless
		// setAvatarPoint has already run.
		ImageView avatarView = (ImageView) findViewById(R.id.shelf_complete_button);
		ImageView point = (ImageView) findViewById(R.id.shelf_complete_button_point);
		if (avatarView != null) {
			if (this.showAvatarPoint) {
				point.setVisibility(View.VISIBLE);
			} else {
				point.setVisibility(View.GONE);
			}
			avatarView.requestLayout();
		}
		ApplicationInit.preloadCoverBitmap(5);
	}

	/**
	 * Number of bookList entries already consumed into listItems. Skipped folders and marker
	 * entries are counted too, so it indexes bookList, not listItems.
	 */
	int listLoadedCount;
	View listHeaderView;
	BookShelfListLayout listLayout;

	/**
	 * Snapshot of the sort type and order, taken by loadSettingsSnapshot. hasSettingsChanged
	 * reports true once either setting differs from the snapshot, so the snapshot must be taken
	 * first.
	 */
	private int savedSortType;
	private int savedSortOrder;

	final void loadSettingsSnapshot() {
		savedSortType = ReadSettings.getInstance().getSortType();
		savedSortOrder = ReadSettings.getInstance().getSortFlag();
	}

	final boolean hasSettingsChanged() {
		return savedSortType != ReadSettings.getInstance().getSortType() || savedSortOrder != ReadSettings.getInstance().getSortFlag();
	}

	int[] titleBarLocation;

	/**
	 * A global-layout listener tracks the title bar's screen position. The listener receives this
	 * activity and the title bar view, and titleBarLocation is a two-element x/y array.
	 */
	private void initTitleBarListener() {
		titleBarLocation = new int[2];
		final View titleBar = findViewById(R.id.shelf_titlebar);
		if (titleBar != null) {
			titleBar.getViewTreeObserver().addOnGlobalLayoutListener(new LocationOnLayoutListener(this, titleBar));
		}
	}

	/**
	 * Compares the title bar's current screen y with the given y. It returns false when the array
	 * is missing or shorter than two, or when the title bar is not in the layout.
	 */
	boolean isTitleBarBelow(final int[] statusBarLocation) {
		if (statusBarLocation == null || statusBarLocation.length < 2) {
			return false;
		}

		final View titleBar = findViewById(R.id.shelf_titlebar);
		if (titleBar != null) {
			int[] curLocation = new int[2];
			titleBar.getLocationOnScreen(curLocation);
			if (curLocation != null && curLocation.length >= 2) {
				return curLocation[1] > statusBarLocation[1];
			}
		}

		return false;
	}

	/**
	 * Reads the last opened shelf path and falls back to the root when none is stored or the
	 * stored path is not under EMPTY_PATH_PREFIX. For example, "书架/Novels" is kept, while
	 * "/sdcard/x" becomes the root.
	 */
	private String getLastShelfPath(SharedPreferences preferences) {
		if (preferences == null) {
			preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
		}
		String lastPath = preferences.getString("last_BookShelfPath", null);
		if (lastPath == null || !lastPath.startsWith(EMPTY_PATH_PREFIX)) {
			lastPath = EMPTY_PATH_PREFIX;
		}
		return lastPath;
	}

	/**
	 * Plays the slide-in transition when the activity is brought back with a new intent.
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		overridePendingTransition(R.anim.slide_enter_right, R.anim.slide_exit_left);
	}

	/**
	 * The grid is measured first, because the pager adapter's page count and page filling read
	 * rowCount and columnCount. The cover task queue is reset and emptied so that covers queued
	 * for old pages are not drawn. List mode is switched on only at the end, after the grid
	 * exists.
	 */
	private void initViews() {
		initLayoutMetrics();
		if (fadeInAnimation != null) {
			fadeInAnimation.setDuration(50L);
		}
		listContainer = findViewById(R.id.shelf_list);
		shelfPager = (ViewPager) findViewById(R.id.shelf_viewflow);

		shelfPager.setDampingSupport(false);

		if (bookActionPanel == null) {
			bookActionPanel = new BookShelfEditPanel(this);
		}
		if (dragHelper == null) {
			dragHelper = new ShelfDragController(shelfPager);
		}
		initFileFilters();
		if (taskRunner != null) {
			taskRunner.resetPriority();
			taskRunner.cancelAll();
		}

		checkPanelFrame();
		initZoneAndPush();
		pagerAdapter = new BookShelfActivity.ShelfPagerAdapter(activity);
		shelfPager.setOffscreenPageLimit(1);

		// The page dots are shown only in grid mode and only when there is more than one page.
		if (!isListMode && pagerAdapter != null && pagerAdapter.getCount() != 1 && pageIndicator != null) {
			pageIndicator.setVisibility(View.VISIBLE);
			pageIndicator.forceLayout();
		}

		if (shelfPager != null) {
			shelfPager.setShowTopListener(showTopListener);
			shelfPager.setAdapter(pagerAdapter);
			setupPageListeners();
		}

		activity.obtainStyledAttributes(R.styleable.c).recycle();
		updateFirstPageScroll();

		findViewById(R.id.delete_books).setOnClickListener(deleteOnClick);
		findViewById(R.id.select_all).setOnClickListener(selectAllOnClick);
		findViewById(R.id.mov_books).setOnClickListener(moveOnClick);
		findViewById(R.id.mov_books).setOnFocusChangeListener(new TitleFocusColorListener(this));
		findViewById(R.id.book_detail).setOnClickListener(detailOnClick);

		ImageView avatarView = (ImageView) findViewById(R.id.shelf_complete_button);
		avatarView.setOnClickListener((View.OnClickListener) new ClickProxy<>().wrap(completeClickListener));

		/* 初始化工具栏 */
		bindUpLevelButton();
		updateShelfButtons();
		updateSearchVisibility();
		updateTitleLabel();

		// The drag controller gets the drag layer and its callbacks here; dispatchTouchEvent
		// passes single touches to it in edit mode.
		dragHelper.setContainer((ViewGroup) findViewById(R.id.layout_drag));
		dragHelper.setHost(dragListener);
		bookActionPanel.setCallback(panelListener);

		if (isListMode) {
			switchToListMode();
		}
	}

	/** 书架布局尺寸计算 */
	class ScreenLayout {
		/**
		 * Measures the grid from the screen. Columns come from the short side and rows from the
		 * long side, so the grid is the same in both orientations. The constructor also sets the
		 * activity's rowCount.
		 */
		private int columns = 4;
		private int rowHeight = 210;
		private int columnWidth = 160;
		private int shortSide;
		private int longSide;

		/**
		 * The keyboard is hidden first, presumably so that it does not shrink the measured area.
		 */
		public ScreenLayout() {
			hideKeyboard();
			this.shortSide = Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);
			this.longSide = Math.max(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);
			// On one device model the long side is reduced by 60 px before measuring.
			if (Build.MODEL.equals("Kindle Fire")) {
				longSide -= 60;
			}
			// Row height depends on the long side: exactly 1824 px gives 146 dp, more than 960 px
			// gives 130 dp, and anything else 135 dp. Column width is 130 dp when the short side
			// is at least 1200 px, else 100 dp.
			if (this.longSide == 1824) {
				this.rowHeight = AppHelper.dipToPxInt(146.0F);
			} else if (this.longSide > 960) {
				this.rowHeight = AppHelper.dipToPxInt(130.0F);
			} else {
				this.rowHeight = AppHelper.dipToPxInt(135.0F);
			}
			if (this.shortSide >= 1200) {
				this.columnWidth = AppHelper.dipToPxInt(130.0F);
			} else {
				this.columnWidth = AppHelper.dipToPxInt(100.0F);
			}

			// The order matters: hasExtraSpace reads the activity's rowCount, which is set here.
			// When there is spare height, the long side loses 30 dp, and that changes later
			// results of getRowLayoutHeight.
			this.columns = getColumnCount();
			rowCount = getRowCount();
			if (this.hasExtraSpace()) {
				this.longSide = (int) (this.longSide - AppHelper.dipToPixel(30.0F));
			}
		}

		/** 计算每页显示列数 */
		public int getColumnCount() {
			// Fits as many columns as the short side allows, with at least three. When fewer than
			// three fit, columnWidth is widened to shortSide / 3 + 10 as a side effect. For
			// example, 720 px with 200 px columns gives 3, and with 300 px columns gives 2, which
			// is forced to 3 with a width of 250.
			int count = 3;
			int fitCount = this.shortSide / this.columnWidth;
			if (fitCount < 3) {// 最少3列
				this.columnWidth = (this.shortSide / 3 + 10);
			} else {
				count = fitCount;
			}
			return count;
		}

		/** 计算纵向是否有多余空间 */
		public boolean hasExtraSpace() {
			// The free height is the long side minus the status bar, 44 dp and 54 dp. The check is
			// true when at most two rows leave more than 30 dp, or three rows leave more than 40
			// dp.
			int statusBarHeight = StatusBarHelper.getHeight(activity);
			int tipHeight = this.longSide - statusBarHeight - AppHelper.dipToPxInt(44.0F) - AppHelper.dipToPxInt(54.0F);
			return (rowCount <= 2 && tipHeight - rowHeight * rowCount > AppHelper.dipToPixel(30.0F))
					|| (rowCount == 3 && tipHeight - rowHeight * rowCount > AppHelper.dipToPixel(40.0F));
		}

		/** 计算每页显示行数 */
		public int getRowCount() {
			// Integer division of the free height by the row height. For example, at density 2 a
			// long side of 1280 px with a 50 px status bar leaves 1280 − 50 − 88 − 100 = 1042 px,
			// and 1042 / 260 gives 4 rows.
			int statusBarHeight = StatusBarHelper.getHeight(activity);
			return (this.longSide - statusBarHeight - AppHelper.dipToPxInt(44.0F) - AppHelper.dipToPxInt(50.0F)) / rowHeight;
		}

		public int getRowHeight() {
			return rowHeight;
		}

		/**
		 * Width for a tile's name: short side minus 10 dp on each side, divided by the columns,
		 * minus 6 dp. It calls getColumnCount, which may change columnWidth.
		 */
		public int getNameWidth() {
			return (shortSide - AppHelper.dipToPxInt(10.0F) * 2) / getColumnCount() - AppHelper.dipToPxInt(6.0F);
		}

		/**
		 * Height of one table row: the free height below the title bars divided by the row count
		 * of the activity's current layoutMetrics.
		 */
		public int getRowLayoutHeight() {
			int statusBarHeight = StatusBarHelper.getHeight(activity);
			return (this.longSide - statusBarHeight - AppHelper.dipToPxInt(44.0F) - AppHelper.dipToPxInt(54.0F)) / layoutMetrics.getRowCount();
		}

		/**
		 * Vertical offset where a grid page's ScrollView rests; clearSearchFocus and createPage
		 * scroll back to it.
		 */
		public int getScrollDistance() {
			return AppHelper.getDimensionPx(R.dimen.shelf_scroll_distance);
		}

		/**
		 * Vertical offset used when the search field is meant to be in view; see
		 * scrollToSearchPosition and createPage.
		 */
		public int getSearchDistance() {
			return AppHelper.getDimensionPx(R.dimen.shelf_search_distance);
		}
	}

	/**
	 * Starts ShelfLoadTask with an empty file array; reloadBooks calls it on every reload.
	 */
	private void initFileLists() {
		new ShelfLoadTask(this).execute(new File[0]);
	}

	/**
	 * Re-run after every adapter change, so the page listener and the indicator's view-flow hook
	 * follow the current pages. Nothing is set when there is no indicator.
	 */
	private void setupPageListeners() {
		if (pageIndicator != null) {
			shelfPager.setOnPageChangeListener(new ShelfPageListener(this));
			pageIndicator.setGetViewFlowListener(new ShelfScrollAdapter(this));
			updateIndicatorVisibility();
		}
	}

	/**
	 * Tells the parent tab activity that the account is ready. When the parent is not Changdu, the
	 * cast fails and the exception is printed.
	 */
	private void setParentTabVisible() {
		try {
			((Changdu) getParent()).onAccountReady(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the status bar height only when the panel frame exists and a user is logged in.
	 */
	private void checkPanelFrame() {
		if ((FrameLayout) findViewById(R.id.shelf_panel_framelayout) != null && UserSession.isLoggedIn()) {
			StatusBarHelper.loadHeight(activity, null);
		}
	}

	/**
	 * Runs once per activity: starts the asynchronous chapter update with a listener that
	 * refreshes the shelf, and starts pending push work.
	 */
	private void initZoneAndPush() {
		if (zonePush == null) {
			zonePush = new ChapterUpdater();
			zonePush.updateAsync(true, new ShelfRefreshListener(this));

			if (PushManager.hasPending()) {
				PushManager.start();
			}
		}
	}

	/**
	 * Every new ScreenLayout also sets rowCount. Note that getRowLayoutParams keeps its first
	 * instance, so the row height is not recomputed here.
	 */
	private void initLayoutMetrics() {
		layoutMetrics = new BookShelfActivity.ScreenLayout();
		columnCount = layoutMetrics.getColumnCount();
		rowCount = layoutMetrics.getRowCount();
	}

	/**
	 * Adds column 0 → column 5 of the update-count query to readPositionMap without clearing it,
	 * so it overwrites entries with the same key. The cursor is closed in finally even when
	 * reading fails.
	 */
	protected void loadReadProgress() {
		Cursor cursor = null;
		try {
			cursor = BookDatabase.getUpdateStore().queryUpdateCounts();
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 0) {
					cursor.moveToFirst();
					for (int i = 0; i < count; i++) {
						readPositionMap.put(cursor.getString(0), cursor.getInt(5));
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			BookDatabase.getUpdateStore().close(cursor);
		}
	}

	/**
	 * Title-bar buttons, found once in updateShelfButtons.
	 */
	Button completeButton = null;
	ImageView wifiImage;
	Button editButton = null;

	/**
	 * The buttons are looked up and wired once, using syncPanel as the marker. Edit mode shows
	 * only the complete button. The root shows only the add image, whose icon depends on the
	 * account session, and a subfolder shows only the edit button.
	 */
	final void updateShelfButtons() {
		if (syncPanel == null) {
			syncPanel = (LinearLayout) findViewById(R.id.panel_btn_sync);
			completeButton = (Button) findViewById(R.id.shelf_complete_btn);
			wifiImage = (ImageView) findViewById(R.id.shelf_wifi_img);
			editButton = (Button) findViewById(R.id.shelf_edit_btn);
			completeButton.setOnClickListener(completeOnClick);
			wifiImage.setOnClickListener(wifiOnClick);
			editButton.setOnClickListener(editOnClick);
		}
		if (editMode) {
			completeButton.setVisibility(View.VISIBLE);
			wifiImage.setVisibility(View.GONE);
			wifiImage.setImageBitmap(null);
			editButton.setVisibility(View.GONE);
		} else if (isLibRoot) {
			wifiImage.setVisibility(View.VISIBLE);
			if (Changdu.hasAccountSession()) {
				wifiImage.setImageResource(R.drawable.add_mz);
			} else {
				wifiImage.setImageResource(R.drawable.add_xx);
			}
			completeButton.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
		} else {
			editButton.setVisibility(View.VISIBLE);
			completeButton.setVisibility(View.GONE);
			wifiImage.setVisibility(View.GONE);
			wifiImage.setImageBitmap(null);
		}
	}

	/**
	 * A page's table view sits two levels inside its ScrollView. After the smooth scroll starts,
	 * MSG_SCROLL follows 400 ms later; non-table pages are ignored.
	 */
	public void scrollToSearchPosition() {
		View tableView = pagerAdapter.getCurrentPageView();
		if (tableView == null || !(tableView instanceof BookShelfTableLayout)) {
			return;
		}
		((ScrollView) tableView.getParent().getParent()).smoothScrollTo(0, layoutMetrics.getSearchDistance());
		scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(MSG_SCROLL), SCROLL_DELAY_MS / 2);
	}

	/**
	 * Scrolls the current grid page back to its resting offset; non-table pages are ignored.
	 */
	public void scrollToDefaultPosition() {
		View tableView = pagerAdapter.getCurrentPageView();
		if (tableView == null || !(tableView instanceof BookShelfTableLayout)) {
			return;
		}
		((ScrollView) tableView.getParent().getParent()).smoothScrollTo(0, layoutMetrics.getScrollDistance());
	}

	/**
	 * Binds the up-level button if it exists in the layout.
	 */
	private void bindUpLevelButton() {
		Button btnUpLevel = (Button) findViewById(R.id.btn_uplevel);
		if (btnUpLevel != null) {
			btnUpLevel.setOnClickListener(new UpLevelClickListener(this));
		}
	}

	/** 取得文件过滤列表 */
	private void initFileFilters() {
		// Builds the file scanner once from three string arrays of the resources.
		if (fileFilter == null) {
			String[] notAll = getResources().getStringArray(R.array.bookShelfFilter);
			String[] bookTye = getResources().getStringArray(R.array.bookShelfIncludeFolder);
			String[] filterList = getResources().getStringArray(R.array.list_file);

			fileFilter = new ShelfFileScanner(notAll, bookTye, filterList);
		}
	}

	/**
	 * Shows the search title while searching, the app name at the root, and otherwise the last
	 * path segment, e.g. "书架/Novels" shows "Novels". The name is converted when payEnabledFlag is
	 * set.
	 */
	public void updateTitleLabel() {
		if (findViewById(R.id.label_top) != null) {
			if (isSearching) {
				((TextView) findViewById(R.id.label_top)).setText(R.string.fileSearchResults_label_searchResult);
			} else {
				if (isLibRoot) {
					((TextView) findViewById(R.id.label_top)).setText(R.string.app_name);
				} else {
					String folderName = currentFolder.substring(currentFolder.lastIndexOf("/") + 1);
					((TextView) findViewById(R.id.label_top)).setText(AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(folderName) : folderName);
				}
			}
		}
	}

	/**
	 * The sync panel is hidden only while a search is running.
	 */
	final void updateSearchVisibility() {
		if (syncPanel == null || !isSearching) {
			syncPanel.setVisibility(View.VISIBLE);
		} else {
			syncPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Consumes up to `index` more bookList entries, starting at listLoadedCount. Folders and
	 * marker entries are counted but not added to listItems. For example, with [folder, book,
	 * book] and index 10, three entries are consumed, two rows are added and the footer is removed
	 * because every entry was consumed.
	 */
	void appendListItems(int index) {
		int count = listLoadedCount;
		int i = listLoadedCount;
		while (true) {
			try {
				if (i >= count + index || i >= bookList.size()) {
					break;
				}
				if (!bookList.get(i).isFolder() && !bookFilter.isMarker(bookList, i)) {
					listItems.add(bookList.get(i));
					listLoadedCount++;
				} else {
					listLoadedCount++;
				}
			} catch (NullPointerException np) {
				np.printStackTrace();
			}
			i++;
		}

		if (listLayout == null) {
			listLayout = (BookShelfListLayout) findViewById(R.id.rg_lv);
		}
		if (listLoadedCount == bookList.size() && listLayout != null) {
			listLayout.removeListFooter();
		}
		// Reset after use, so the next refresh falls back to LIST_BATCH_SIZE unless a caller sets
		// it again.
		listPosition = 0;

		if (listAdapter == null) {
			listAdapter = new BookShelfActivity.BookListAdapter();
		}
		listAdapter.notifyDataSetChanged();
		if (listLayout != null) {
			listLayout.completeRefresh();
		}
	}

	/**
	 * Adds every non-folder, non-marker entry to selectedBooks without clearing it first;
	 * toggleSelectAll calls it only when the selection is empty.
	 */
	private void collectNonFolderItems() {
		for (int i = 0; i < bookList.size(); i++) {
			if (!bookList.get(i).isFolder()) {// 非册情况收录书籍
				if (!bookFilter.isMarker(bookList, i)) {
					selectedBooks.add(bookList.get(i));
				}
			}
		}
	}

	/**
	 * Clears the map and fills it with column 1 → column 8 of the marks query. It returns true
	 * only when no exception occurred, and the cursor is closed in finally.
	 */
	private boolean loadReadProgressInto(HashMap<String, Integer> map) {
		boolean result = false;
		Cursor cursor = null;
		UpdateStore updateStore = null;
		try {
			updateStore = BookDatabase.getUpdateStore();
			cursor = updateStore.queryMarks();
			map.clear();
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 0) {
					cursor.moveToFirst();
					for (int i = 0; i < count; i++) {
						map.put(cursor.getString(1), cursor.getInt(8));
						cursor.moveToNext();
					}
				}
			}
			result = true;
		} catch (Exception e) {
			Logger.debug(e);
		} finally {
			updateStore.close(cursor);
		}
		return result;
	}

	/**
	 * searchBarShown is set by setSearchPanelShown and cleared by showSearchButton. runningTask is
	 * cancelled in onPause.
	 */
	boolean searchBarShown;
	private View searchBar;
	private AsyncTask<Integer, Integer, Boolean> runningTask;

	/**
	 * Message 4 asks mainHandler to refresh the shelf.
	 */
	public void requestRefresh() {
		mainHandler.sendEmptyMessage(4);
	}

	/**
	 * Resets the stored last page. In list mode it remembers how many entries are loaded, so the
	 * refresh rebuilds as many rows; during a search it only redraws the rows. When isFromBrowser
	 * is set, the activity clears it and finishes.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences preference = getSharedPreferences("setting", Context.MODE_PRIVATE);
		preference.edit().putInt("lastVisitPage", 0).commit();
		if (isListMode && !isSearching) {
			listPosition = (listItems == null) ? 0 : listLoadedCount;
		} else if (isListMode && isSearching) {
			if (listAdapter == null) {
				listAdapter = new BookShelfActivity.BookListAdapter();
			}
			listAdapter.notifyDataSetChanged();
		}
		dismissPopupMenu();
		refreshOnResume();
		if (isFromBrowser) {
			isFromBrowser = false;
			finish();
		}
	}

	/**
	 * The download service is bound on every resume and unbound in onPause, so progress callbacks
	 * arrive only while the shelf is visible.
	 */
	final void refreshOnResume() {
		// the books put on the shelf meanwhile (the file manager's import, the scan of the app's folder) show,
		// unless the reader is editing the shelf
		if (!editMode) {
			refreshAfterEdit(false);
		}
		Activity parent = getParent();
		if (parent != null && parent instanceof Changdu) {
			((Changdu) parent).refreshUserInfoAgain();
		}
		AppHelper.trackEvent(STAT_EVENT_ID, 3000);
		if (downloadCallback == null) {
			downloadCallback = new ShelfServiceBinder(this);
		}
		if (pagerAdapter != null) {
			pagerAdapter.addFooter();
		}
		downloadServiceBound = ServiceController.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, null, downloadCallback,
				Context.BIND_AUTO_CREATE, true);
		// The free-space check runs on the first resume after hasResumed was cleared.
		if (!hasResumed) {
			AppHelper.checkShelfSpace(1024L, R.string.availale_not_enough_shelf);
		}
		hasResumed = true;
		requestHiddenFocus();
		if (mainHandler != null) {
			mainHandler.sendEmptyMessage(MSG_HIDE_PAGE);
		}
	}

	/**
	 * bookList holds the shown items in display order: at the root, download tiles first, plus the
	 * marker entry that bookFilter adds. Grid index i lies on page i / perPage. listItems holds
	 * the list rows, with a null placeholder at row 0 during a search.
	 */
	ArrayList<BookshelfManager.BookshelfItem> bookList = new ArrayList<BookshelfManager.BookshelfItem>();
	ArrayList<BookshelfManager.BookshelfItem> listItems = new ArrayList<BookshelfManager.BookshelfItem>();
	boolean editMode = false;
	/**
	 * History store, used for recent books and for the read position shown in list rows.
	 */
	BookDataStore favoriteDao = BookDatabase.getInstance();
	/**
	 * Index of the current grid page, synced from the pager by getCurrentPageStart and
	 * enterEditMode.
	 */
	int currentPage = 0;
	BookShelfDatabase bookStore;
	ViewPager shelfPager;
	/* 自定义三级栏目部件TableLayout */
	private BookShelfTableLayout currentTable;
	FileBrowserHelper fileBrowser;
	/**
	 * Download records shown on the root shelf, loaded in addDownloadingItems; null until the
	 * first root reload.
	 */
	ArrayList<DownloadData> downloadingList = null;
	/**
	 * Stores passed to RenameFileTask so that a rename is applied to each of them.
	 */
	private List<Object> dataStores = new ArrayList<Object>();
	CircleFlowIndicator pageIndicator;
	MenuPopup popupMenu = null;
	/**
	 * Set by renameItem and consumed by exitEditMode, which then reloads the shelf.
	 */
	boolean needsRefresh = false;
	private boolean showAvatarPoint = false;
	/**
	 * Page that navigateUp jumps to in grid mode.
	 */
	int savedPage = 0;
	private DrawableLoader avatarLoaderUnused;

	/**
	 * Unbinds the download service bound in refreshOnResume; the last argument is whether the
	 * download store has no tasks left. A running task is cancelled so it does not touch the
	 * paused screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		FavoriteCache.getInstance().clear();
		EventTracker.onSessionEnd(this);
		if (downloadServiceBound) {
			ServiceController.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class, downloadCallback,
					!BookDatabase.getDownloadStore().hasTasks());
		}
		if (runningTask != null) {
			runningTask.cancel(true);
			runningTask = null;
		}
		if (pagerAdapter != null) {
			pagerAdapter.addHeader();
		}
	}

	/**
	 * Runs the table refresh callback by hand.
	 */
	final void refreshTiles() {
		tableRefresher.onRefresh();
	}

	// 刷新大图标view和列表view
	final void reloadBooks() {
		// Steps in order: load the folder, add downloads at the root, start the load task, add the
		// marker unless touches are suppressed, show or hide the empty panel, and rebuild the
		// list. The parent is told about the first load only once.
		bookList = BookshelfManager.getItemsInFolder(currentFolder, true);
		String strPath = getCurrentFolder();
		if (!TextUtils.isEmpty(strPath) && strPath.equals(EMPTY_PATH_PREFIX)) {
			addDownloadingItems();// 库根目录,添加该下载项
		}
		initFileLists();
		if (bookFilter == null) {
			bookFilter = new BookShelfPopup(this);
		}
		if (!suppressTouch) {
			bookFilter.addMarker(bookList, isLibRoot, isSearching);
		}
		if (bookList != null && bookList.size() == 0) {
			showEmptyPanel();
		} else {
			hideEmptyPanel();
		}
		hideWaiting();
		updateUpLevelVisibility();
		refreshList();
		if (!isInitialLoaded) {
			setParentTabVisible();
			isInitialLoaded = true;
		}
	}

	/** 下载列表和书籍列表项目合并 */
	private void addDownloadingItems() {
		// Each record is inserted at index 0, so after the loop the last stored record is the
		// first tile.
		ArrayList<BookshelfManager.BookshelfItem> reloadList = new ArrayList<BookshelfManager.BookshelfItem>();
		downloadingList = BookDatabase.getDownloadStore().getDownloadList();

		if (downloadingList != null) {
			for (int i = 0; i < downloadingList.size(); i++) {
				DownloadData download = downloadingList.get(i);
				// a finished download (source id 2) keeps its record for its file, but leaves the shelf
				if (download != null && download.getSourceId() == 2) {
					// i-- keeps the loop from skipping the record that moves into the removed
					// slot.
					downloadingList.remove(i--);
					continue;
				}
				// A record in state 5 is set back to state 1 and written back, so it is not shown
				// in state 5 after a reload.
				if (download != null && download.getState() == 5) {
					download.setState(1);
					BookDatabase.getDownloadStore().updateDownload(download);
				}
				if (download != null) {
					File file = new File(download.getFileName());
					if (file != null) {
						String strPath = file.getAbsolutePath();
						BookshelfManager.BookshelfItem item = new BookshelfManager.BookshelfItem(strPath);
						item.folder = EMPTY_PATH_PREFIX;
						item.type = 2;
						item.name = BookNameBinder.getDisplayName(file.getName());
						reloadList.add(item);
						bookList.add(0, item);
					}
				}
			}
		}
		applyDownloadProgress();
	}

	/** 登录前下载进度提前处理 */
	private void applyDownloadProgress() {
		// For each download whose cover key is in the pending map, the state is set to the stored
		// value; then the map is replaced by an empty one, so each value is applied once.
		if (pendingDownloadProgress != null && !pendingDownloadProgress.isEmpty()) {
			if (downloadingList != null && !downloadingList.isEmpty()) {
				for (int i = 0; i < downloadingList.size(); i++) {
					DownloadData data = downloadingList.get(i);
					if (data != null && !TextUtils.isEmpty(data.getCover()) && pendingDownloadProgress.containsKey(data.getCover())) {
						data.setState(pendingDownloadProgress.get(data.getCover()).intValue());
					}
				}
			}
			pendingDownloadProgress.clear();
			pendingDownloadProgress = new HashMap<String, Integer>();
		}
	}

	/**
	 * True while the activity stack holds an activity that matches ActivityTypeFilter.
	 */
	public boolean isSyncActivityOpen() {
		return ActivityStack.getInstance().findActivity(new ActivityTypeFilter(this)) != null;
	}

	/**
	 * Walks the built pages row by row and returns the running cell count at the tile whose tag
	 * name equals the task id. It returns -1 when a page view is not built, or when a cell lies
	 * past the end of bookList.
	 */
	int findItemPosition(String taskId) {
		int pos = 0;
		for (int i = 0; i < pagerAdapter.getPageCount(); i++) {
			BookShelfTableLayout oneTable = (BookShelfTableLayout) pagerAdapter.getPageView(i);
			if (oneTable == null) {
				return -1;
			}
			for (int j = 0; j < oneTable.getChildCount(); j++) {
				LinearLayout oneLine = (LinearLayout) oneTable.getChildAt(j);
				for (int k = 0; k < oneLine.getChildCount(); k++) {
					if (getPageStartIndex(i) + columnCount * j + k >= bookList.size()) {
						return -1;
					}
					if (((ShelfItemTag) oneLine.getChildAt(k).findViewById(R.id.shelf_cover).getTag()).getName().equals(taskId)) {
						return pos;
					}
					pos++;
				}
			}
		}
		return -1;
	}

	/* 隐藏搜索框 */
	final boolean resetSearchPanel() {
		// Puts the remembered search bar back into its sort-panel state, keeping the keyword only
		// during a search or after a back press.
		return setSearchPanelShown(searchBar, false);
	}

	/**
	 * True when the remembered search bar currently shows its search button.
	 */
	final boolean isSearchButtonShown() {
		return (searchBar != null && searchBar.findViewById(R.id.btn_search).getVisibility() == View.VISIBLE);
	}

	/**
	 * With reset, the panel becomes the remembered searchBar. It shows the sort panel and hides
	 * the search button, keeps the keyword only while searching or after back, and returns true
	 * only for a non-null panel.
	 */
	boolean setSearchPanelShown(View searchPanel, boolean reset) {
		boolean result = false;
		if (reset) {
			searchBar = searchPanel;
		}
		if (searchPanel != null) {
			searchPanel.findViewById(R.id.panel_list_sort).setVisibility(View.VISIBLE);
			searchPanel.findViewById(R.id.btn_search).setVisibility(View.GONE);
			if (!isSearching && !backPressed) {
				searchKeyword = "";
				((EditText) searchPanel.findViewById(R.id.search_text)).setText(searchKeyword);
			} else {
				((EditText) searchPanel.findViewById(R.id.search_text)).setText(searchKeyword);
			}
			searchBarShown = true;
			result = true;
		}
		return result;
	}

	/**
	 * The panel is always remembered, but it is switched to its search-button state only when the
	 * bar was in the shown state; it returns true only then.
	 */
	boolean showSearchButton(View searchPanel) {
		boolean result = false;
		searchBar = searchPanel;
		if (searchPanel != null && searchBarShown) {
			searchPanel.findViewById(R.id.panel_list_sort).setVisibility(View.GONE);
			searchPanel.findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
			searchBarShown = false;
			result = true;
		}
		return result;
	}

	/**
	 * Clicks are ignored in edit mode. With the popup open, a click only closes it. A tile whose
	 * tag has a task name triggers the download action; otherwise the click goes on only when
	 * AppHelper.checkState(hashCode, 2000) allows it.
	 */
	public void onBookClick(View oneBookLayout, int position) {
		if (!editMode) {
			if (popupMenu.isShowing()) {
				popupMenu.hide(activity, wifiImage, true);
			} else {
				clearSearchFocus();
				Object tag = oneBookLayout.getTag();
				if (tag instanceof ShelfItemTag) {
					ShelfItemTag itemTag = (ShelfItemTag) tag;
					int index = itemTag.getIndex() + position;
					BookshelfManager.BookshelfItem fileItem = itemTag.getItem();
					if (itemTag.hasName()) {
						performDownloadAction(itemTag.getName());
					} else if (fileItem != null && AppHelper.checkState(fileItem.hashCode(), 2000)) {
						// A book whose file is gone offers to clear it; a folder is opened after
						// its NEW state is cleared; any other item opens in the synopsis screen
						// when one exists, else in the file browser.
						if (fileItem.isBook() && !fileItem.isExistingBook()) {
							((DialogBuilder) createClearDialog(fileItem)).show();
						} else if (fileItem.isFolder()) {
							if (fileItem.state == BookshelfManager.ItemState.NEW) {
								BookshelfManager.setItemState(fileItem.path, BookshelfManager.ItemState.NONE);
							}
							openFolderAt(index);
						} else if (!editMode) {
							fileItem.isExistingBook();
							if (SynopsisHelper.hasSynopsis(fileItem.toFile())) {
								BookshelfManager.setItemState(fileItem.path, BookshelfManager.ItemState.NONE);
								Intent openBookIntent = new Intent(this, SynopsisActivity.class);
								openBookIntent.putExtra("internal_bookpath", fileItem.path);
								openBookIntent.putExtra("ndlfile", BookCacheHelper.parseBookInfo(fileItem.path));
								activity.startActivityForResult(openBookIntent, 100858687);
							} else {
								fileBrowser.openFileWithFlag(fileItem.toFile(), true);
							}
							/* 清除书籍更新标记 */
							UpdateStore updateStore = BookDatabase.getUpdateStore();
							// After opening, the book's update mark and badge count are cleared. A
							// failure is only logged, since the book is already open.
							try {
								String fileName = BookshelfManager.getBookKey(fileItem.path);
								if (!TextUtils.isEmpty(fileName) && updateStore.clearUpdate(fileName)) {
									BookshelfManager.setItemState(fileItem.path, BookshelfManager.ItemState.NONE);
									readPositionMap.remove(fileName);
								}
							} catch (Exception e) {
								Logger.e(e);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The list header must be added before the adapter is set; it carries the search box that
	 * refreshList and switchToListMode wire.
	 */
	public void initListView() {
		listContainer = findViewById(R.id.shelf_list);
		listLayout = (BookShelfListLayout) findViewById(R.id.rg_lv);
		listLayout.addHeaderToList(listHeaderView);
		listLayout.setDivider(null);
		listLayout.setDividerHeight(0);
		if (listAdapter == null) {
			listAdapter = new BookShelfActivity.BookListAdapter();
		}
		listLayout.setAdapter(listAdapter);
		listLayout.setOnItemLongClickListener(new ShelfItemLongClickListener(this));
		listLayout.setOnRefreshListListener(new ShelfListScrollListener(this));
		listLayout.setOnItemClickListener(new ShelfItemClickListener(this));
	}

	/**
	 * Rebuilds listItems from the start. During a list-mode search, row 0 gets a null placeholder,
	 * which BookListAdapter draws as the result count.
	 */
	public void refreshList() {
		if (listLayout != null) {
			listLayout.addListFooter();
		}
		if (listItems == null) {
			listItems = new ArrayList<BookshelfManager.BookshelfItem>();
		} else {
			listItems.clear();
		}
		for (int i = 0; i < listItems.size(); i++) {
			listItems.remove(i);
		}
		if (isListMode && isSearching) {
			listItems.add(null);
			((EditText) listHeaderView.findViewById(R.id.search_text)).clearFocus();
			setSearchPanelShown(listHeaderView, true);
		} else if ((isListMode && !isSearching) || isLibRoot) {
			setSearchPanelShown(listHeaderView, true);
		}
		listLoadedCount = 0;

		// A remembered position past the end is capped: 25 with 18 items loads 18. With no
		// position, LIST_BATCH_SIZE entries are loaded.
		if (bookList != null && listPosition > bookList.size()) {
			listPosition = bookList.size();
			appendListItems(listPosition);
		} else if (listPosition > 0) {
			appendListItems(listPosition);
		} else {
			appendListItems(LIST_BATCH_SIZE);
		}
	}

	/**
	 * Moves focus to a hidden button so that the search field loses focus.
	 */
	final void requestHiddenFocus() {
		if (findViewById(R.id.hide_btn) != null) {
			findViewById(R.id.hide_btn).requestFocus();
			findViewById(R.id.hide_btn).requestFocusFromTouch();
		}
	}

	/**
	 * The current folder is reloaded first, so the search covers all its items and not an earlier
	 * result. The matches then replace bookList and message 0 redraws the shelf. An empty keyword
	 * only shows a toast.
	 */
	public void searchBooks(String keyword) {
		EventTracker.trackEventWithLabel(this, "10014", "");
		if (!TextUtils.isEmpty(keyword)) {
			reloadBooks();
			isSearching = true;
			ArrayList<BookshelfManager.BookshelfItem> result = new ArrayList<BookshelfManager.BookshelfItem>();
			for (int i = 0; i < bookList.size(); i++) {
				result.addAll(collectMatchingItems(bookList.get(i), keyword));
			}
			if (bookList == null) {
				bookList = new ArrayList<BookshelfManager.BookshelfItem>();
			} else {
				bookList.clear();
			}
			bookList.addAll(result);
			mainHandler.sendMessage(mainHandler.obtainMessage(0, null));
			updateSearchVisibility();
			updateTitleLabel();
			updateUpLevelVisibility();
			return;
		}
		ToastUtil.show(R.string.nullforsearch);
	}

	/**
	 * Case-sensitive substring match on the name. A folder is searched recursively through folder
	 * + "/" + name, e.g. "书架" and "Novels" give "书架/Novels".
	 */
	private ArrayList<BookshelfManager.BookshelfItem> collectMatchingItems(BookshelfManager.BookshelfItem item, String keyword) {
		ArrayList<BookshelfManager.BookshelfItem> bs = new ArrayList<BookshelfManager.BookshelfItem>();
		if (!item.isFolder()) {
			if (item.name.indexOf(keyword) != -1) {
				bs.add(item);
			}
		} else {
			ArrayList<BookshelfManager.BookshelfItem> folderitems = BookshelfManager.getItemsInFolder(item.folder + "/" + item.name, false);
			for (int i = 0; i < folderitems.size(); i++) {
				bs.addAll(collectMatchingItems(folderitems.get(i), keyword));
			}
		}
		return bs;
	}

	/**
	 * Resets a page's background and search panel. Its table is refilled only when showBooks is
	 * true, and ImageView pages are skipped.
	 */
	private void updatePageView(View pageView, int page, boolean showBooks) {
		if (pageView != null) {
			pageView.findViewById(R.id.panel_scrollView).setBackgroundColor(getResources().getColor(R.color.common_background));
			pageView.findViewById(R.id.img_logo).setBackgroundResource(R.drawable.load_bg);
			if (!(pageView instanceof ImageView)) {
				setSearchPanelShown(pageView.findViewById(R.id.panel_bs_shelf_opt), false);
				/* 滚动布局部件 */
				BookShelfTableLayout book_table = (BookShelfTableLayout) pageView.findViewById(R.id.shelf_tablelayout);
				if (book_table != null && showBooks) {
					fillTableLayout(this, book_table, page, layoutMetrics);
					((BookShelfScrollView) book_table.getParent().getParent()).setEditWindowShow(editMode);
				}
			}
		}
	}

	/**
	 * Applies only to the root grid with the left panel shown and no search running. It disables
	 * touch scrolling of the first page when the shelf is empty; errors are logged.
	 */
	private void updateFirstPageScroll() {
		if (isLibRoot && !isListMode && !leftPanelHidden && !isSearching) {
			try {
				View view = pagerAdapter.getCurrentPageView();
				if (view != null) {
					if (bookList.size() == 0) {
						updateScrollMode((View) view.getParent().getParent(), false);
					} else {
						updateScrollMode((View) view.getParent().getParent(), true);
					}
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

	/**
	 * Rebuilds the pager at its current page, clamped by setCurrentPage.
	 */
	final void refreshCurrentPage() {
		setCurrentPage(shelfPager.getCurrentItem());
	}

	// 刷新用作下载时定时更新部件内的数据信息
	final void refreshVisibleTiles() {
		// Refreshes the badges of built pages in place, without rebinding covers.
		if (pagerAdapter != null) {
			if (columnCount == 0 || rowCount == 0) {
				initLayoutMetrics();
			}
			int contentCount = rowCount * columnCount;
			for (int i = 0; i < pagerAdapter.getPageCount(); i++) {
				BookShelfTableLayout oneTable = (BookShelfTableLayout) pagerAdapter.getPageView(i);
				if (oneTable != null) {
					updatePageView((View) oneTable.getParent().getParent(), i, false);
					int pageStart = contentCount * i;
					for (int j = 0; j < contentCount; j++) {
						// pageStart cancels out, so the offset is j, the row is j / columns, the
						// column is j % columns and the item is pageStart + j. For example, page 1
						// with 4 columns and 12 per page and j = 5 gives row 1, column 1, item 17.
						int itemOffset = pageStart + j - pageStart;
						int tableRow = itemOffset / layoutMetrics.getColumnCount();
						int rowGather = itemOffset % layoutMetrics.getColumnCount();
						int itemIndex = columnCount * tableRow + pageStart + rowGather;
						LinearLayout oneLine = (LinearLayout) oneTable.getChildAt(tableRow);
						if (j % rowCount == 0 && oneLine != null) {
							oneLine.setBackgroundColor(getResources().getColor(R.color.transparent));
						}
						if (oneLine != null && itemIndex < bookList.size() && oneTable.getChildCount() > tableRow) {
							updateBookHint(oneLine.getChildAt(rowGather), bookList.get(itemIndex));
							loadBookTypes(oneLine.getChildAt(rowGather), bookList.get(itemIndex).toFile());
						}
					}
				}
			}
		}
	}

	/**
	 * Current search text, restored into search boxes by setSearchPanelShown and bindSearchBox.
	 */
	String searchKeyword = null;
	/**
	 * 0→1 alpha animation; initViews shortens it to 50 ms.
	 */
	private Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
	/**
	 * Set by paths that go back; it keeps the search keyword and lets the next touch down clear
	 * it.
	 */
	boolean backPressed = false;
	boolean isSearching = false;

	/**
	 * Loads the book type names once, the first time a directory is seen at the root; the view
	 * argument is not read.
	 */
	private void loadBookTypes(View oneBookLayout, File currentfile) {
		if (currentfile.isDirectory() && isLibRoot && bookTypeNames == null) {
			bookTypeNames = this.getResources().getStringArray(R.array.book_type);
		}
	}

	/**
	 * Compares page counts before and after removing trimmed items, each counted as (n − 1) /
	 * perPage + 1. For example, with 13 books and 12 per page, removing 1 drops from 2 pages to 1,
	 * so it returns true.
	 */
	boolean isPageCountChanged(int bookListSize, int trimedBookCount) {
		if (bookList != null) {
			if (rowCount == 0 || columnCount == 0) {
				initLayoutMetrics();
			}
			if ((bookListSize - trimedBookCount - 1) / (rowCount * columnCount) + 1 < (bookListSize - 1) / (rowCount * columnCount) + 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows the count for the book key first and for the path second, capped as "99+" above 99. It
	 * hides the badge in edit mode or when hints are hidden, and redraws the cover when there is
	 * no count.
	 */
	private void updateBookHint(View oneBookLayout, BookshelfManager.BookshelfItem file) {
		String strPath = file.toFile().getAbsolutePath();
		if (oneBookLayout != null) {
			TextView unreadText = (TextView) oneBookLayout.findViewById(R.id.hint_tip);
			if ((!editMode && !hideHints) || unreadText == null) {
				if (unreadText != null) {
					String fileName = "";
					boolean keyFound;
					boolean pathFound;
					if (readPositionMap.size() != 0) {
						fileName = BookshelfManager.getBookKey(strPath);
						if (!TextUtils.isEmpty(fileName)) {
							keyFound = readPositionMap.containsKey(fileName);
						} else {
							keyFound = false;
						}
						pathFound = readPositionMap.containsKey(strPath);
					} else {
						pathFound = false;
						keyFound = false;
					}
					boolean hasUpdate = BookshelfManager.hasUpdate(file, true);
					if (keyFound) {
						int pos = readPositionMap.get(fileName).intValue();
						unreadText.setText(pos > 99 ? "99+" : String.valueOf(pos));
						unreadText.setVisibility(View.VISIBLE);
					} else if (pathFound) {
						try {
							int pos = readPositionMap.get(strPath).intValue();
							unreadText.setText(pos > 99 ? "99+" : String.valueOf(pos));
							unreadText.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (hasUpdate && !TextUtils.isEmpty(strPath)) {
						unreadText.setVisibility(View.GONE);
						oneBookLayout.findViewById(R.id.shelf_cover).invalidate();
					} else {
						unreadText.setVisibility(View.GONE);
						oneBookLayout.findViewById(R.id.shelf_cover).invalidate();
					}
				}
			} else {
				unreadText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Queues the cover load on the task runner; after onDestroy the runner is null and nothing is
	 * queued.
	 */
	private void loadCover(String path, View view, ImageView convertView, BookshelfManager.BookshelfItem item) {
		if (taskRunner != null) {
			ShelfCoverLoader coverLoader = new ShelfCoverLoader(this, item, path, convertView);
			taskRunner.enqueue(coverLoader);
		}
	}

	/**
	 * First item index of a page, e.g. page 2 with 12 per page gives 24. The grid is measured
	 * first if the counts are still zero.
	 */
	private int getPageStartIndex(int position) {
		if (columnCount == 0 || rowCount == 0) {
			initLayoutMetrics();
		}
		return (rowCount * columnCount) * position;
	}

	/**
	 * Like getPageStartIndex, but for the pager's current item, which it also copies into
	 * currentPage.
	 */
	final int getCurrentPageStart() {
		if (columnCount == 0 || rowCount == 0) {
			initLayoutMetrics();
		}
		if (shelfPager != null) {
			currentPage = shelfPager.getCurrentItem();
		}
		return ((rowCount * columnCount) * currentPage);
	}

	/**
	 * When set, the left panel stays hidden at the root and the first-page scroll rule is skipped.
	 */
	boolean leftPanelHidden = false;

	/**
	 * Click listeners created once with the activity and attached to the title bar, popup and
	 * edit-bar buttons.
	 */
	private View.OnClickListener completeClickListener = new ShelfClickListener(this);
	private View.OnClickListener completeOnClick = new DeselectAllClickListener(this);
	private View.OnClickListener wifiOnClick = new ShelfMenuClickListener(this);
	private View.OnClickListener sortOnClick = new ShelfDialogClickListener(this);
	private View.OnClickListener searchOnClick = new ShelfOpenFileBrowserListener(this);
	View.OnClickListener switchModeOnClick = new ShelfDelayedSearchClickListener(this);

	/**
	 * Handlers bound to this activity. mainHandler takes the numbered refresh messages,
	 * updateHandler removes emptied folders and scrollHandler takes MSG_SCROLL.
	 */
	Handler updateHandler = new ShelfMessageHandler(this);
	Handler mainHandler = new ShelfUpdateHandler(this);
	IDownloadClient downloadListener = new DownloadProgressListener(this);
	Handler scrollHandler = new ScrollHandler(this);
	Handler animHandler = new CoverImageHandler(this);

	/* 自定义三级栏目部件view区域 */
	private View.OnClickListener coverClickListener = new BookCoverClickListener(this);

	/**
	 * Closes the popup menu only if it is showing.
	 */
	public void dismissPopupMenu() {
		if (popupMenu.isShowing()) {
			popupMenu.hide(activity, wifiImage, true);
		}
	}

	/**
	 * When true, updateBookHint hides every badge.
	 */
	boolean hideHints = false;
	/**
	 * Check image of the most recent delete or clear dialog; each dialog also resets
	 * deleteResourceChecked to false.
	 */
	ImageView deleteCheckBox = null;
	/**
	 * Items ticked in edit mode; membership uses List.contains, i.e. equals.
	 */
	List<BookshelfManager.BookshelfItem> selectedBooks = new ArrayList<BookshelfManager.BookshelfItem>();

	/**
	 * Callbacks for the edit panel, the drag controller and the grid tables.
	 */
	private BookShelfEditPanel.EditCallback panelListener = new BookShelfItemListener(this);
	private ShelfDragController.ShelfHost dragListener = new ShelfDragCallback(this);// 编辑时长按拖动
	private BookShelfTableLayout.RefreshListener tableRefresher = new TableRefreshCallback(this);
	private BookShelfTableLayout.ShowTopListener showTopListener = new ShelfScrollListener(this);

	/**
	 * Runs ShelfDownloadTask for the given books.
	 */
	public void startDownloadTask(List<BookshelfManager.BookshelfItem> books) {
		new ShelfDownloadTask(this, books).execute(new Integer[0]);
	}

	/**
	 * Shows a toast when nothing is selected, else the delete confirmation dialog.
	 */
	public void showDeleteConfirm() {
		if (selectedBooks.size() == 0) {
			Toast.makeText(activity, activity.getString(R.string.no_book_select_hite), Toast.LENGTH_SHORT).show();
		} else {
			((DialogBuilder) createDeleteDialog()).show();
		}
	}

	boolean deleteResourceChecked = true;

	/**
	 * suppressTouch stays set while the folder panel is open: dispatchTouchEvent then passes
	 * touches straight through, and reloadBooks skips the marker entry.
	 */
	public void moveSelectedBooks() {
		if (selectedBooks.size() == 0) {
			Toast.makeText(activity, activity.getString(R.string.no_book_select_hite), Toast.LENGTH_SHORT).show();
			return;
		}
		bookActionPanel.setColumnCount(layoutMetrics.columns);
		bookActionPanel.setItemHeight(layoutMetrics.rowHeight);
		suppressTouch = true;
		bookActionPanel.showFolder(BookNameBinder.buildMoveList(selectedBooks, currentFolder), isLibRoot);
	}

	private View.OnClickListener checkboxClickListener = new CheckboxToggleListener(this);

	/**
	 * The delete-resource row with its check image is added only when hasResourceBook finds a
	 * selected path for which hasSuffix is false.
	 */
	private Dialog createDeleteDialog() {
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(activity);
		tv.setTextColor(getResources().getColor(R.color.common_black));
		tv.setTextSize(20f);
		tv.setPadding(20, 10, 10, 10);
		tv.setText(activity.getString(R.string.hint_deletebook));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		ll.addView(tv, params);
		if (hasResourceBook(selectedBooks)) {
			LinearLayout deleteResourceLayout = new LinearLayout(activity);
			deleteResourceLayout.setOrientation(LinearLayout.HORIZONTAL);
			tv = new TextView(activity);
			tv.setTextColor(getResources().getColor(R.color.common_black));
			tv.setTextSize(16f);
			tv.setPadding(20, 10, 10, 15);
			tv.setText(getResources().getString(R.string.hint_deletebook_resource));
			deleteResourceLayout.addView(tv, params);
			final ImageView tick = new ImageView(activity);
			deleteCheckBox = tick;
			deleteResourceChecked = false;
			tick.setBackgroundResource(R.drawable.checkbox_2_unsel);
			tick.setPadding(10, 10, 10, 10);
			deleteResourceLayout.addView(tick, params);
			deleteResourceLayout.setOnClickListener(checkboxClickListener);
			ll.addView(deleteResourceLayout, params);
		}
		DialogBuilder.Builder builder = new DialogBuilder.Builder(this);
		builder.setTitle(getString(R.string.delete_hint)).setView(ll).setPositiveButton(R.string.common_btn_confirm, new ShelfBatchConfirmListener(this))
				.setNegativeButton(R.string.cancel, new DialogDismissClickListener(this));
		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogDismissedListener(this));
		return dialog;
	}

	/**
	 * Same dialog layout as the delete dialog, but the resource row is always present and the
	 * confirm button clears the one given book.
	 */
	private Dialog createClearDialog(final BookshelfManager.BookshelfItem fileItem) {
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(activity);
		tv.setTextColor(getResources().getColor(R.color.common_black));
		tv.setTextSize(20f);
		tv.setPadding(20, 10, 10, 10);
		tv.setText(activity.getString(R.string.hint_clearbook));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		ll.addView(tv, params);

		LinearLayout deleteResourceLayout = new LinearLayout(activity);
		deleteResourceLayout.setOrientation(LinearLayout.HORIZONTAL);
		tv = new TextView(activity);
		tv.setTextColor(getResources().getColor(R.color.common_black));
		tv.setTextSize(16f);
		tv.setPadding(20, 10, 10, 15);
		tv.setText(getResources().getString(R.string.hint_clearbook_resource));
		deleteResourceLayout.addView(tv, params);
		final ImageView tick = new ImageView(activity);
		deleteCheckBox = tick;
		deleteResourceChecked = false;
		tick.setBackgroundResource(R.drawable.checkbox_2_unsel);
		tick.setPadding(10, 10, 10, 10);
		deleteResourceLayout.addView(tick, params);
		deleteResourceLayout.setOnClickListener(checkboxClickListener);
		ll.addView(deleteResourceLayout, params);

		DialogBuilder.Builder builder = new DialogBuilder.Builder(this);
		builder.setTitle(getString(R.string.hint_cleartitle)).setView(ll)
				.setPositiveButton(R.string.common_btn_confirm, new ShelfDeleteConfirmListener(this, fileItem)).setNegativeButton(R.string.cancel, new ShelfDialogDismissButton(this));
		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new ShelfDismissListener(this));
		return dialog;
	}

	/**
	 * Listeners for the list and edit buttons, created once with the activity.
	 */
	private View.OnClickListener listModeClickListener = new ListModeClickListener(this);
	private View.OnTouchListener listModeTouchListener = new PagePositionTouchListener(this);
	private View.OnClickListener editOnClick = new DelayedClickListener(this);
	private View.OnClickListener selectAllOnClick = new SelectAllClickListener(this);
	private View.OnClickListener deleteOnClick = new DeleteBooksClickListener(this);
	private View.OnClickListener moveOnClick = new ShelfSortClickListener(this);
	private View.OnClickListener detailOnClick = new BookDetailClickListener(this);

	public boolean isListMode() {
		return isListMode;
	}

	public String getCurrentFolder() {
		return currentFolder;
	}

	/**
	 * Set by moveSelectedBooks and cleared through setSuppressTouch by whoever closes the folder
	 * panel.
	 */
	boolean suppressTouch = false;

	public boolean isSuppressTouch() {
		return suppressTouch;
	}

	public void setSuppressTouch(boolean suppressTouch) {
		this.suppressTouch = suppressTouch;
	}

	/**
	 * With touches suppressed, dispatch is normal. The first touch down after a back press clears
	 * the flag. In edit mode, single-pointer touches go to the drag controller, and any it does
	 * not consume are swallowed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (suppressTouch) {
			return super.dispatchTouchEvent(ev);
		}
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && backPressed) {
			backPressed = false;
			return super.dispatchTouchEvent(ev);
		} else if ((ev.getPointerCount() == 1 && isListMode && !isSearching && bookActionPanel != null && bookActionPanel.isEditShowing()
				&& !bookActionPanel.isAnimating() && editMode && !dragHelper.onTouch(ev))
				|| (ev.getPointerCount() == 1 && !isListMode && !isSearching && bookActionPanel != null && !bookActionPanel.isAnimating()
						&& editMode && !dragHelper.onTouch(ev))) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * Consumes every touch that reaches the activity, and an ACTION_UP also closes the popup.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.hide(activity, wifiImage, true);
			}
		}
		return true;
	}

	/**
	 * Trackball events pass only in list mode or while the page's search field has focus;
	 * otherwise, and on any error, they are swallowed.
	 */
	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		try {
			boolean isFocused = false;
			View oneBookLayout = pagerAdapter.getCurrentPageView();
			if (oneBookLayout != null && ((View) oneBookLayout.getParent()).findViewById(R.id.search_text) != null) {
				isFocused = ((View) oneBookLayout.getParent()).findViewById(R.id.search_text).isFocused();
			}
			if (isListMode || isFocused) {
				return super.dispatchTrackballEvent(ev);
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return true;
	}

	/**
	 * Returns true at once in list mode or before the adapter exists. Otherwise it clears the
	 * search focus and keyboard and resets the panel; it returns true only when the page had to
	 * scroll back to its resting offset.
	 */
	boolean clearSearchFocus() {
		boolean result = false;
		if (isListMode || pagerAdapter == null) {
			return true;
		}
		View oneBookLayout = pagerAdapter.getCurrentPageView();
		if (oneBookLayout != null) {
			if (((View) oneBookLayout.getParent()).findViewById(R.id.search_text) != null) {
				((View) oneBookLayout.getParent()).findViewById(R.id.search_text).clearFocus();
				AppHelper.hideSoftInput(((View) oneBookLayout.getParent()).findViewById(R.id.search_text));
			}
			resetSearchPanel();
			requestHiddenFocus();
			if (oneBookLayout instanceof BookShelfTableLayout
					&& ((View) oneBookLayout.getParent().getParent()).getScrollY() != layoutMetrics.getScrollDistance()) {
				updateScrollMode((BookShelfScrollView) oneBookLayout.getParent().getParent(), true);
				((View) oneBookLayout.getParent().getParent()).scrollTo(0, layoutMetrics.getScrollDistance());
				result = true;
			}
		}
		return result;
	}

	// 编辑模式界面UI处理
	final void hideEditMainView() {
		// Hides the edit-mode main view.
		findViewById(R.id.shelf_edit_main_view).setVisibility(View.GONE);
	}

	/**
	 * Goes to page 0 in grid mode when another page is shown.
	 */
	public void goToFirstPage() {
		if (shelfPager != null && !isListMode && shelfPager.getCurrentItem() != 0) {
			shelfPager.setCurrentItem(0);
		}
	}

	/**
	 * Reloads the folder and shows its first page.
	 */
	private void reloadAndGoTop() {
		reloadBooks();
		setCurrentPage(0);
	}

	/**
	 * At the root, asks the bound service to resume the tasks whose records have source id 0 or 3.
	 * downloadBinder must be set by the service callback; remote errors are logged.
	 */
	private void notifyDownloadStates() {
		if (!isLibRoot || downloadingList == null || downloadingList.size() <= 0) {
			return;
		}
		for (int i = 0; i < downloadingList.size(); i++) {
			DownloadData aDownloadData = downloadingList.get(i);
			if (aDownloadData == null) {
				continue;
			}
			switch (aDownloadData.getSourceId()) {
			case 0:
				try {
					downloadBinder.resumeTask(aDownloadData.getType(), aDownloadData.getCover());
				} catch (RemoteException e) {
					Logger.e(e);
				}
				break;
			case 3:
				try {
					downloadBinder.resumeTask(aDownloadData.getType(), aDownloadData.getCover());
				} catch (RemoteException e) {
					Logger.e(e);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Order matters: loadReadProgressInto clears the map and loads marks, then loadReadProgress
	 * adds update counts, which win on equal keys.
	 */
	final void reloadReadProgress() {
		loadReadProgressInto(readPositionMap);
		loadReadProgress();
	}

	/**
	 * INVISIBLE rather than GONE keeps the indicator's space in the layout.
	 */
	private void updateIndicatorVisibility() {
		if (pageIndicator != null) {
			if (!isListMode && pagerAdapter != null && pagerAdapter.getCount() != 1) {
				pageIndicator.setVisibility(View.VISIBLE);
			} else {
				pageIndicator.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Toggles the parent's sliding pane when running inside the Changdu group.
	 */
	private void setParentEditMode(boolean editable) {
		Activity parent = getParent();
		if (isInChangduActivityGroup(parent)) {
			((Changdu) parent).toggleSlidingPane(editable);
		}
	}

	/**
	 * At the root with an empty shelf and no search, touch is disabled whatever enable says.
	 * Non-BookShelfScrollView views are ignored.
	 */
	void updateScrollMode(View current, boolean enable) {
		if (current != null && current instanceof BookShelfScrollView) {
			BookShelfScrollView scrollView = (BookShelfScrollView) current;
			if (isLibRoot && !isSearching && bookList != null && bookList.size() == 0) {
				scrollView.disableTouch();
			} else if (enable) {
				scrollView.enableTouch();
			} else {
				scrollView.disableTouch();
			}
		}
	}

	/**
	 * Finds the shelf through the activity stack and reports its edit mode; false when none is
	 * found.
	 */
	public static boolean isShelfEditing() {
		BaseActivity activity = ActivityStack.getInstance().findActivity(new ActivityInstanceFilter());
		return (activity != null && (activity instanceof BookShelfActivity)) ? ((BookShelfActivity) activity).editMode
				: false;
	}

	/**
	 * In a subfolder grid, the first call returns to page 0 and the next goes up a level.
	 */
	public void returnToShelf() {
		if (!isLibRoot && !isSearching && !isListMode && shelfPager != null) {
			if (shelfPager.getCurrentItem() > 0) {
				goToFirstPage();
			} else {
				navigateUp();
			}
		}
	}

	public CircleFlowIndicator getCircleFlowIndicator() {
		return pageIndicator;
	}

	/**
	 * The flag is kept in any case, but the avatar and dot views are updated only outside edit
	 * mode.
	 */
	public void setAvatarPoint(boolean showAvatar) {
		this.showAvatarPoint = showAvatar;
		if (!editMode) {
			ImageView imageView = (ImageView) findViewById(R.id.shelf_complete_button);
			ImageView point = (ImageView) findViewById(R.id.shelf_complete_button_point);
			if (TextUtils.isEmpty(UserSession.getCurrentUser().getUserHeadImg())) {
				imageView.setBackgroundResource(R.drawable.default_avatar);
			} else {
				loadAvatar(UserSession.getCurrentUser().getUserHeadImg(), imageView, 45, 45);
			}
			if (this.showAvatarPoint) {
				point.setVisibility(View.VISIBLE);
			} else {
				point.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * editMode is forced on so that exitEditMode runs its full exit branch after the page is
	 * rebuilt.
	 */
	public void restoreEditState() {
		setCurrentPage(shelfPager.getCurrentItem());
		editMode = true;
		exitEditMode();
	}

	/**
	 * Regroups the items as folders then files and puts back the marker that enterEditMode
	 * removed. The full exit branch runs only when edit mode was on.
	 */
	final void exitEditMode() {
		listLayout.enableRefresh();
		ArrayList<BookshelfManager.BookshelfItem> foldList = new ArrayList<BookshelfManager.BookshelfItem>();
		ArrayList<BookshelfManager.BookshelfItem> fileList = new ArrayList<BookshelfManager.BookshelfItem>();
		for (BookshelfManager.BookshelfItem item : bookList) {
			if (item.isFolder()) {
				foldList.add(item);
				continue;
			}
			fileList.add(item);
		}
		bookList = BookNameBinder.sortFoldersFirst(foldList, fileList);
		bookFilter.addMarker(bookList, isLibRoot, isSearching);
		pagerAdapter.notifyDataSetChanged();
		((Changdu) getParent()).setSlidingEnabled(true);
		if (editMode) {
			selectedBooks.clear();
			// refreshAfterEdit(true) forces the current page to rebuild before editMode is
			// cleared, so the tiles lose their select marks.
			refreshAfterEdit(true);
			editMode = false;
			if (shelfPager != null) {
				shelfPager.setNoScroll(false);
			}
			updateEditModeUi();
			/* 编辑模式退出处理的逻辑 */
			ImageView avatarView = (ImageView) findViewById(R.id.shelf_complete_button);
			ImageView point = (ImageView) findViewById(R.id.shelf_complete_button_point);
			if (avatarView != null) {
				try {
					if (TextUtils.isEmpty(UserSession.getCurrentUser().getUserHeadImg())) {
						avatarView.setBackgroundResource(R.drawable.default_avatar);
					} else {
						loadAvatar(UserSession.getCurrentUser().getUserHeadImg(), avatarView, 45, 45);
					}
				} catch (Exception e) {
					e.printStackTrace();
					avatarView.setBackgroundResource(R.drawable.default_avatar);
				}
				if (showAvatarPoint) {
					point.setVisibility(View.VISIBLE);
				} else {
					point.setVisibility(View.GONE);
				}
				avatarView.requestLayout();
			}
			refreshTiles();
			for (int i = 0; i < pagerAdapter.getPageCount(); i++) {
				BookShelfTableLayout oneTable = (BookShelfTableLayout) pagerAdapter.getPageView(i);
				if (oneTable != null) {
					updateTableEditState(oneTable, i, false);
				}
			}
			// A rename during editing set needsRefresh, so the folder is reloaded here.
			if (needsRefresh) {
				needsRefresh = false;
				reloadBooks();
				refreshCurrentPage();
			}
			updateUpLevelVisibility();
		}
	}

	/**
	 * Reload message 1 is posted only while isEnable is set.
	 */
	public void requestReload() {
		if (isEnable) {
			mainHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Keeps a copy of the old list, reloads it and rereads read progress. If nothing changed and
	 * no refresh is forced, only badges are refreshed in place; otherwise the current page is
	 * rebuilt.
	 */
	public void refreshAfterEdit(boolean forceRefresh) {
		if (dragHelper == null) {
			dragHelper = new ShelfDragController(shelfPager);
		}
		dragHelper.reset();
		ArrayList<BookshelfManager.BookshelfItem> previous = new ArrayList<BookshelfManager.BookshelfItem>();
		if (bookList != null) {
			previous.addAll(bookList);
		}
		reloadBooks();
		reloadReadProgress();
		try {
			if (!forceRefresh && !hasListChanged(bookList, previous)) {
				refreshVisibleTiles();
			} else {
				refreshCurrentPage();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A size change means changed. With sort type 2 and a non-empty list, a different most recent
	 * book also means changed.
	 */
	private boolean hasListChanged(ArrayList<BookshelfManager.BookshelfItem> current, ArrayList<BookshelfManager.BookshelfItem> previous) {
		boolean changed = false;
		if (previous.size() != current.size()) {
			changed = true;
		} else {
			if (ReadSettings.getInstance().getSortType() != 2 || previous.size() <= 0 || !isRecentBookChanged(findFirstFile(previous))) {
				StringBuffer buffer = new StringBuffer(24576);
				int size = previous.size();
				ArrayList<Integer> movedIndexes = new ArrayList<Integer>();
				// The old paths at positions that differ go into a buffer. The list counts as
				// changed only if a new path at those positions is missing from the buffer. For
				// example, [A, B] → [B, A] is a reorder and returns false, while [A, B] → [A, C]
				// returns true.
				for (int i = 0; i < size; i++) {
					if (!previous.get(i).toFile().getAbsolutePath().equals(current.get(i).toFile().getAbsolutePath())) {
						buffer.append(previous.get(i).toFile().getAbsolutePath());
						buffer.append("");
						movedIndexes.add(Integer.valueOf(i));
					}
				}
				for (int i = 0; i < movedIndexes.size(); i++) {
					if (buffer.indexOf(current.get(movedIndexes.get(i).intValue()).toFile().getAbsolutePath() + "") == -1) {
						return true;
					}
				}
				return changed;
			}
			changed = true;
		}
		return changed;
	}

	/**
	 * First item that is a book, or null.
	 */
	private File findFirstFile(ArrayList<BookshelfManager.BookshelfItem> items) {
		for (BookshelfManager.BookshelfItem item : items) {
			if (item.isBook()) {
				return item.toFile();
			}
		}
		return null;
	}

	/**
	 * Compares the file with the first entry of the recent-books history. Book files are compared
	 * by book key, or by the parsed id when there is no key; other files by path suffix. An empty
	 * history gives false, and an error gives true.
	 */
	private boolean isRecentBookChanged(File file) {
		boolean changed = false;
		if (file != null) {
			try {
				ArrayList<HistoryItem> recentBooks = favoriteDao.getRecentBooks(1);
				if (recentBooks.size() != 0) {
					String absolutePath = file.getAbsolutePath();
					if (BookCacheHelper.isBookFile(absolutePath)) {
						String bookKey = BookshelfManager.getBookKey(absolutePath);
						String bookId = TextUtils.isEmpty(bookKey) ? BookCacheHelper.parseBookInfo(absolutePath).getBookId() : bookKey;
						if (TextUtils.isEmpty(recentBooks.get(0).getBookId()) || !bookId.equals(recentBooks.get(0).getBookId())) {
							changed = true;
						}
					} else {
						changed = !absolutePath.endsWith(recentBooks.get(0).getAbsolutePath());
					}
				}
			} catch (Exception e) {
				Logger.e(e);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Recomputes the dots' visibility and forces their parent to lay out again.
	 */
	private void refreshPageIndicator() {
		if (pageIndicator != null) {
			updateIndicatorVisibility();
			((View) pageIndicator.getParent()).forceLayout();
			pageIndicator.invalidate();
		}
	}

	/**
	 * Maps a list index to its cell. For example, index 17 with 4 columns and 3 rows gives page 1,
	 * offset 5, row 1, column 1.
	 */
	void updateDownloadProgress(int position, int downloadState, int progress) {
		if (columnCount == 0 || rowCount == 0) {
			initLayoutMetrics();
		}
		int page = position / (columnCount * rowCount);
		int offset = position % (columnCount * rowCount);
		int row = offset / columnCount % rowCount;
		int col = offset % columnCount;
		BookShelfTableLayout oneTable = (BookShelfTableLayout) pagerAdapter.getPageView(page);
		if (oneTable != null && oneTable.getChildCount() > row) {
			LinearLayout oneLine = (LinearLayout) oneTable.getChildAt(row);
			if (oneLine != null && oneLine.getChildCount() > col) {
				View oneBookLayout = oneLine.getChildAt(col);
				BookShelfImageView coverImage = (BookShelfImageView) oneBookLayout.findViewById(R.id.shelf_cover);
				if (coverImage != null) {
					coverImage.setDownloadProgress(progress);
					coverImage.invalidate();
				}
				if (oneBookLayout != null) {
					TextView currentDesc = (TextView) oneBookLayout.findViewById(R.id.shelf_download_textview);
					if (currentDesc != null) {
						// State 5 shows red error text; any other state shows the progress as a
						// green percentage.
						if (downloadState == 5) {
							currentDesc.setTextSize(12f);
							currentDesc.setTextColor(0xffff0000);
							currentDesc.setText(R.string.label_download_error);
						} else {
							currentDesc.setTextSize(16f);
							currentDesc.setTextColor(0xff00ff00);
							currentDesc.setText(progress + "%");
						}
					}
					ImageView imgState = (ImageView) oneBookLayout.findViewById(R.id.img_download_state);
					if (imgState != null) {
						switch (downloadState) {
						case 0:
							imgState.setImageResource(R.drawable.download_state_downloading);
							break;
						case 1:
							imgState.setImageResource(R.drawable.download_state_paused);
							break;
						case 3:
							imgState.setImageResource(R.drawable.download_state_waiting);
							break;
						default:
							imgState.setImageResource(R.drawable.download_state_downloading);
							break;
						}
					}
					oneBookLayout.invalidate();
				}
			}
		}
	}

	/**
	 * Locks on the adapter. The adapter is reset first so its count matches bookList, and then the
	 * page is clamped into 0..count−1; e.g. 5 with 3 pages becomes 2.
	 */
	void setCurrentPage(int page) {
		synchronized (pagerAdapter) {
			if (pagerAdapter != null) {
				shelfPager.setOffscreenPageLimit(1);
				pagerAdapter.notifyDataSetChanged();
				if (page >= pagerAdapter.getCount()) {
					page = pagerAdapter.getCount() - 1;
				} else if (page < 0) {
					page = 0;
				}
				shelfPager.setCurrentItem(page, false);
				currentTable = (BookShelfTableLayout) pagerAdapter.getCurrentPageView();
				updateIndicatorVisibility();
				pageIndicator.setPosition(page);
				refreshPageIndicator();
			}
		}
	}

	/**
	 * Returns -1 on any failure to read the tag, which renameItem treats as an error.
	 */
	private int getTagPosition(View view) {
		int position = -1;
		try {
			position = ((ShelfItemTag) ((BookShelfImageView) view.findViewById(R.id.shelf_cover)).getTag()).getIndex();
		} catch (Exception e) {
		}
		return position;
	}

	/**
	 * Returns null, after logging, when the tag cannot be read.
	 */
	private BookshelfManager.BookshelfItem getTagItem(View view) {
		BookshelfManager.BookshelfItem item;
		try {
			item = ((ShelfItemTag) ((BookShelfImageView) view.findViewById(R.id.shelf_cover)).getTag()).getItem();
		} catch (Exception e) {
			Logger.e(e);
			item = null;
		}
		return item;
	}

	/**
	 * Rejects blank names. The new path is the old parent plus the new name plus the old extension
	 * for non-folders, e.g. "/sdcard/books/a.txt" renamed "b" becomes "/sdcard/books/b.txt". It
	 * also refuses when such a file exists or the store already has that name in the folder.
	 */
	boolean renameItem(View view, String newName) {
		if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newName.trim())) {
			Toast.makeText(this, R.string.pad_edit_name_failed_for_same_name, Toast.LENGTH_SHORT).show();
			return false;
		}
		BookshelfManager.BookshelfItem item = getTagItem(view);
		if (item == null) {
			Toast.makeText(activity, R.string.edit_name_failed_for_error_name, Toast.LENGTH_LONG).show();
			return false;
		}
		int position = getTagPosition(view);
		if (position == -1) {
			Toast.makeText(activity, R.string.edit_name_failed_for_error_name, Toast.LENGTH_LONG).show();
			return false;
		}
		String name = item.toFile().getName();
		String oldPath = item.path;
		String fullPath = item.path;
		String parentPath = fullPath.substring(0, fullPath.length() - name.length());
		String newPath = parentPath + newName;
		if (!item.isFolder()) {
			int lastIndexOf = name.lastIndexOf('.');
			newPath = newPath + (lastIndexOf >= 0 ? name.substring(lastIndexOf) : "");
		}
		File file = new File(newPath);
		if (file != null && file.exists() && file.isFile() || bookStore.existsByNameAndClass(item.folder, newName)) {
			Toast.makeText(this, R.string.pad_edit_name_failed_for_same_name, Toast.LENGTH_LONG).show();
			return false;
		}
		// A book is renamed on disk by RenameFileTask using dataStores. For a folder, the path is
		// rebuilt from the folder field only when no real directory exists.
		if (item.isBook()) {
			item.path = newPath;
			item.name = newName;
			item.timestamp = System.currentTimeMillis();
			new RenameFileTask(oldPath, newPath, item, dataStores).execute();
		} else if (item.isFolder()) {
			String folderPath = item.getFullPath();
			if (!item.toFile().exists()) {
				item.path = "" + item.folder + "/" + newName;
			}
			item.name = newName;
			item.timestamp = System.currentTimeMillis();
			BookshelfManager.renameFolderItem(item, folderPath, oldPath);
		}
		// The item keeps its slot in bookList, and needsRefresh makes exitEditMode reload later.
		bookList.remove(position);
		bookList.add(position, item);
		updateBookHint(view, item);
		needsRefresh = true;
		if (isListMode()) {
			int indexOf = listItems.indexOf(item);
			listItems.remove(item);
			listItems.add(indexOf, item);
			listAdapter.notifyDataSetChanged();
		}
		return true;
	}

	/**
	 * The sort dialog is created once with the current sort order and type; other ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		DialogBuilder dialog = null;
		switch (id) {
		case DIALOG_SORT: {
			ReadSettings settings = ReadSettings.getInstance();
			int sortOrder = settings.getSortFlag();
			int sortType = settings.getSortType();
			dialog = (DialogBuilder) FileBrowserHelper.createShelfSortDialog(this, new ShelfSortDialogListener(this, sortOrder, sortType), null);
			break;
		}
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Resets the sort selection each time the sort dialog is shown.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == DIALOG_SORT) {
			FileBrowserHelper.initSortSelection((DialogBuilder) dialog);
		} else {
			super.onPrepareDialog(id, dialog);
		}
	}

	/**
	 * Replaces popup entry 0 with the shelf-mode entry and wires the list header's search box. A
	 * TextView keeps a single editor-action listener, so the ShelfSearchActionListener set later
	 * is the one in effect.
	 */
	final void switchToListMode() {
		popupMenu.updateItem(0, R.drawable.switch_mode_selector_shelf, R.string.menu_shelf_mode, switchModeOnClick);
		listLayout.enableRefresh();
		listContainer.setVisibility(View.VISIBLE);
		setSearchPanelShown(listHeaderView, true);
		EditText text = (EditText) listContainer.findViewById(R.id.search_text);
		text.clearFocus();
		if (AdaptConfig.getInstance().isChinaMobileMmEnabled()) {
			text.addTextChangedListener(new WordLimitWatcher(text, 255));
		}
		text.setOnEditorActionListener(new ShelfSearchEditorListener(this));
		text.setOnTouchListener(new ShelfTouchListener(this));
		text.setOnFocusChangeListener(new ShelfFocusListener(this));
		text.addTextChangedListener(new ShelfSearchTextWatcher(this));
		text.setOnEditorActionListener(new ShelfSearchActionListener(this, text));
		listContainer.findViewById(R.id.btn_search).setOnClickListener(new ShelfSearchClickListener(this, text));
		listContainer.findViewById(R.id.btn_bs_list_flow).setSelected(false);
		listContainer.findViewById(R.id.btn_bs_list_list).setSelected(true);
		((ImageButton) listContainer.findViewById(R.id.btn_bs_list_flow)).setOnClickListener(new ShelfEditClickListener(this));
		if (pageIndicator != null) {
			pageIndicator.setVisibility(View.GONE);
		}
		isListMode = true;
		shelfPager.setVisibility(View.GONE);
	}

	/**
	 * The current page is remembered in focusedPage so that createPage scrolls it to the search
	 * offset, and it is cleared after the switch. Search results are kept, because the reload is
	 * skipped while searching.
	 */
	public void switchToShelfMode() {
		ImageButton button = (ImageButton) listContainer.findViewById(R.id.btn_bs_list_flow);
		EventTracker.trackEventWithLabel(this, "10017", "");
		focusedPage = shelfPager.getCurrentItem();
		EditText text = (EditText) ((View) button.getParent()).findViewById(R.id.search_text);
		if (text != null) {
			AppHelper.hideSoftInput(text);
		}
		isListMode = false;
		if (!isSearching) {
			reloadBooks();
		}
		updateSearchVisibility();
		updateTitleLabel();
		// The adapter is built here only if it does not exist yet.
		if (pagerAdapter == null) {
			pagerAdapter = new BookShelfActivity.ShelfPagerAdapter(activity);
			if (!isListMode && pagerAdapter != null && pagerAdapter.getCount() != 1 && pageIndicator != null) {
				pageIndicator.setVisibility(View.VISIBLE);
				pageIndicator.forceLayout();
			}
			if (shelfPager != null) {
				shelfPager.setShowTopListener(showTopListener);
				shelfPager.setAdapter(pagerAdapter);
			}
			activity.obtainStyledAttributes(R.styleable.c).recycle();
		}
		if (!isSearching) {
			refreshCurrentPage();
		}
		shelfPager.setVisibility(View.VISIBLE);
		if (pagerAdapter.getCount() != 1 && pageIndicator != null) {
			pageIndicator.setVisibility(View.VISIBLE);
			pageIndicator.forceLayout();
		}
		clearSearchFocus();
		listContainer.setVisibility(View.GONE);
		requestHiddenFocus();
		focusedPage = -1;
		new ShelfListModeHandler(this).sendEmptyMessageDelayed(0, 300L);
	}

	/**
	 * The left panel shows only at the root with no search running and not hidden. The up-level
	 * button shows when not editing and the left panel is gone.
	 */
	public void updateUpLevelVisibility() {
		int visibility = View.GONE;
		updateShelfButtons();
		View leftPanel = findViewById(R.id.shelf_left_rl);
		if (leftPanel != null) {
			leftPanel.setVisibility(isLibRoot && !isSearching && !leftPanelHidden ? View.VISIBLE : View.GONE);
		}
		if (!editMode && leftPanel.getVisibility() == View.GONE) {
			visibility = View.VISIBLE;
		}
		Button btnUpLevel = (Button) findViewById(R.id.btn_uplevel);
		if (btnUpLevel != null) {
			btnUpLevel.setVisibility(visibility);
		}
	}

	/**
	 * Built once, with the row height from the first measure, weight 1 and 10 dp side margins;
	 * also used for filler views.
	 */
	private TableLayout.LayoutParams getRowLayoutParams() {
		if (rowLayoutParams == null) {
			rowLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, layoutMetrics.getRowLayoutHeight());
			rowLayoutParams.weight = 1;
			rowLayoutParams.leftMargin = AppHelper.dipToPxInt(10.0F);
			rowLayoutParams.rightMargin = AppHelper.dipToPxInt(10.0F);
		}
		return rowLayoutParams;
	}

	/**
	 * One shared instance for all cells, filling its parent with weight 1.
	 */
	private LinearLayout.LayoutParams getItemLayoutParams() {
		if (itemLayoutParams == null) {
			itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			itemLayoutParams.weight = 1;
		}
		return itemLayoutParams;
	}

	// 填充TableLayout
	private void fillTableLayout(Context ctx, BookShelfTableLayout inst, int currentPage, BookShelfActivity.ScreenLayout layout) {
		// The column and row counts are local values from the given layout. The page steps back
		// while its start lies past the list end; for example, 5 items asked for page 2 at 12 per
		// page end up on page 0. pageEnd is the number of real items on the page, capped at one
		// page.
		if (inst != null) {
			inst.setLibRoot(isLibRoot);
		}
		int columnCount = layout.getColumnCount();
		int rowCount = layout.getRowCount();
		int contentCount = columnCount * rowCount;// 每页的总数量
		int pageEnd = 0;
		if (bookList != null) {
			while (currentPage > -1 && bookList.size() < contentCount * currentPage) {
				currentPage--;
			}
			if (bookList.size() > contentCount * currentPage) {
				pageEnd = bookList.size() - contentCount * currentPage;
			}
		}
		if (pageEnd > contentCount) {
			pageEnd = contentCount;
		}
		// A complete grid is rebound in place. Cells past pageEnd are hidden, and their tag is
		// cleared so clicks find no item.
		if (isGridFilled(inst, rowCount, columnCount)) {
			ViewGroup oneLine = null;
			for (int i = 0; i < contentCount; i++) {
				int rowGather = i % columnCount;
				if (rowGather == 0) {
					oneLine = (ViewGroup) inst.getChildAt(i / columnCount);
					oneLine.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
				View oneBookLayout = oneLine.getChildAt(rowGather);
				if (i < pageEnd) {
					bindBookItem(oneBookLayout, calcPageOffset(rowCount, columnCount, currentPage) + i, true);
					oneBookLayout.setVisibility(View.VISIBLE);
				} else {
					oneBookLayout.setTag(null);
					oneBookLayout.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// Otherwise the table is rebuilt. Each row is added to the table when it is created,
			// so cells appended to it later still show.
			inst.removeAllViews();
			LinearLayout oneLine = null;
			for (int i = 0; i < contentCount; i++) {
				if (i % columnCount == 0) {
					oneLine = new LinearLayout(ctx);
					oneLine.setOrientation(LinearLayout.HORIZONTAL);
					oneLine.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
				View oneBookLayout = View.inflate(ctx, R.layout.shelf_book_layout, null);
				if (i < pageEnd) {
					oneBookLayout.setVisibility(View.VISIBLE);
					bindBookItem(oneBookLayout, calcPageOffset(rowCount, columnCount, currentPage) + i, true);
				} else {
					oneBookLayout.setTag(null);
					oneBookLayout.setVisibility(View.INVISIBLE);
				}
				oneBookLayout.setLayoutParams(getItemLayoutParams());
				if (oneLine != null) {
					oneLine.addView(oneBookLayout);
				}
				if (i % columnCount == 0 && oneLine != null) {
					inst.addView(oneLine, getRowLayoutParams());
				}
			}
			// Pads a short last row with empty layouts.
			if (oneLine != null && oneLine.getChildCount() > 0 && oneLine.getChildCount() < columnCount) {
				int childCount = oneLine.getChildCount();
				for (int i = 0; i < columnCount - childCount; i++) {
					// 补充空缺的控件
					oneLine.addView(new LinearLayout(this), getRowLayoutParams());
				}
			}
			// Adds empty rows until the table has rowCount rows.
			if (inst.getChildCount() < rowCount) {
				int childCount = inst.getChildCount();
				for (int i = 0; i < rowCount - childCount; i++) {
					// 补充空缺的控件
					LinearLayout sp = new LinearLayout(ctx);
					sp.setOrientation(LinearLayout.HORIZONTAL);
					sp.setBackgroundColor(getResources().getColor(R.color.transparent));
					inst.addView(sp, getRowLayoutParams());
				}
			}
		}
		inst.setColCount(columnCount);
		inst.setRowCount(rowCount);
		inst.setItemCount(pageEnd);

		// The page's ScrollView gets the scroll listener and both offsets.
		if (inst.getParent().getParent() instanceof BookShelfScrollView) {
			((BookShelfScrollView) inst.getParent().getParent()).setShowTopListener(showTopListener);
			((BookShelfScrollView) inst.getParent().getParent()).setSearchDistance(layoutMetrics.getSearchDistance());
			((BookShelfScrollView) inst.getParent().getParent()).setScrollDistance(layoutMetrics.getScrollDistance());
		}
		if (editMode) {
			updateTableEditState(inst, currentPage, false);
		}
	}

	/**
	 * First index of a page: rows × columns × page.
	 */
	private int calcPageOffset(int rows, int cols, int page) {
		return rows * cols * page;
	}

	// 判断TableLayout是否填充了所有空间
	private boolean isGridFilled(ViewGroup table, int rowCount, int columnCount) {
		// True only with exactly rowCount rows, each holding columnCount cells that all have
		// children. Empty filler layouts fail the test, so a padded table is rebuilt next time.
		if (table.getChildCount() == rowCount) {
			for (int i = 0; i < rowCount; i++) {
				if (((ViewGroup) table.getChildAt(i)).getChildCount() != columnCount) {
					return false;
				}
				for (int j = 0; j < columnCount; j++) {
					ViewGroup row = (ViewGroup) ((ViewGroup) table.getChildAt(i)).getChildAt(j);
					if (row.getChildCount() == 0) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Errors, such as there being no focused view, are ignored.
	 */
	final void hideKeyboard() {
		try {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/** Sorts the shelf by the sort type from now on, as the sort dialog's choice does. */
	void sortList(int sortType) {
		ReadSettings.getInstance().setSortType(sortType);
		mainHandler.sendEmptyMessage(1);
	}

	/**
	 * Shows the sort dialog created in onCreateDialog.
	 */
	public void showSortDialog() {
		showDialog(DIALOG_SORT);
	}

	/**
	 * Hides or shows the parent tabs; the edit panel is shown only without an account session.
	 */
	final void updateEditModeUi() {
		if (editMode) {
			Changdu.setTabHidden(activity, true);
			if (!Changdu.hasAccountSession()) {
				findViewById(R.id.shelf_edit_panel).setVisibility(View.VISIBLE);
			}
		} else {
			Changdu.setTabHidden(activity, false);
			findViewById(R.id.shelf_edit_panel).setVisibility(View.GONE);
		}
	}

	/**
	 * adLoading is true while advertisement data is loading; loadAdData does nothing in that case.
	 */
	boolean adLoading = false;

	/* 此处为编辑模式的进入 */
	void enterEditMode(boolean clearSelection) {
		// The marker is removed before the adapter rebuilds, so edit pages have no add tile.
		// editMode is set before the tables are updated, since updateTableEditState checks it, and
		// pager scrolling is locked.
		updateEditButtons();
		bookFilter.removeMarker(bookList, isLibRoot, isSearching);
		((Changdu) getParent()).setSlidingEnabled(false);
		pagerAdapter.notifyDataSetChanged();
		clearSearchFocus();
		notifyDownloadStates();
		editMode = true;
		if (shelfPager != null) {
			shelfPager.setNoScroll(true);
		}
		updateEditModeUi();
		currentPage = shelfPager.getCurrentItem();
		currentTable = (BookShelfTableLayout) pagerAdapter.getCurrentPageView();
		if (currentTable != null) {
			for (int i = 0; i < pagerAdapter.getPageCount(); i++) {
				BookShelfTableLayout table = (BookShelfTableLayout) pagerAdapter.getPageView(i);
				if (table != null) {
					updateTableEditState(table, i, clearSelection);
				}
			}
		}
		updateUpLevelVisibility();
		GuideManager.showGuide(this, GuideManager.GuideType.book_shelf_file);
	}

	/**
	 * Edit mode disables scrolling and shows the drag layer. Then it walks the cells, setting each
	 * tag's index to the page start + row × columns + column, and stops at the first index past
	 * the list.
	 */
	private void updateTableEditState(BookShelfTableLayout table, int page, boolean clearSelection) {
		if (table == null) {
			return;
		}
		if (editMode) {
			updateScrollMode((BookShelfScrollView) table.getParent().getParent(), false);
			findViewById(R.id.layout_drag).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_drag).bringToFront();
			table.setDrawView((ImageView) findViewById(R.id.draw_view));
		} else if (bookList.size() > 0) {
			((BookShelfScrollView) table.getParent().getParent()).enableTouch();
		}
		((BookShelfScrollView) table.getParent().getParent()).setEditWindowShow(editMode);

		for (int row = 0; row < table.getChildCount(); row++) {
			LinearLayout oneLine = (LinearLayout) table.getChildAt(row);
			for (int col = 0; col < oneLine.getChildCount(); col++) {
				int itemIndex = getPageStartIndex(page) + columnCount * row + col;
				if (itemIndex >= bookList.size()) {
					return;
				}
				View oneBookLayout = oneLine.getChildAt(col);
				BookShelfImageView coverImage = (BookShelfImageView) oneLine.getChildAt(col).findViewById(R.id.shelf_cover);

				if (coverImage != null) {
					ShelfItemTag tag = (ShelfItemTag) coverImage.getTag();
					if (tag != null) {
						tag.setIndex(itemIndex);
						oneLine.getChildAt(col).findViewById(R.id.shelf_cover).setTag(tag);
						updateSelectMark(oneBookLayout, clearSelection, tag);
						/* 如果部件是正在下载的情况 */
						if (coverImage.getDownloadProgress() >= 0 && coverImage.getDownloadProgress() < 100) {
							((ImageView) oneLine.getChildAt(col).findViewById(R.id.img_download_state)).setImageResource(R.drawable.download_state_paused);
						}
						updateBookHint(oneBookLayout, tag.getItem());
					}
				}
			}
		}
	}

	/**
	 * Counts the directory's entries for which selectedBooks.contains is true and returns the
	 * count as text.
	 */
	public String getBookCount(File file) {
		File[] files = file.listFiles();
		int count = 0;
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (selectedBooks.contains(f)) {
				count++;
			}
		}
		return "" + count;
	}

	/**
	 * Does nothing without a delete image. Outside edit mode the mark is hidden. In edit mode
	 * clearSelection draws it selected regardless of the selection; otherwise it follows
	 * selectedBooks.
	 */
	public void updateSelectMark(View parent, boolean clearSelection, Object tag) {
		ImageView deleteImg = (ImageView) parent.findViewById(R.id.shelf_delete);
		if (deleteImg == null) {
			return;
		}
		TextView currentCnt = (TextView) parent.findViewById(R.id.select_count);
		if (!editMode) {
			deleteImg.setVisibility(View.GONE);
			deleteImg.setImageResource(R.drawable.btn_book_select_unsel);
			currentCnt.setVisibility(View.GONE);
		} else {
			deleteImg.setTag(tag);
			deleteImg.setVisibility(View.VISIBLE);
			deleteImg.setOnClickListener(new ShelfSelectCheckListener(this));
			deleteImg.bringToFront();
			if (clearSelection) {
				deleteImg.setImageResource(R.drawable.btn_book_select_sel);
			} else if (selectedBooks.contains(((ShelfItemTag) tag).getItem())) {
				deleteImg.setImageResource(R.drawable.btn_book_select_sel);
			} else {
				deleteImg.setImageResource(R.drawable.btn_book_select_unsel);
			}
		}
	}

	/* 此处为书籍视图的对象的初始化 */
	void bindBookItem(View parent, int currentFilePos, boolean showHint) {
		// Positions past the end of bookList are ignored. The marker entry gets the add button, an
		// empty name, no badge and the tag name "-1".
		if (currentFilePos < bookList.size()) {
			final BookshelfManager.BookshelfItem fileItem = bookList.get(currentFilePos);
			BookShelfImageView img = (BookShelfImageView) parent.findViewById(R.id.shelf_cover);
			img.setDownloadProgress(-1);

			if (bookFilter.isMarker(bookList, currentFilePos)) {
				bookFilter.bindAddButton(img);
				((TextView) parent.findViewById(R.id.book_name)).setText("");
				img.setCurrentBookShelfItem(fileItem);
				((TextView) parent.findViewById(R.id.hint_tip)).setVisibility(View.GONE);
				parent.findViewById(R.id.shelf_delete).setVisibility(View.GONE);
				img.setText("");
				img.invalidate();
				img.setTag(new ShelfItemTag(currentFilePos, fileItem, "-1"));
			} else {
				String name = fileItem.name;
				BookNameBinder.bindName(fileItem, (TextView) parent.findViewById(R.id.book_name), layoutMetrics.getNameWidth());
				String taskId = "";
				int downloadProgress = -1;
				// At the root, a download record whose file name matches gives the progress and
				// the task id. The task id becomes the tag name, and onBookClick uses it to route
				// the click to the download action.
				if (isLibRoot && downloadingList != null && !downloadingList.isEmpty()) {
					for (int i = 0; i < downloadingList.size(); i++) {
						DownloadData data = downloadingList.get(i);
						if (data != null && data.getFileName().equalsIgnoreCase(bookList.get(currentFilePos).toFile().getName())) {
							downloadProgress = data.getState();
							taskId = data.getCover();
							break;
						}
					}
				}
				img.setDownloadProgress(downloadProgress);
				if (fileItem.coverState < 1) {
					img.setText(AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(name) : name);
				} else {
					img.setText("");
				}

				img.setCurrentBookShelfItem(fileItem);
				/* 设置图片源 */
				img.setImageDrawable(CoverCache.getInstance().getCoverDrawable(fileItem));

				// A non-book item without a download record gets its cover from the task queue.
				// Otherwise a stored cover file is decoded, and an out-of-memory error is caught
				// and followed by a garbage collection.
				if (!bindDownloadState(parent, currentFilePos) && !fileItem.isBook()) {
					img.setTextShow(false);
					img.setLoadingState(true);
					loadCover(currentFolder, parent, img, bookList.get(currentFilePos));
				} else {
					boolean needLoad;
					if (CoverCache.getInstance().hasCoverFile(fileItem)) {
						if (fileItem != null && !TextUtils.isEmpty(fileItem.coverPath) && new File(fileItem.coverPath).exists()) {
							try {
								img.setImageBitmap(CoverCache.getInstance().decodeCover(fileItem));
							} catch (OutOfMemoryError oom) {
								oom.printStackTrace();
								System.gc();
							}
							img.setTextShow(false);
							img.setVisibility(View.VISIBLE);
							img.invalidate();
							needLoad = false;
						} else {
							loadCover(currentFolder, parent, img, bookList.get(currentFilePos));
							needLoad = true;
						}
					} else {
						needLoad = true;
					}
					if (needLoad) {
						img.setTextShow(true);
					}
				}
				img.requestLayout();

				if (showHint && img != null) {
					Object tag = img.getTag();
					if (tag instanceof ShelfItemTag) {
						((ShelfItemTag) tag).setIndex(currentFilePos);
						((ShelfItemTag) tag).setItem(fileItem);
						((ShelfItemTag) tag).setName(taskId);
					} else {
						img.setTag(new ShelfItemTag(currentFilePos, fileItem, taskId));
					}
					img.setOnClickListener(coverClickListener);
					img.setOnLongClickListener(new ShelfCoverLongClickListener(this, fileItem));
				}

				ImageView deleteImg = (ImageView) parent.findViewById(R.id.shelf_delete);
				if (deleteImg != null) {
					if (editMode) {
						deleteImg.bringToFront();
						deleteImg.setVisibility(View.VISIBLE);
					} else {
						deleteImg.setVisibility(View.GONE);
					}
				}
				try {
					updateBookHint(parent, bookList.get(currentFilePos));
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		}
	}

	/**
	 * Only root downloads count; file names are compared ignoring case.
	 */
	boolean isDownloading(String fileName) {
		if (!isLibRoot || downloadingList == null || downloadingList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < downloadingList.size(); i++) {
			DownloadData aDownloadData = downloadingList.get(i);
			if (aDownloadData != null && aDownloadData.getFileName().equalsIgnoreCase(fileName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same lookup as isDownloading, but returns the matching record or null.
	 */
	final DownloadData findDownloadData(String fileName) {
		if (!isLibRoot || downloadingList == null || downloadingList.size() <= 0) {
			return null;
		}
		for (int i = 0; i < downloadingList.size(); i++) {
			DownloadData aDownloadData = downloadingList.get(i);
			if (aDownloadData != null && aDownloadData.getFileName().equalsIgnoreCase(fileName)) {
				return aDownloadData;
			}
		}
		return null;
	}

	/**
	 * Inflates the download ViewStub the first time it is needed. The icon and error text come
	 * from getSourceId and the percentage from getState. Only the first record with a matching
	 * name is used.
	 */
	private boolean bindDownloadState(View view, int currentFilePos) {
		boolean result = false;
		View downloadLayout = view.findViewById(R.id.shelf_download_layout);
		if (isLibRoot && downloadingList != null && downloadingList.size() > 0) {
			for (int i = 0; i < downloadingList.size(); i++) {
				DownloadData aDownloadData = downloadingList.get(i);
				if (aDownloadData.getFileName().equalsIgnoreCase(bookList.get(currentFilePos).toFile().getName())) {
					if (aDownloadData != null) {
						ImageView img = (ImageView) view.findViewById(R.id.shelf_cover);
						if (downloadLayout == null) {
							((ViewStub) view.findViewById(R.id.shelf_book_item_download)).setVisibility(View.VISIBLE);
							downloadLayout = view.findViewById(R.id.shelf_download_layout);
						}
						int downloadState = aDownloadData.getSourceId();
						TextView currentDesc = (TextView) view.findViewById(R.id.shelf_download_textview);
						if (downloadState == 5) {
							currentDesc.setTextSize(12f);
							currentDesc.setTextColor(0xffff0000);
							currentDesc.setText(R.string.label_download_error);
						} else {
							currentDesc.setTextSize(16f);
							currentDesc.setTextColor(0xff00ff00);
							currentDesc.setText(aDownloadData.getState() + "%");
						}
						ImageView imgState = (ImageView) view.findViewById(R.id.img_download_state);
						if (imgState != null) {
							switch (downloadState) {
							case 0:
								imgState.setImageResource(R.drawable.download_state_downloading);
								break;
							case 1:
								imgState.setImageResource(R.drawable.download_state_paused);
								break;
							case 3:
								imgState.setImageResource(R.drawable.download_state_waiting);
								break;
							default:
								imgState.setImageResource(R.drawable.download_state_downloading);
								break;
							}
						}
						downloadLayout.setVisibility(View.VISIBLE);
						((BookShelfImageView) img).setDownloadProgress(aDownloadData.getState());
						result = true;
					}
					break;
				}
			}
		}
		// 切换界面不显示下载进度的逻辑
		if (!result && downloadLayout != null) {
			downloadLayout.setVisibility(View.GONE);
		}
		return result;
	}

	/**
	 * Top-level view of the given activity's window.
	 */
	public View getRootView(final Activity context) {
		return ((ViewGroup) context.findViewById(android.R.id.content)).getRootView();
	}

	/**
	 * By source id: 0 resumes the task, 1 and 5 refresh it with file name and URL, 3 marks it
	 * waiting, and any other id does nothing. Remote errors are logged.
	 */
	private void performDownloadAction(String taskId) {
		DownloadData aDownloadData = findDownloadDataByKey(taskId);
		if (aDownloadData == null) {
			return;
		}
		switch (aDownloadData.getSourceId()) {
		case 0:
			try {
				downloadBinder.resumeTask(aDownloadData.getType(), aDownloadData.getCover());
			} catch (RemoteException e) {
				Logger.e(e);
			}
			break;
		case 1:
		case 5:
			try {
				downloadBinder.refreshTask(aDownloadData.getType(), aDownloadData.getCover(), aDownloadData.getFileName(),
						aDownloadData.getUrl());
			} catch (RemoteException e) {
				Logger.e(e);
			}
			break;
		case 3:
			try {
				downloadBinder.notifyWaitTask(aDownloadData.getType(), aDownloadData.getCover());
			} catch (RemoteException e) {
				Logger.e(e);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Matches the task key against each record's cover key, which bindBookItem stores as the
	 * tile's tag name.
	 */
	private DownloadData findDownloadDataByKey(String taskKey) {
		for (int i = 0, count = downloadingList.size(); i < count; i++) {
			if (downloadingList.get(i).getCover().equals(taskKey)) {
				return downloadingList.get(i);
			}
		}
		return null;
	}

	/**
	 * Cancels queued cover loads of the old folder, clears the search field, then enters the
	 * folder's full path at page 0 if the index is a folder.
	 */
	private void openFolderAt(final int currentFilePos) {
		if (taskRunner != null) {
			taskRunner.cancelAll();
			taskRunner.resetPriority();
		}
		View pageView = pagerAdapter.getCurrentPageView();// 这里取出来的是ScrollView的下一级view
		if (pageView != null && ((View) pageView.getParent()).findViewById(R.id.search_text) != null) {
			((View) pageView.getParent()).findViewById(R.id.search_text).clearFocus();
			AppHelper.hideSoftInput(((View) pageView.getParent()).findViewById(R.id.search_text));
			setSearchPanelShown(((View) pageView.getParent()).findViewById(R.id.panel_bs_shelf_opt), true);
			requestHiddenFocus();
		}
		if (bookList != null && bookList.size() > currentFilePos) {
			BookshelfManager.BookshelfItem fileItem = bookList.get(currentFilePos);
			if (fileItem != null && fileItem.isFolder()) {
				isLibRoot = false;
				currentFolder = bookList.get(currentFilePos).getFullPath();
				updateSearchVisibility();
				currentPage = 0;
				reloadAndGoTop();
				updateTitleLabel();
			}
		}
	}

	/**
	 * Drops advertised books whose id matches a book already on the shelf. Remaining books show as
	 * a book panel; otherwise the image is loaded, with the detail button hidden when there is no
	 * link.
	 */
	public void showAdItem(ProtocolData.Response_3009_Item item) {
		if (item != null) {
			DrawableLoader imageLoader = new DrawableLoader();

			if (bookList.size() > 0) {
				ArrayList<ProtocolData.Response_8002_Book> exitBooks = new ArrayList<ProtocolData.Response_8002_Book>();
				for (int i = 0; i < bookList.size(); i++) {
					for (int j = 0; j < item.books.size(); j++) {
						if (!TextUtils.isEmpty(bookList.get(i).bookId)
								&& bookList.get(i).bookId.equals(String.valueOf(item.books.get(j).bookId))) {
							exitBooks.add(item.books.get(j));
						}
					}
				}
				item.books.removeAll(exitBooks);
			}

			if (item.books.size() != 0) {
				showAdBooks(item.books, imageLoader);
			} else if (item.imgUrl != null && item.imgUrl.length() > 0) {
				if (TextUtils.isEmpty(item.linkUrl)) {
					findViewById(R.id.show_detail).setVisibility(View.GONE);
				}
				imageLoader.loadDrawableAsync(null, item.imgUrl, R.drawable.default_big_avatar, new CoverPulledCallback(this));
			}
			((TextView) findViewById(R.id.ad_title_text)).setText(item.title);
			findViewById(R.id.show_detail).setOnClickListener(new BannerLinkClickListener(this, item));
			findViewById(R.id.ad_image).setOnClickListener(new PromoLinkClickListener(this, item));
			findViewById(R.id.add_to_shelf).setOnClickListener(new ShelfActionClickListener(this));
			findViewById(R.id.close_ad).setOnClickListener(new AdPanelCloseListener(this));
			findViewById(R.id.shelf_ad_view).setOnClickListener(new AdPanelDismissListener(this));
		}
	}

	/**
	 * Shows at most three books, since the loop breaks after index 2. The panel fades in over 600
	 * ms and slides up over 300 ms, and the tabs are hidden.
	 */
	public void showAdBooks(ArrayList<ProtocolData.Response_8002_Book> books, DrawableLoader imageLoader) {
		findViewById(R.id.show_detail).setVisibility(View.GONE);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_books);
		for (int i = 0; i < books.size(); i++) {
			View oneBookLayout = View.inflate(this, R.layout.shelf_book_layout, null);
			oneBookLayout.setLayoutParams(getItemLayoutParams());
			bindAdBook(oneBookLayout, books.get(i), imageLoader);
			adLayout.addView(oneBookLayout);
			if (i == 2) {
				break;
			}
		}
		adLayout.setVisibility(View.VISIBLE);
		Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeInAnimation.setDuration(600L);
		findViewById(R.id.shelf_ad_view).startAnimation(fadeInAnimation);
		findViewById(R.id.shelf_ad_view).setVisibility(View.VISIBLE);
		Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
		enterAnimation.setDuration(300L);
		findViewById(R.id.ad_panel).startAnimation(enterAnimation);
		findViewById(R.id.ad_panel).setVisibility(View.VISIBLE);
		Changdu.setTabVisibility(this, View.GONE);
	}

	/**
	 * Advertised books currently ticked to add; filled by bindAdBook and read by
	 * addAdBooksToShelf.
	 */
	ArrayList<ProtocolData.Response_8002_Book> adBooks = new ArrayList<ProtocolData.Response_8002_Book>();

	/**
	 * Shows a toast when nothing is ticked, else runs BookExportTask.
	 */
	public void addAdBooksToShelf() {
		if (adBooks.size() == 0) {
			Toast.makeText(this, getResources().getString(R.string.no_book_select_hite), Toast.LENGTH_SHORT).show();
		} else {
			new BookExportTask(this).execute(new Void[0]);
		}
	}

	/**
	 * The name is bound through an item whose path is "/" + name. Each bound book starts ticked,
	 * and its cover loads asynchronously when it has an image URL.
	 */
	public void bindAdBook(View oneBookLayout, ProtocolData.Response_8002_Book book, DrawableLoader imageLoader) {
		BookNameBinder.bindName(new BookshelfManager.BookshelfItem("/" + book.bookName), (TextView) oneBookLayout.findViewById(R.id.book_name), layoutMetrics.columnWidth);
		BookShelfImageView coverImage = (BookShelfImageView) oneBookLayout.findViewById(R.id.shelf_cover);
		ImageView deleteImg = (ImageView) oneBookLayout.findViewById(R.id.shelf_delete);
		if (book != null) {
			adBooks.add(book);
			deleteImg.setImageResource(R.drawable.btn_book_select_sel);
			findViewById(R.id.add_to_shelf).setBackgroundResource(R.drawable.add_to_shelf_selctor);
		}
		deleteImg.setVisibility(View.VISIBLE);
		deleteImg.setOnClickListener(new BookSelectClickListener(this, book));
		coverImage.setOnClickListener(new BookSelectImageClickListener(this, book, deleteImg));
		if (imageLoader != null && !TextUtils.isEmpty(book.imgUrl)) {
			imageLoader.loadDrawableAsync(null, book.imgUrl, R.drawable.shelf_book_empty_cover, new CoverScaleCallback(this, coverImage));
		}
	}

	/**
	 * Scales the image to the screen width and keeps the aspect ratio: height = h × screenWidth /
	 * w, e.g. 600×300 on a 1080 px screen becomes 1080×540. The scaled bitmap is cached so
	 * onDestroy recycles it.
	 */
	public void showAdImage(Drawable drawable, String imageUrl) {
		ImageView imageView = (ImageView) findViewById(R.id.ad_image);
		if (imageView == null || BitmapUtils.isDrawableNullOrRecycled(drawable)) {
			return;
		}

		findViewById(R.id.add_to_shelf).setVisibility(View.GONE);
		Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
		int currentWidth = bmp.getWidth();
		int currentHeight = bmp.getHeight();

		int actualWidth = getResources().getDisplayMetrics().widthPixels;
		int actualHeight = currentHeight * actualWidth / currentWidth;
		if (actualWidth == 0 || actualHeight == 0) {
			return;
		}

		Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, actualWidth, actualHeight, true);
		imageView.setImageBitmap(scaledBmp);

		if (adBitmapCache == null) {
			adBitmapCache = new HashMap<String, Bitmap>();
		}
		adBitmapCache.put(imageUrl, scaledBmp);

		imageView.setVisibility(View.VISIBLE);
		Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeInAnimation.setDuration(600L);
		findViewById(R.id.shelf_ad_view).startAnimation(fadeInAnimation);
		findViewById(R.id.shelf_ad_view).setVisibility(View.VISIBLE);
		Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
		enterAnimation.setDuration(300L);
		findViewById(R.id.ad_panel).startAnimation(enterAnimation);
		findViewById(R.id.ad_panel).setVisibility(View.VISIBLE);
		Changdu.setTabVisibility(this, View.GONE);
	}

	/**
	 * Closes the advertisement and restores the tabs. A URL starting with "ndaction:" runs as an
	 * in-app action; any other non-empty URL opens the browser activity with the original link.
	 */
	public void onAdClicked(final String linkUrl) {
		findViewById(R.id.shelf_ad_view).setVisibility(View.GONE);
		Changdu.setTabVisibility(this, View.VISIBLE);
		String url = ZoneConfigManager.passThroughUrl(linkUrl);
		if (url.indexOf("ndaction:") == 0) {
			ActionDispatcher.from((Activity) this.mContext).dispatch((WebView) null, url, null, null, true);
		} else if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(BookShelfActivity.this, ShowInfoBrowserActivity.class);
			intent.putExtra("code_visit_url", linkUrl);
			startActivity(intent);
		}
	}

	/**
	 * Uses a cached bitmap while it is alive and drops a recycled one. It otherwise loads the
	 * image asynchronously into a rounded cover of the given size.
	 */
	private void loadAvatar(String url, ImageView imageView, int width, int height) {
		if (adBitmapCache == null) {
			adBitmapCache = new HashMap<String, Bitmap>();
		}
		if (adBitmapCache.containsKey(url)) {
			Bitmap bitmap = adBitmapCache.get(url);
			if (!BitmapUtils.isBitmapNullOrRecycled(bitmap)) {
				imageView.setImageBitmap(bitmap);
				return;
			}
			adBitmapCache.remove(url);
		}
		imageLoader.loadDrawableAsync(null, url, R.drawable.default_avatar, new RoundedCoverCallback(this, imageView, width, height));
	}

	/**
	 * Bitmap recycled in onDestroy if it is still alive.
	 */
	Bitmap coverBitmap = null;
	ImageView deleteCheckImage;
	boolean deleteCheckShown = true;

	/**
	 * True when at least one item is ticked.
	 */
	public boolean hasSelection() {
		return selectedBooks != null && selectedBooks.size() != 0;
	}

	/**
	 * True while the edit panel is animating or open.
	 */
	public boolean isPanelBusy() {
		return bookActionPanel.isAnimating() || bookActionPanel.isEditShowing();
	}

	/**
	 * Shows the empty-shelf panel and wires its two buttons each time it is shown.
	 */
	public void showEmptyPanel() {
		emptyPanel = (RelativeLayout) findViewById(R.id.showButton);
		emptyPanel.setVisibility(View.VISIBLE);
		gotoNewBookButton = (Button) findViewById(R.id.goto_newbook);
		gotoNewBookButton.setOnClickListener(new ShelfParentClickListener(this));
		gotoLocalButton = (Button) findViewById(R.id.goto_local);
		gotoLocalButton.setOnClickListener(new ShelfFileBrowserClickListener(this));
	}

	/**
	 * Hides the empty-shelf panel.
	 */
	public void hideEmptyPanel() {
		emptyPanel = (RelativeLayout) findViewById(R.id.showButton);
		emptyPanel.setVisibility(View.GONE);
	}

	/**
	 * Requests protocol 3009 asynchronously with a cache path and hands the result to adCallback.
	 */
	public void loadAdData() {
		if (!adLoading) {
			NetRequestHandler netRequestHandler = new NetRequestHandler(Looper.getMainLooper());
			if (netRequestHandler != null) {
				String url = new NetWriter().url(3009);
				String loadId = netRequestHandler.buildCachePath(NetRequestHandler.RequestType.QT, 3009, null, null,
						ProtocolData.Response_3009.class);
				netRequestHandler.requestAsync(NetRequestHandler.RequestType.QT, 3009, url, ProtocolData.Response_3009.class,
						null, loadId, adCallback, true);
			}
		}
	}

	/**
	 * The first call in a process only sets Changdu.adChecked and returns null. Later calls return
	 * the first item whose id is not in the stored "push_id" text and append "/" + id to it; for
	 * example, "/12" with items 12 and 34 returns 34 and stores "/12/34".
	 */
	public ProtocolData.Response_3009_Item getAdItem(final ProtocolData.Response_3009 response) {
		if (!Changdu.adChecked) {
			Changdu.adChecked = true;
		} else {
			SharedPreferences pushPrefs = ApplicationInit.appContext.getSharedPreferences("ad_push_id", Context.MODE_PRIVATE);
			String pushId = pushPrefs.getString("push_id", "");
			if (response != null && response.items != null) {
				for (int i = 0; i < response.items.size(); i++) {
					if (pushId.indexOf(String.valueOf(response.items.get(i).id)) == -1) {
						pushPrefs.edit().putString("push_id", pushId + "/" + response.items.get(i).id).commit();
						return response.items.get(i);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Receives protocol 3009 results.
	 */
	private LoadCallback<ProtocolData.Response_3009> adCallback = new AdLoadCallback(this);

	/**
	 * Runs ShelfSyncTask.
	 */
	public void refreshInBackground() {
		new ShelfSyncTask(this).execute(new Void[0]);
	}

	/**
	 * Runs ShelfBatchTask for the given path.
	 */
	public void importBookFile(final String path) {
		new ShelfBatchTask(this, path).execute(new Void[0]);
	}

	final boolean hasSuffix(String path) {
		return path.toLowerCase().endsWith("");
	}

	/**
	 * True at the first path for which hasSuffix is false; an empty list gives false.
	 */
	private boolean hasResourceBook(final List<BookshelfManager.BookshelfItem> oneBookItem) {
		boolean hasResource = false;
		for (int i = 0; i < oneBookItem.size(); i++) {
			if (!hasSuffix(oneBookItem.get(i).path)) {
				hasResource = true;
				break;
			}
		}
		return hasResource;
	}

	/**
	 * Appends the counter to the growing name until it is free, so "a" becomes "a0", then "a01",
	 * then "a012".
	 */
	public String getUniqueBookClassName(String folder, String className) {
		int index = 0;
		while (bookStore.existsByNameAndClass(folder, className)) {
			className = className + index;
			index++;
		}
		return className;
	}

	/**
	 * The parent is read before the move. If the parent is left with no children, message 0 with
	 * that parent is posted to updateHandler.
	 */
	public void moveBookToClass(BookshelfManager.BookshelfItem item, String className) {
		BookshelfManager.BookshelfItem parentItem = item.getFolderItem();
		String parentPath = item.folder;
		BookNameBinder.moveToClass(item, className, bookStore);
		List<BookshelfManager.BookshelfItem> children;
		if (parentItem == null) {
			children = null;
		} else {
			children = parentItem.getChildren();
		}
		if (!"".equals(parentPath) && (children == null || children.size() == 0) && parentItem != null) {
			Message message = updateHandler.obtainMessage(0, parentItem);
			updateHandler.sendMessage(message);
		}
	}

	/**
	 * Needs exactly one selected item that is not downloading. In list mode a temporary tile
	 * carries the tag. In grid mode, if the item is on another page, the pager switches first and
	 * the panel opens after 300 ms, or 700 ms when more than one page away.
	 */
	public boolean editSelectedBook() {
		if (!canRenameSelection()) {
			return false;
		}
		if (isListMode) {
			View view = View.inflate(mContext, R.layout.shelf_book_layout, null);
			ShelfItemTag tag = new ShelfItemTag(BookNameBinder.indexOf(bookList, selectedBooks.get(0)), selectedBooks.get(0), "");
			view.findViewById(R.id.shelf_cover).setTag(tag);
			findViewById(R.id.layout_drag).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_drag).bringToFront();
			openBookPanel(view);
		} else {
			int pos = BookNameBinder.indexOf(bookList, selectedBooks.get(0)) % (rowCount * columnCount);
			View view = dragHelper.getBookViews()[pos];// 得到book_layout 而不是cover_iv
			int currentPage = shelfPager.getCurrentItem();
			int requiredPage = BookNameBinder.indexOf(bookList, selectedBooks.get(0)) / (rowCount * columnCount);
			if (requiredPage != currentPage) {
				shelfPager.setCurrentItem(requiredPage);
				new DragDelayHandler(this, pos).sendEmptyMessageDelayed(0, Math.abs(currentPage - requiredPage) > 1 ? 700 : 300);
			} else {
				openBookPanel(view);
			}
		}
		return true;
	}

	/**
	 * Opens the edit panel only if it is not already open and the tag's index is inside the list;
	 * for a folder the guide follows 300 ms later.
	 */
	void openBookPanel(View target) {
		if (target != null && !bookActionPanel.isEditShowing()) {
			ShelfItemTag tag = (ShelfItemTag) target.findViewById(R.id.shelf_cover).getTag();
			final BookshelfManager.BookshelfItem book = tag.getItem();
			if (tag.getIndex() < bookList.size()) {
				bookActionPanel.setColumnCount(layoutMetrics.columns);
				bookActionPanel.setItemHeight(layoutMetrics.rowHeight);
				bookActionPanel.enterEdit(tag.getItem(), target);
			}
			if (book != null && book.isFolder()) {
				new ShelfGuideHandler(this).sendEmptyMessageDelayed(0, 300L);
			}
		}
	}

	/**
	 * True only for a single selected item whose file name is not among the root downloads.
	 */
	public boolean canRenameSelection() {
		if (selectedBooks.size() == 0) {
			return false;
		}
		if (selectedBooks.size() > 1) {
			return false;
		}
		return !isDownloading(selectedBooks.get(0).toFile().getName());
	}

	/**
	 * Hides the parent tabs when there is an account session.
	 */
	private void showEditBarIfNeeded() {
		if (Changdu.hasAccountSession()) {
			Changdu.setTabHidden(activity, true);
		}
	}

	/**
	 * Updates the counts and colours of the edit bar. The detail button is enabled when exactly
	 * one item is ticked and the first entry of bookList is not a folder.
	 */
	public void updateEditButtons() {
		showEditBarIfNeeded();
		((TextView) findViewById(R.id.del_books)).setText(activity.getString(R.string.delete_books, Integer.valueOf(selectedBooks.size())));
		((TextView) findViewById(R.id.sel_tex)).setTextColor(activity.getResources().getColorStateList(R.color.text_color_gray));
		try {
			if (selectedBooks.size() == 0) {
				findViewById(R.id.delete_books).setBackgroundResource(R.drawable.btn_nuselect);
				findViewById(R.id.mov_books).setBackgroundResource(R.drawable.btn_nuselect);
				((TextView) findViewById(R.id.mov_book_text)).setTextColor(getResources().getColor(R.color.common_blue1));
				((TextView) findViewById(R.id.del_books)).setTextColor(getResources().getColor(R.color.common_blue1));
				((TextView) findViewById(R.id.book_detail_text)).setTextColor(getResources().getColor(R.color.common_blue1));
				((TextView) findViewById(R.id.sel_tex)).setText(activity.getString(R.string.select_all));
			} else {
				((TextView) findViewById(R.id.mov_book_text)).setTextColor(getResources().getColor(R.color.common_white));
				((TextView) findViewById(R.id.del_books)).setTextColor(getResources().getColor(R.color.common_white));
				((TextView) findViewById(R.id.book_detail_text)).setTextColor(getResources().getColor(R.color.common_white));
				findViewById(R.id.delete_books).setBackgroundResource(R.drawable.btn_edit_panel);
				findViewById(R.id.mov_books).setBackgroundResource(R.drawable.btn_edit_panel);
				((TextView) findViewById(R.id.sel_tex)).setText(activity.getString(R.string.nuselect_all));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (selectedBooks.size() == 1 && bookList.size() > 0 && !bookList.get(0).isFolder()) {
			findViewById(R.id.book_detail).setBackgroundResource(R.drawable.btn_edit_panel);
			((TextView) findViewById(R.id.book_detail_text)).setTextColor(activity.getResources().getColorStateList(R.color.text_color_gray));
		} else {
			findViewById(R.id.book_detail).setBackgroundResource(R.drawable.btn_nuselect);
			((TextView) findViewById(R.id.book_detail_text)).setTextColor(getResources().getColor(R.color.common_gray1));
		}
	}

	/**
	 * List mode ticks non-folder, non-marker entries; grid mode ticks every entry. A second call
	 * clears the selection, and the views are redrawn by a handler 100 ms later.
	 */
	public void toggleSelectAll() {
		if (isListMode) {
			if (selectedBooks.size() == 0) {
				collectNonFolderItems();
				updateEditButtons();
			} else {
				selectedBooks.clear();
				updateEditButtons();
			}
			new ShelfRefreshHandler(this).sendEmptyMessageDelayed(0, 100L);
		} else {
			if (selectedBooks.size() == 0) {
				for (int i = 0; i < bookList.size(); i++) {
					selectedBooks.add(bookList.get(i));
				}
				updateEditButtons();
				new ShelfShowHandler(this).sendEmptyMessageDelayed(0, 100L);
				return;
			}
			selectedBooks.clear();
			updateEditButtons();
			new ShelfHideHandler(this).sendEmptyMessageDelayed(0, 100L);
		}
	}

	/**
	 * Draws listItems as rows. favorites caches history lookups by book key or path, but only
	 * entries with a chapter name, so misses are queried again.
	 */
	public class BookListAdapter extends BaseAdapter {
		private Map<String, HistoryItem> favorites = new HashMap<String, HistoryItem>();

		/**
		 * Count of listItems, or 0 when it is null.
		 */
		@Override
		public int getCount() {
			return listItems == null ? 0 : listItems.size();
		}

		/**
		 * Always null; callers read listItems directly.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		/**
		 * Rows have no stable ids.
		 */
		@Override
		public long getItemId(int position) {
			return 0L;
		}

		/**
		 * Rows reuse their ViewHolder through the view tag. During a list-mode search, row 0 shows
		 * the result count instead of a book.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;

			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(mContext, R.layout.list_mode_item, null);
				holder.bind(v);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			if (isListMode && isSearching && position == 0) {
				holder.mBookCountVeiw.setVisibility(View.VISIBLE);
				holder.fileInfo.setVisibility(View.GONE);
				holder.mBookCount.setText(activity.getString(R.string.search_result_count, Integer.valueOf(bookList.size())));
			} else {
				holder.mBookCountVeiw.setVisibility(View.GONE);
				holder.fileInfo.setVisibility(View.VISIBLE);

				BookshelfManager.BookshelfItem file = listItems.get(position);
				String fileName = file.name;
				String filePath = file.path;
				BookNameBinder.bindName(file, holder.name, 100000);

				BookShelfImageView cover = holder.cover;
				cover.setDownloadProgress(-1);

				String taskId = "";
				int downloadProgress = -1;
				if (isLibRoot && downloadingList != null && !downloadingList.isEmpty()) {
					for (int i = 0; i < downloadingList.size(); i++) {
						DownloadData data = downloadingList.get(i);
						// Rows match download records by full path, whereas the grid matches them
						// by file name.
						if (data != null && data.getFileName().equalsIgnoreCase(listItems.get(position).path)) {
							downloadProgress = data.getState();
							taskId = data.getCover();
							break;
						}
					}
				}
				cover.setDownloadProgress(downloadProgress);
				if (file.coverState < 1) {
					cover.setText(fileName);
				} else {
					cover.setText("");
				}

				cover.setCurrentBookShelfItem(file);
				cover.setImageDrawable(CoverCache.getInstance().getCoverDrawable(file));

				// A folder row shows its child count and the folder icon, with no time or author.
				if (!isDownloading(file.name) && !file.isBook()) {
					ArrayList<BookshelfManager.BookshelfItem> childs = file.getChildren();
					if (childs != null) {
						holder.posion.setText(activity.getString(R.string.book_count_in_folder, Integer.valueOf(childs.size())));
					}
					holder.time.setVisibility(View.GONE);
					holder.author.setVisibility(View.GONE);
					cover.setTextShow(false);
					holder.bookbg.setVisibility(View.INVISIBLE);
					cover.setImageDrawable(getResources().getDrawable(R.drawable.icon_folder));
					holder.more.setVisibility(View.VISIBLE);
				} else {
					boolean needLoad;
					if (CoverCache.getInstance().hasCoverFile(file)) {
						String coverPath = file.coverPath;
						if (coverPath != null && new File(coverPath).exists()) {
							cover.setImageBitmap(CoverCache.getInstance().decodeCover(file));
							cover.setTextShow(false);
							needLoad = false;
							cover.setVisibility(View.VISIBLE);
							cover.invalidate();
						} else {
							loadCover(currentFolder, null, cover, listItems.get(position));
							needLoad = true;
						}
					} else {
						needLoad = true;
					}
					if (needLoad) {
						cover.setTextShow(true);
					}
					holder.more.setVisibility(View.INVISIBLE);
					holder.bookbg.setVisibility(View.VISIBLE);

					String bookName = BookshelfManager.getBookKey(filePath);
					String bookAuther = "";
					HistoryItem favoriteItem;
					// Looks up the history entry by book key, or by path when there is no key, and
					// caches entries that have a chapter name.
					if (!"".equals(bookName) && bookName != null) {
						if (favorites.containsKey(bookName)) {
							favoriteItem = favorites.get(bookName);
						} else {
							favoriteItem = favoriteDao.findByBookId(bookName);
							if (favoriteItem != null && favoriteItem.getChapterName() != null) {
								favorites.put(bookName, favoriteItem);
							}
						}
					} else if (favorites.containsKey(filePath)) {
						favoriteItem = favorites.get(filePath);
					} else {
						favoriteItem = favoriteDao.getFavorite(filePath);
						if (favoriteItem != null && favoriteItem.getChapterName() != null) {
							favorites.put(filePath, favoriteItem);
						}
					}

					if (BookCacheHelper.isBookFile(file.path)) {
						BookInfo bookInfo = BookCacheHelper.parseBookInfo(file.path);
						if (bookInfo != null) {
							bookAuther = bookInfo.getTitle(); // parseBookInfo keeps the author in title
						}
						if (!"".equals(bookAuther) && bookAuther != null) {
							holder.author.setText(activity.getString(R.string.book_shelf_author) + (AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(bookAuther) : bookAuther));
							holder.author.setVisibility(View.VISIBLE);
						} else {
							holder.author.setVisibility(View.GONE);
						}
					} else if (file.type == 0) {
						if (TextUtils.isEmpty(file.sizeText)) {
							try {
								File fileSize = new File(file.path);
								if (fileSize.isFile()) {
									file.sizeText = StringUtil.formatSize(fileSize.length(), 0);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (!TextUtils.isEmpty(file.sizeText)) {
								holder.author.setText(activity.getString(R.string.book_size_title) + file.sizeText);
								holder.author.setVisibility(View.VISIBLE);
							} else {
								holder.author.setVisibility(View.GONE);
							}
						} else {
							holder.author.setText(activity.getString(R.string.book_size_title) + file.sizeText);
							holder.author.setVisibility(View.VISIBLE);
						}
					} else {
						holder.author.setVisibility(View.GONE);
					}

					if (favoriteItem != null && favoriteItem.getChapterName() != null) {
						holder.time.setVisibility(View.VISIBLE);
						// The read position is the chapter name without ".txt" and without
						// everything up to its first space, e.g. "Ch 12 Start.txt" shows "12
						// Start".
						String readTime = favoriteItem.getChapterName().replace(".txt", "");
						holder.posion.setText(activity.getString(R.string.read_position) + readTime.subSequence(readTime.indexOf(" ") + 1, readTime.length()));
						holder.time.setText(AppHelper.formatTime(favoriteItem.getReadTime()));
					} else {
						holder.time.setVisibility(View.GONE);
						holder.posion.setText(activity.getString(R.string.not_read));
					}

					if (isDownloading(file.path)) {
						holder.posion.setText(activity.getString(R.string.download_hite));
					}
				}
				cover.requestLayout();

				if (cover != null) {
					Object tag = cover.getTag();
					if (tag instanceof ShelfItemTag) {
						((ShelfItemTag) tag).setIndex(position);
						((ShelfItemTag) tag).setItem(file);
						((ShelfItemTag) tag).setName(taskId);
					} else {
						cover.setTag(new ShelfItemTag(position, file, taskId));
					}
				}

				try {
					updateBookHint(v, listItems.get(position));
				} catch (Exception e) {
					Logger.e(e);
				}

				// In edit mode the select mark follows selectedBooks, and the edit bar is updated
				// for every row drawn.
				if (editMode) {
					holder.select.setVisibility(View.VISIBLE);
					holder.more.setVisibility(View.GONE);
					if (file != null) {
						if (selectedBooks.contains(file)) {
							holder.select.setImageResource(R.drawable.btn_select_sel);
						} else {
							holder.select.setImageResource(R.drawable.btn_select_unsel);
						}
						updateEditButtons();
					}
				} else {
					holder.select.setVisibility(View.GONE);
				}
			}
			return v;
		}

		/**
		 * Views of one list row, found once in bind.
		 */
		class ViewHolder {
			TextView name;
			TextView author;
			TextView posion;
			TextView time;
			BookShelfImageView cover;
			ImageView more;
			ImageView bookbg;
			ImageView select;
			View downloadInfo;
			View fileInfo;
			View mBookCountVeiw;
			TextView mBookCount;

			void bind(View v) {
				author = (TextView) v.findViewById(R.id.author);
				posion = (TextView) v.findViewById(R.id.posion);
				time = (TextView) v.findViewById(R.id.time);
				name = (TextView) v.findViewById(R.id.book_name);
				cover = (BookShelfImageView) v.findViewById(R.id.shelf_cover);
				more = (ImageView) v.findViewById(R.id.more_file);
				bookbg = (ImageView) v.findViewById(R.id.book_cover_bg);
				downloadInfo = v.findViewById(R.id.shelf_download_layout);
				fileInfo = v.findViewById(R.id.book_info);
				select = (ImageView) v.findViewById(R.id.book_select);
				mBookCountVeiw = v.findViewById(R.id.bookCountVeiw);
				mBookCount = (TextView) v.findViewById(R.id.bookCount);
			}
		}
	}

	/**
	 * pageViews maps a page index string to that page's table, not to the page root, for pages
	 * currently built. recycledViews keeps removed page roots by position for reuse. Because
	 * getItemPosition returns POSITION_NONE, every change rebuilds all pages.
	 */
	public class ShelfPagerAdapter extends PagerAdapter implements PagerLifecycle {
		final BookShelfActivity activity = BookShelfActivity.this;
		private BookShelfActivity.ScreenLayout metrics;
		private HashMap<String, View> pageViews = new HashMap<String, View>();
		private HashMap<String, View> recycledViews = new HashMap<String, View>();
		private Context context;

		public ShelfPagerAdapter(Context context) {
			this.context = context;
		}

		/**
		 * The lifecycle hooks do nothing here.
		 */
		@Override
		public void addHeader() {
		}

		@Override
		public void addFooter() {
		}

		@Override
		public void addErrorView() {
		}

		/**
		 * Each page object is its own view.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * pageViews is cleared before the pager rebuilds, so getPageView returns null until each
		 * page is instantiated again.
		 */
		@Override
		public void notifyDataSetChanged() {
			pageViews.clear();
			super.notifyDataSetChanged();
			updateFirstPageScroll();
			setupPageListeners();
		}

		/**
		 * Treats every page as changed, so notifyDataSetChanged rebuilds them all.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Computes ceil(size / perPage), with at least one page; e.g. 25 items at 12 per page give
		 * 24 / 12 + 1 = 3, and an empty list gives 1.
		 */
		@Override
		public int getCount() {
			metrics = layoutMetrics;
			return bookList != null && metrics != null && bookList.size() != 0
					? (bookList.size() - 1) / (metrics.getColumnCount() * metrics.getRowCount()) + 1 : 1;
		}

		/**
		 * Same as getCount.
		 */
		public int getPageCount() {
			return getCount();
		}

		/**
		 * Resets the adapt state, notifies the parent tab activity and clears the focused page and
		 * search focus.
		 */
		@Override
		public void onPageChanged() {
			AdaptConfig.getInstance().resetState();
			try {
				((Changdu) getParent()).notifyTabChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			focusedPage = -1;
			requestHiddenFocus();
		}

		/**
		 * Table of a built page, or null.
		 */
		public View getPageView(int page) {
			return pageViews != null && pageViews.containsKey(String.valueOf(page)) ? pageViews.get(String.valueOf(page)) : null;
		}

		/**
		 * Table of the pager's current page, or null.
		 */
		public View getCurrentPageView() {
			return getPageView(shelfPager.getCurrentItem());
		}

		/**
		 * Moves the removed page root into recycledViews for reuse at the same position.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			recycledViews.put(String.valueOf(position), (View) object);
			pageViews.remove(String.valueOf(position));
		}

		/**
		 * The page is detached from any old parent before it is added. The offscreen limit grows
		 * as pages pile up: with limit 1 and three children it becomes 2, unless 2 × 2 + 1 exceeds
		 * the count, in which case it becomes the page count.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = createPage(position);
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			// 子view创建后调整预加载页数
			int pageDisplayed = shelfPager.getChildCount();
			int pageCanBeDisplayed = shelfPager.getOffscreenPageLimit();
			if ((pageDisplayed + 1) / 2 > pageCanBeDisplayed) {
				int nextCount = pageCanBeDisplayed + 1;
				shelfPager.setOffscreenPageLimit(nextCount * 2 + 1 > getCount() ? getCount() : nextCount);
			}
			return view;
		}

		/**
		 * Reuses the recycled root for the same position or inflates one. The focused page is
		 * scrolled to the search offset and the others to the resting offset, and only the current
		 * page keeps its search panel.
		 */
		private View createPage(final int page) {
			if (layoutMetrics == null) {
				initLayoutMetrics();
			}
			if (layoutMetrics.hasExtraSpace()) {
				try {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
					if (params.bottomMargin != AppHelper.dipToPxInt(8.0F)) {
						params.bottomMargin = AppHelper.dipToPxInt(8.0F);
						pageIndicator.setLayoutParams(params);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			View pageView;
			if (recycledViews != null && recycledViews.size() > 0) {
				pageView = recycledViews.get(String.valueOf(page));
			} else {
				pageView = null;
			}
			if (pageView == null) {
				pageView = View.inflate(context, R.layout.shelf_panel_layout, null);
				setupPanelViews(pageView);
			}
			updateScrollMode(pageView, true);
			if (focusedPage == page && focusedPage != -1) {
				if (pageView.getScrollY() != layoutMetrics.getSearchDistance()) {
					pageView.scrollTo(0, layoutMetrics.getSearchDistance());
				}
			} else if (pageView.getScrollY() != layoutMetrics.getScrollDistance()) {
				pageView.scrollTo(0, layoutMetrics.getScrollDistance());
			}
			setSearchPanelShown(pageView.findViewById(R.id.panel_bs_shelf_opt), page == currentPage);
			BookShelfTableLayout child = (BookShelfTableLayout) pageView.findViewById(R.id.shelf_tablelayout);
			// A reused root without a table is replaced by a fresh one.
			if (child == null) {
				pageView = View.inflate(context, R.layout.shelf_panel_layout, null);
				child = (BookShelfTableLayout) pageView.findViewById(R.id.shelf_tablelayout);
			}
			if (child != null) {
				fillTableLayout(context, child, page, layoutMetrics);
				((BookShelfScrollView) child.getParent().getParent()).setEditWindowShow(editMode);
				if (pageViews.containsKey(String.valueOf(page))) {
					pageViews.remove(String.valueOf(page));
				}
				pageViews.put(String.valueOf(page), child);
			}
			return pageView;
		}

		/**
		 * Sets the page background and the grid/list button states, then wires the search box and
		 * buttons.
		 */
		private void setupPanelViews(View pageView) {
			pageView.findViewById(R.id.panel_scrollView).setBackgroundColor(getResources().getColor(R.color.common_background));
			pageView.findViewById(R.id.img_logo).setBackgroundResource(R.drawable.load_bg);
			pageView.findViewById(R.id.btn_bs_shelf_flow).setSelected(true);
			pageView.findViewById(R.id.btn_bs_shelf_list).setSelected(false);
			EditText editText = (EditText) pageView.findViewById(R.id.search_text);
			bindSearchBox(editText, pageView.findViewById(R.id.panel_bs_shelf_opt));
			bindListButton(pageView);
			// This replaces the editor-action listener set in bindSearchBox, since a TextView
			// keeps only one.
			editText.setOnEditorActionListener(new SearchEditorActionListener(this, editText));
			((ImageButton) pageView.findViewById(R.id.btn_search)).setOnClickListener(new SearchClickListener(this, editText));
		}

		/**
		 * Wires the list-mode button's click and touch, and the top area's touch.
		 */
		private void bindListButton(View pageView) {
			ImageButton listButton = (ImageButton) pageView.findViewById(R.id.btn_bs_shelf_list);
			listButton.setImageResource(R.drawable.shelf_btn_list);
			listButton.setOnClickListener(listModeClickListener);
			listButton.setOnTouchListener(listModeTouchListener);
			pageView.findViewById(R.id.scrollview_top).setOnTouchListener(new SearchTouchConsumeListener(this));
		}

		/**
		 * Restores the keyword and adds the length limit when China Mobile MM mode is enabled,
		 * plus the touch, focus and text listeners.
		 */
		private void bindSearchBox(EditText searchBox, View parentPanel) {
			if (searchBox != null) {
				searchBox.setText(searchKeyword);
				if (AdaptConfig.getInstance().isChinaMobileMmEnabled()) {
					searchBox.addTextChangedListener(new WordLimitWatcher(searchBox, 255));
				}
				searchBox.setOnEditorActionListener(new SearchKeyboardHideListener(this));
				searchBox.setOnTouchListener(new SearchTouchListener(this, parentPanel));
				searchBox.setOnFocusChangeListener(new SearchFocusChangeListener(this, parentPanel));
				searchBox.addTextChangedListener(new SearchTextWatcher(this));
			}
		}
	}
}
