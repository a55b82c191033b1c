/*
 * Activity that browses local directories and lists their subfolders and image files. It starts
 * from a Path extra, or else the saved last image path, or else the storage root. Taps go through
 * openItem, which uses busy to block overlapping opens and hands directories to navigateTo.
 * navigateTo loads a directory on a FileListLoader thread, or with a FileScanTask in search mode.
 * showFiles takes a File array and rebuilds dirItems, fileItems, allItems and the adapter.
 * currentDir and lastDir drive the title, the up-level button and goBack; the download service is
 * bound in onResume and unbound in onPause.
 */
package com.tormelin.browser.filebrowser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.tormelin.browser.iconifiedText.FileItem;
import com.tormelin.browser.iconifiedText.FileListAdapter;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.common.ServiceController;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.IDownloadService;
import com.tormelin.download.ServiceCallback;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;

public class FileImageBrowser extends BaseActivity {

	/**
	 * Dialog ids that onCreateDialog switches on to pick which dialog to build.
	 */
	private static final int DIALOG_IMPORT = 6030;
	private static final int DIALOG_DELETE = 6040;
	private static final int DIALOG_TYPE = 6050;
	private static final int DIALOG_SIZE = 6060;
	private static final int DIALOG_SORT = 6070;
	/**
	 * Handler message codes; onResume sends MSG_REFRESH whenever search mode is off.
	 */
	private static final int MSG_REFRESH = 7030;
	private static final int MSG_UPDATE_LIST = 7040;
	private static final int MSG_SHOW_ERROR = 7050;

	/**
	 * Cleared in showFiles and nulled in onDestroy; nothing in this class adds to it.
	 */
	private ArrayList<ArrayList<FileItem>> groupedItems = new ArrayList<ArrayList<FileItem>>();

	/**
	 * Directory and file rows built by showFiles; allItems is their merged order, and it is the
	 * list the adapter shows and openItem indexes into.
	 */
	private ArrayList<FileItem> dirItems = new ArrayList<FileItem>();

	private ArrayList<FileItem> fileItems = new ArrayList<FileItem>();

	private ArrayList<FileItem> allItems = new ArrayList<FileItem>();

	/**
	 * Directory shown before the last move into a directory; goBack returns here when leaving
	 * search mode, and showFiles passes it to the collectors, whose returned name chooses the row
	 * to select.
	 */
	private File lastDir = null;

	/**
	 * Row to restore, set by openItem and showFiles and reapplied in onResume once lastDir exists;
	 * -1 means no row yet.
	 */
	private int selectedPos = -1;

	private ArrayList<String> selectedNames = new ArrayList<String>();

	/**
	 * Blocks overlapping opens from openItem. This class clears it only for plain files and
	 * missing entries, so a directory load leaves it set here.
	 */
	boolean busy = false;

	/**
	 * Read from the noBack extra; when true, back closes the activity at once instead of walking
	 * up.
	 */
	private boolean noBack = false;

	private boolean serviceBound;

	public static final String SD_ROOT_PATH = FileUtil.FileStorage
			.getRootPath();

	/**
	 * First path segment of the storage root, e.g. /mnt/sdcard/Books gives indexOf 4 and so /mnt;
	 * isAtRoot compares currentDir against it, ignoring case.
	 */
	private static final String storageRoot = SD_ROOT_PATH.substring(0,
			SD_ROOT_PATH.indexOf("/", 1));

	/**
	 * Checked row of the type dialog; in search mode a value above 0 also picks the type name for
	 * the title from resultNames.
	 */
	int imageTypeIndex = 0;

	int sizeFilterIndex = 0;

	String searchText = "";

	FileListAdapter adapter;

	private BookshelfItem curBookItem;

	private ServiceCallback  downloadConnection;

	FileBrowserHelper fileScanner;

	public static final String PATH_EXTRA = "Path";

	public static final String DOWNLOAD_DIR = "download/";

	public static final String TEMP_DIR = "temp/";

	public static final String SKIN_DIR = "skin/";

	private Activity activity = this;

	IDownloadService progressListener = null;

	/**
	 * updateTitle reads its length in search mode, so it must be set before searchMode is turned
	 * on.
	 */
	File[] searchResults = null;

	String[] resultNames = null;

	String[] extraLabels = null;

	ScanProgress selectedBook = null;

	View searchPanel = null;

	EditText searchInput = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.ListScrollBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.lib_img_layout);
		fileScanner = FileBrowserHelper.newInstance(this);

		// Extras are optional; without them noBack stays false and currentDir falls back to the
		// default below.
		if (getIntent().getExtras() != null) {
			noBack = getIntent().getExtras().getBoolean("noBack");
			// 初始目录，可由Intent Extra指定
			String pathname = getIntent().getStringExtra(PATH_EXTRA);
			if (!TextUtils.isEmpty(pathname)) {
				File f = new File(pathname);
				// A path that does not exist is ignored, leaving currentDir null so the default is
				// used.
				if (f.exists())
					currentDir = f;
			}

			// Passed to the adapter, and returned to the caller when the browser is left from the
			// root.
			curBookItem = (BookshelfItem) getIntent().getExtras().getSerializable(
					"curBookShelfItem");
		}

		if (currentDir == null) {
			String defPath = FileUtil.FileStorage.getRootPath();

			// The saved last path is only consulted when the storage root is the primary-storage
			// base directory, which is the same case onDestroy saves it in.
			if (defPath.equals(FileUtil.FileStorage.primaryStorage
					+ FileUtil.FileStorage.getBaseDirName())) {
				// 上次读的路径
				String lastPath = getSharedPreferences("setting",
						Context.MODE_PRIVATE).getString("last_imagePath", null);
				if (lastPath != null) {
					File lpFile = new File(lastPath);
					if (lpFile.exists()) {
						// A saved path that no longer exists is dropped in favour of the root.
						defPath = lastPath;
					}
				}
				System.gc();
			}
			currentDir = new File(defPath);
		}

		leftText = (TextView) this.findViewById(R.id.left_text);
		rightText = (TextView) this.findViewById(R.id.right_text);

		nameLabel = (TextView) findViewById(R.id.name_label);
		nameLabel.setText(R.string.local_directory_title);

		listView = (ListView) findViewById(R.id.list);
		listView.setFastScrollEnabled(true);
		listView.setSelection(0);
		listView.setDivider(getResources()
				.getDrawable(R.color.common_background));
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setFooterDividersEnabled(true);
		// itemClickListener is a field initialiser, so it is already built when onCreate runs even
		// though it is declared further down.
		listView.setOnItemClickListener(itemClickListener);

		backButton = (TextView) findViewById(R.id.common_back);
		backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backButton.setText("");
		backButton.setOnClickListener(viewClickListener);
		rightText.setOnClickListener(viewClickListener);

	}

	private TextView nameLabel = null;
	private TextView leftText = null;
	private TextView rightText = null;

	ListView listView = null;

	private TextView backButton = null;

	TextView statusView = null;

	TextView hintView = null;

	TextView sortView = null;

	TextView countView = null;

	ProgressBar progressBar = null;

	/**
	 * 当前目录
	 */
	File currentDir;

	Handler handler = new ImageBrowserHandler(this);

	@Override
	public void onResume() {
		super.onResume();

		// The previous row is restored only after at least one directory change has set lastDir.
		if (lastDir != null) {
			listView.setSelection(selectedPos);
			listView.setOnItemClickListener(itemClickListener);
		}

		// In search mode no refresh is sent, so the current result list is kept.
		if (!searchMode) {
			handler.sendEmptyMessage(MSG_REFRESH);
		}

		if(adapter!=null){
			adapter.refresh();
		}
        // A fresh connection is made on each resume and released in onPause, giving one binding
        // per visible period.
        downloadConnection = new ImageBrowserRefreshTask(this);
		serviceBound = ServiceController.getInstance().bindService(getApplicationContext(),DownloadManagerService.class, null, downloadConnection,Context.BIND_AUTO_CREATE, true);
		// When isFromBrowser is set, the activity closes right after resuming.
		if (isFromBrowser) {
			finish();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onDestroy() {
		// The last directory is saved only under the default storage root and only when it lies
		// outside the base directory, compared case-insensitively; e.g. with base /sdcard/App,
		// /sdcard/DCIM is saved and /sdcard/App/x is not.
		if (FileUtil.FileStorage.getRootPath().equals(FileUtil.FileStorage.primaryStorage
				+ FileUtil.FileStorage.getBaseDirName())) {
			String path = currentDir.getAbsolutePath();
			if (!path
					.toLowerCase()
					.startsWith(
							(FileUtil.FileStorage.primaryStorage
									+ FileUtil.FileStorage.getBaseDirName())
											.toLowerCase())) {
				getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
						.putString("last_imagePath", path).commit();
			}
		}
		if(adapter!=null){
			adapter.clearBitmaps();
		}
		if (fileItems != null) {
			fileItems.clear();
		}

		if (dirItems != null) {
			dirItems.clear();
		}

		// allItems and groupedItems are nulled after clearing, while fileItems and dirItems are
		// only cleared.
		if (allItems != null) {
			allItems.clear();
			allItems = null;
		}
		
		if(groupedItems != null){
			groupedItems.clear();
			groupedItems = null;
		}
		
		fileScanner = null;
		
		super.onDestroy();
	}

	/**
	 * 更改Title
	 */
	final void updateTitle() {
		if (searchMode) {
			rightText.setVisibility(View.GONE);
			int fileCount = searchResults.length;
			if (fileCount <= 0)
				leftText.setText(getString(R.string.title_hint_result_none));
			else {
				// Index 0 uses the generic file string rather than an entry of resultNames.
				String curTypeName = (imageTypeIndex > 0 ? resultNames[imageTypeIndex]
						: getString(R.string.file));
					// When payEnabledFlag is set, both the type name and the path are passed
					// through configHolder.convert before display.
					leftText.setText(getString(R.string.title_hint_result,
							Integer.valueOf(fileCount), AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(curTypeName) : curTypeName));
					
			}
		} else {
			try {
				String result = currentDir.getAbsolutePath();
				leftText.setText(AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(result): result);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// At the storage root the up-level button is hidden, since goBack would exit there
			// instead of climbing.
			if (isAtRoot()) {
				rightText.setVisibility(View.GONE);
			} else {
				rightText.setVisibility(View.VISIBLE);
				rightText.setText(R.string.menu_up_level);
			}
		}
	}

	final void goBack() {
		// Order matters: noBack exits first, then search mode returns to lastDir, then the root
		// check returns the book item and exits, and otherwise the parent is shown.
		if (noBack) {
			finish();
		} else if (searchMode) {
			searchMode = false;
			navigateTo(lastDir);
		} else if (currentDir.getParent() != null) {
			if (isAtRoot()) {
				setResultItem();
				finish();
			} else {
				navigateTo(currentDir.getParentFile());
			}
		} else {
			// A directory with no parent, such as /, also finishes.
			finish();
		}
	}

	void navigateTo(File file) {
		if (file == null || !file.exists()) {
			ToastUtil.show(R.string.file_not_exist);
			return;
		}

		String fileName = file.getName().toLowerCase();

		if (file.isDirectory()) {
			// lastDir is recorded before currentDir changes; in search mode currentDir stays put
			// and only the scan task gets the new directory.
			lastDir = currentDir;
			// 搜索目录
			currentDir = (searchMode ? currentDir : file);

			// 扫描目录
			if (searchMode) {
				(new FileScanTask(this, file)).execute(new File[] { file });
			} else
				(new Thread(new FileListLoader(this, file))).start();
		} else {
			// Opening a plain file does nothing here except release the busy guard.
			busy = false;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		DialogBuilder.Builder builder;

		switch (id) {
		case DIALOG_IMPORT:
			builder = new DialogBuilder.Builder(this);
			builder.setTitle(R.string.file_lib_import)
					.setMessage(getResources().getString(R.string.file_lib_import_hit))
					.setNegativeButton(R.string.cancel, new ImageBrowserPromptCancelListener(this))
					.setPositiveButton(R.string.common_btn_confirm, new ImageBrowserPromptDismissListener(this));
			dialog = builder.create();
			break;
		case DIALOG_DELETE:
			builder = new DialogBuilder.Builder(this);
			builder.setTitle(R.string.delete_hint)
					.setMessage(getResources().getString(R.string.hint_deletebook))
					.setNegativeButton(R.string.cancel, new ImageBrowserCancelListener(this))
					.setPositiveButton(R.string.common_btn_confirm, new ImageBrowserDismissListener(this));
			dialog = builder.create();
			break;
		case DIALOG_TYPE:
			builder = new DialogBuilder.Builder(this);
			// Drops the full-width colon from the title string.
			builder.setTitle(activity
					.getResources()
					.getString(R.string.book_type_title)
					.replace("\uff1a", ""));
			builder.setSingleChoiceItems(R.array.list_image,
					imageTypeIndex, new ImageBrowserSortListener(this));
			builder.setNegativeButton(R.string.cancel, new ImageBrowserSortDismissListener(this));
			dialog = builder.create();
			break;
		case DIALOG_SIZE:
			builder = new DialogBuilder.Builder(this);
			builder.setTitle(activity
					.getResources()
					.getString(R.string.book_size_title)
					.replace("\uff1a", ""));
			builder.setSingleChoiceItems(R.array.search_file_size_tip,
					sizeFilterIndex, new ImageBrowserSecondarySortListener(this));
			builder.setNegativeButton(R.string.cancel, new ImageBrowserSecondaryDismissListener(this));
			dialog = builder.create();
			break;
		case DIALOG_SORT:
			builder = new DialogBuilder.Builder(this);
			builder.setTitle(activity.getResources().getString(
					R.string.book_sort_title));
			builder.setSingleChoiceItems(R.array.search_file_sort_tip,
					-1, new ImageBrowserChoiceListener(this));
			builder.setNegativeButton(R.string.cancel, new ImageBrowserConfirmDismissListener(this));
			dialog = builder.create();
			break;
		}

		return dialog;
	}

	void showFiles(File[] files) {
		// Recreated only if it was nulled; a non-null list keeps its contents.
		if (selectedNames == null) {
			selectedNames = new ArrayList<String>();
			selectedNames.clear();
		}
		// All lists are emptied first so a reload never mixes old and new rows.
		dirItems.clear();
		fileItems.clear();
		groupedItems.clear();
		allItems.clear();
		// 只用于文件和目录的列出
		ArrayList<File> fileList = new ArrayList<File>();
		ArrayList<File> dirList = new ArrayList<File>();
		// 区分文件和目录
		if (searchMode) {
			// Search results are split in the order given, while a directory listing is sorted by
			// the helper.
			splitFiles(files, fileList, dirList);
		} else {
			FileBrowserHelper.sortFilesAndDirs(currentDir, files, fileList, dirList);
		}
		String dir = FileBrowserHelper.collectDirectoryEntries(dirList, dirItems, lastDir, true);// 添加目录
		String file = FileBrowserHelper.collectImageFiles(fileList, fileItems, lastDir, true); // 添加文件
		FileBrowserHelper.addOrderedEntries(allItems, fileItems, dirItems);
		// Prefers the directory name returned by the collectors, then the file name, and is null
		// when both are empty.
		String selectName = (TextUtils.isEmpty(dir) ? (TextUtils
				.isEmpty(file) ? null : file) : dir);
		int selIndex = FileBrowserHelper.indexOfEntryByName(allItems, selectName);
		// 重新设置适配器
		if (adapter == null) {
			// The adapter is built once and reused with notifyDataSetChanged on later loads.
			adapter = new FileListAdapter(this, curBookItem);
			adapter.setItems(allItems);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(allItems);
			adapter.notifyDataSetChanged();
		}
		// 选中文件
		if (selIndex != -1) {
			// When no name matches, selIndex is -1 and the list position is left as it was.
			selectedPos = selIndex;
			listView.setSelection(selIndex);
		}
	}

	private void splitFiles(File[] files, ArrayList<File> fileList,
			ArrayList<File> dirList) {
		// Null or empty input, or a null output list, leaves both lists untouched.
		if (files == null || files.length <= 0 || fileList == null
				|| dirList == null)
			return;
		for (File file : files) {
			if (file.isDirectory()) {
				dirList.add(file);
			} else {
				fileList.add(file);
			}
		}
	}

	private void setResultItem() {
		// Without a book item no result is set, so the caller gets the default RESULT_CANCELED.
		if (curBookItem != null) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("newItem", curBookItem);
			intent.putExtras(bundle);
			FileImageBrowser.this.setResult(RESULT_OK, intent);
		}
	}

	/**
	 * 点击文件
	 */
	void openItem(int index) {
		// A tap while busy is ignored.
		if (busy)
			return;

		busy = true;

		File file = null;
		// Search rows carry a full path, while directory rows are resolved by name under
		// currentDir.
		if (searchMode)
			file = new File(allItems.get(index).getPath());
		else
			file = new File(currentDir.getAbsolutePath() + '/'
					+ allItems.get(index).getName());

		if (file.exists()) {
			selectedPos = index;
			navigateTo(file);
		} else if (index > 0) {
			ToastUtil.show(R.string.file_not_exist);
			busy = false;
		} else
			busy = false;
	}

	private AdapterView.OnItemClickListener itemClickListener = new ImageBrowserItemClickListener(this);

	private boolean isAtRoot() {
		return currentDir.getAbsolutePath().equalsIgnoreCase(storageRoot);
	}

	private DialogInterface.OnClickListener dialogClickListener = new ImageBrowserWarningDismissListener(this);

	boolean searchMode = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While busy, every key is consumed and only clears the sorter cache.
		if (busy) {

			fileScanner.clearSorterCache();
			return true;
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back walks up through goBack instead of closing the activity.
			exitBrowser(false);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener viewClickListener = new ImageBrowserClickListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	void exitBrowser(boolean needFinishOption) {

		// true returns the book item and closes; false takes the goBack path.
		if (needFinishOption) {
			setResultItem();
			finish();
		} else {
			goBack();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplies the current selection after a focus change.
		listView.setSelection(listView.getSelectedItemPosition());
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(serviceBound){
			// The last argument is true only when the download store has no tasks.
			ServiceController.getInstance().unbindService(getApplicationContext(),  DownloadManagerService.class, downloadConnection,BookDatabase.getDownloadStore().hasTasks()?false:true);
		}
	}

	public void updateBookItem(BookshelfItem b) {
		// Copies extraB; a non-empty value also sets coverState to 1 and rank to 2. Without a
		// current book item nothing changes.
		if (curBookItem != null) {
			curBookItem.extraB = b.extraB;
			if (!TextUtils.isEmpty(curBookItem.extraB)) {
				curBookItem.coverState = 1;
				curBookItem.rank = 2;
			}
		}

	}

}
