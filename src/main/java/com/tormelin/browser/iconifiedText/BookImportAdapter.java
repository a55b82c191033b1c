/*
 * Lists the files and folders of one directory for import onto the bookshelf, lets the user tick
 * files that are not yet imported, and drives a select-all, delete and import button bar. Three
 * pieces of state work together: items holds the rows, importedPaths holds the paths the shelf
 * database reports as active, and selectedPaths holds ticked paths. Ticks are keyed by path rather
 * than by position, so sorting or removing rows does not misalign them. Import and delete run on
 * worker threads (ImportSelectedTask, ImportSingleTask, DeleteSelectedTask). Those threads edit
 * this state directly and then call onTaskFinished, which posts TaskFinishedRunnable to the UI
 * thread to redraw. setButtons and setItems must be called before any method that reaches
 * updateButtons.
 */
package com.tormelin.browser.iconifiedText;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookFileUtil;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.browser.filebrowser.ExcludingFileFilter;
import com.tormelin.common.ToastUtil;
import com.tormelin.database.BookDatabase;
import com.tormelin.database.BookShelfDatabase;
import com.tormelin.helper.file.FileBytesReader;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class BookImportAdapter extends BaseAdapter{
	/**
	 * Shelf database that supplies the active paths; the delete task in this package also writes
	 * to it.
	 */
	BookShelfDatabase fileStore = BookDatabase.getShelfDatabase();
	/**
	 * Rows shown by the list; null until setItems, and getCount, setMode and isAllImported
	 * dereference it.
	 */
	ArrayList<FileInfo> items = null;
	/**
	 * Paths already on the shelf, reloaded after every import or delete; rows whose path is here
	 * show the imported label instead of a checkbox.
	 */
	HashSet<String> importedPaths = null;
	/**
	 * Ticked paths; the worker tasks read this list and clear it when they finish.
	 */
	ArrayList<String> selectedPaths = new ArrayList<String>();
	Context context;
	/**
	 * Current selection mode; setMode also accepts SELECT_NONE (2) as a value that empties the
	 * selection.
	 */
	private int mode = MODE_NONE;
	private static final int MODE_NONE = 0;
	private static final int MODE_SELECT_ALL = 1;
	private Button importButton;
	private Button selectAllButton;
	private Button deleteButton;
	/**
	 * Result codes passed to onTaskFinished and switched on in TaskFinishedRunnable.
	 */
	public static final int DELETE_DONE = 0;
	public static final int IMPORT_DONE = 1;
	public static final int SELECT_NONE = 2;

	/**
	 * Loads the active paths here so the first getView can already tell imported rows apart.
	 */
	public BookImportAdapter(Context context) {
		this.context = context;
		importedPaths = fileStore.getActivePaths();
	}

	/**设置三个button*/
	public void setButtons(Button mSelectAllButton, Button mDeleteButton, Button mImportButton) {
		// Must run before setItems, setMode, refresh or toggleSelection, since updateButtons
		// writes to all three buttons.
		selectAllButton = mSelectAllButton;
		deleteButton = mDeleteButton;
		importButton = mImportButton;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Mode 1 rebuilds the selection from every file row whose path is not yet imported, skipping
	 * folders. Mode 2 empties the selection, and mode 0 keeps it. Each call then refreshes the
	 * buttons and rows.
	 */
	public void setMode(int newMode) {
		mode = newMode;
		if (mode == MODE_SELECT_ALL) {
			selectedPaths.clear();
			for (FileInfo fileInfo : items)
			{
				if (fileInfo.isFile() && (!importedPaths.contains(fileInfo.getPath()))){
					selectedPaths.add(fileInfo.getPath());
				}
			}
		} else if (mode == SELECT_NONE) {
			selectedPaths.clear();
		}
		updateButtons();
		notifyDataSetChanged();
	}

	/**
	 * Rereads the active paths so rows and buttons match the shelf, then redraws.
	 */
	public void refresh() {
		importedPaths = fileStore.getActivePaths();
		updateButtons();
		notifyDataSetChanged();
	}

	/**
	 * Replacing the rows drops every tick, because old paths may not appear in the new list. The
	 * list is not redrawn here, so the caller must notify it.
	 */
	public void setItems(ArrayList<FileInfo> newFiles) {
		items = newFiles;
		selectedPaths.clear();
		updateButtons();
	}

	/** Selects the item at position, or unselects it if it was selected. */
	public void toggleSelection(int position) {
		// remove returns false when the path was not ticked, so a single call flips the state
		// either way.
		String path = items.get(position).getPath();
		if (!selectedPaths.remove(path)) {
			selectedPaths.add(path);
		}
		updateButtons();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end yields null rather than throwing.
		return items.size() > position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each row's controls depend on whether it is a file and whether its path is in importedPaths.
	 * Unimported files get a checkbox and a click listener that toggles the tick. Imported files
	 * and folders get the imported label and no listener. Unimported folders hide the checkbox
	 * area and show the more arrow. Because views are recycled, each branch sets the visibilities
	 * it relies on. Any exception is swallowed, leaving the recycled view as it was.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		if (null == convertView) {
			holder = new ViewHolder2();
			convertView = View.inflate(context, R.layout.file_list_item, null);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		final FileInfo fileInfo = (FileInfo) getItem(position);
		try {
			String title = fileInfo.getBaseName();
			// A name containing "/sdcard/" is shown as the book-store label followed by the name
			// from index 21 on.
			if (title.contains("/sdcard/")){
				title = context.getString(R.string.common_label_bookStore)+ title.substring(21);
				
			}

			holder.iconView.setVisibility(View.VISIBLE);
			holder.descriptView.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.VISIBLE);

			// When AppConfig.payEnabledFlag is set, the title goes through configHolder.convert
			// before it is displayed.
			holder.nameView.setText(AppConfig.payEnabledFlag ? ApplicationInit.configHolder
					.convert(title) : title);
			holder.nameView.setTextSize(20);
			holder.nameView.setSingleLine();
			holder.nameView.setEllipsize(TextUtils.TruncateAt.END);

			if (!fileInfo.isFile()) {
				holder.iconView.setImageResource(R.drawable.folder);
				holder.typeView.setVisibility(View.GONE);
			} else {
				holder.iconView.setImageResource(R.drawable.file_type);
				holder.typeView.setVisibility(View.VISIBLE);
				holder.typeView.setText(fileInfo.getExtension());
			}
			holder.moreView.setImageResource(R.drawable.right_more_selector);
			holder.descriptView.setText(fileInfo.getDescription(context));
			
			//默认隐藏more图标
			holder.moreView.setVisibility(View.GONE);
			if (fileInfo.isFile()) {// 当前item是文件
				if (!importedPaths.contains(items.get(position).getPath())) {
					// 当前文件未导入
					holder.containerView.setVisibility(View.VISIBLE);
					holder.checkIconView.setVisibility(View.VISIBLE);
					holder.checkView.setVisibility(View.GONE);
					if (selectedPaths.contains(items.get(position).getPath())) {
						holder.checkIconView.setBackgroundResource(R.drawable.checkbox_2_sel);
					} else {
						holder.checkIconView.setBackgroundResource(R.drawable.checkbox_2_unsel);
					}
					// A new listener on every bind ties the click to this row's current FileInfo
					// and holder, so a recycled view never toggles the item it showed before.
					holder.containerView.setOnClickListener(new ImportItemClickListener(this,fileInfo, holder));
				} else {
					// 文件已导入
					holder.checkIconView.setVisibility(View.GONE);
					holder.checkView.setVisibility(View.VISIBLE);
					holder.checkView.setBackgroundResource(R.color.android_white);
					holder.checkView.setText(R.string.file_been_imported);
					holder.checkView.setTextSize(18);
					holder.checkView.setTextColor(context.getResources().getColor(R.color.alpha_gray));
					holder.containerView.setOnClickListener(null);
					holder.containerView.setVisibility(View.VISIBLE);
				}
			} else {// 当前item是文件夹
				if (importedPaths.contains(items.get(position).getPath())) {
					// 文件夹已导入，不显示multiselection按钮
					holder.checkIconView.setVisibility(View.GONE);
					holder.checkView.setVisibility(View.VISIBLE);
					holder.checkView.setBackgroundResource(R.color.android_white);
					holder.checkView.setText(R.string.file_been_imported);
					holder.checkView.setTextSize(18);
					holder.checkView.setTextColor(context.getResources().getColor(R.color.alpha_gray));
					holder.containerView.setOnClickListener(null);
					holder.containerView.setVisibility(View.VISIBLE);
				} else {
					// 文件夹未导入，显示more按钮，无multiselection按钮

					holder.moreView.setVisibility(View.VISIBLE);
					// The whole checkbox area is hidden, so a folder row can never be ticked.
					holder.containerView.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
		}

		return convertView;
	}

	/**
	 * context must be a BaseActivity; the waiting dialog stays up until TaskFinishedRunnable hides
	 * it.
	 */
	public void importSelected() {
		((BaseActivity) context).showWaiting(R.string.import_display, true);
		new Thread(new ImportSelectedTask(this)).start();
	}

	/**
	 * An already imported path only shows a toast. Otherwise the row, file or folder, is collected
	 * and queued on a worker thread by ImportSingleTask.
	 */
	public void importItem(int position) {
		if (importedPaths != null && importedPaths.contains(items.get(position).getPath())) {
			ToastUtil.show(R.string.class_been_imported);
			return;
		}
		((BaseActivity) context).showWaiting(R.string.import_display, true);
		new Thread(new ImportSingleTask(this,position)).start();
	}

	/**
	 * Called from worker threads; all view and button updates are deferred to the UI thread
	 * through the activity.
	 */
	final void onTaskFinished(int type) {
		((BaseActivity) context).runOnUiThread(new TaskFinishedRunnable(this,type));
	}

	//以下收集目录中所有书籍的信息，存放到pendingBooks中
	ArrayList<BookshelfManager.BookshelfItem> pendingBooks = null;
	/**
	 * Created on first use and reused across recursive calls; its excluded set is reset to the
	 * current importedPaths at each level.
	 */
	private ExcludingFileFilter fileFilter = null;
	
	/**
	 * Walks a folder depth first and appends to pendingBooks, which the caller must have created.
	 * It adds a folder entry, then entries for the folder's files with the folder's full path as
	 * their parent, and recurses into subfolders with that same parent. A folder that is already
	 * imported, or whose filtered listing is empty, adds nothing. Example: A listing x.txt then B,
	 * with B holding y.txt, yields entries A, x, B, y in that order.
	 */
	void collectBooks(File mfile, String parentFolder) {
		if (importedPaths != null && importedPaths.contains(mfile.getAbsolutePath())){
			//文件夹已经导入过,直接退出
			return;
			
		}
		if(fileFilter==null){
			fileFilter = new ExcludingFileFilter();
		}
		// Paths already on the shelf are filtered out of the listing, so a partly imported folder
		// only adds its new children.
		fileFilter.setExcludedPaths(importedPaths);
		File[] children = FileBytesReader.listFiles(mfile, fileFilter, false);
		if (children == null || children.length == 0)
			return;
		BookshelfManager.BookshelfItem folder = newBookEntry(mfile.getAbsolutePath(),
				parentFolder);
		pendingBooks.add(folder);

		for (int i = 0; i < children.length; i++) {
			File child = children[i];
			if (child.isFile()) {
				BookshelfManager.BookshelfItem cur = newFileEntry(child.getAbsolutePath(),
						folder.getFullPath());
				pendingBooks.add(cur);
			} else {
				collectBooks(child, folder.getFullPath());
			}
		}
	}

	/**
	 * Folder entries take their name from BookFileUtil.buildBookName, which receives the parent
	 * folder and the shelf database along with the stripped name. Returns null when the path no
	 * longer exists.
	 */
	private BookshelfManager.BookshelfItem newBookEntry(String filePath,
			String parentFolder) {
		File file = new File(filePath);
		if (file == null || !file.exists()) {
			return null;
		}

		String name = BookFileUtil.buildBookName(parentFolder,
				BookFileUtil.removeSuffix(file.getName()), BookDatabase.getShelfDatabase());
		BookshelfManager.BookshelfItem e = new BookshelfManager.BookshelfItem(filePath);
		e.folder = parentFolder;
		e.hash = BookFileUtil.getCoverCachePath(e.path);
		e.state = BookshelfManager.ItemState.NEW;
		e.timestamp = System.currentTimeMillis();
		e.name = name;
		// type is 0 for a file and 1 for anything else, such as a directory.
		e.type = file.isFile() ? 0 : 1;
		return e;
	}

	/**
	 * Same as newBookEntry, except the name is just the file name with its suffix removed.
	 */
	private BookshelfManager.BookshelfItem newFileEntry(String filePath,
			String parentFolder) {
		File file = new File(filePath);
		if (file == null || !file.exists()) {
			return null;
		}

		BookshelfManager.BookshelfItem e = new BookshelfManager.BookshelfItem(
				filePath);
		e.folder = parentFolder;
		e.hash = BookFileUtil.getCoverCachePath(e.path);
		e.state = BookshelfManager.ItemState.NEW;
		e.timestamp = System.currentTimeMillis();
		e.name = BookFileUtil.removeSuffix(file.getName());
		e.type = file.isFile() ? 0 : 1;
		return e;
	}

	/**
	 * DeleteSelectedTask removes the ticked paths from both the shelf database and the disk on a
	 * worker thread.
	 */
	public void deleteSelected() {
		((BaseActivity) context).showWaiting(R.string.filedeleteprogresslabel, true);
		new Thread(new DeleteSelectedTask(this)).start();
	}

	/**
	 * True only when at least one unimported file exists and every such file is ticked; folders
	 * and imported files are ignored. With unimported a and b and only a ticked, the loop sets
	 * true on a, then false on b and stops. An empty list, or one with nothing to import, gives
	 * false.
	 */
	public boolean isAllSelected() {
		boolean ret = false;
		try {
			for (FileInfo fileInfo : items) {
				if (fileInfo.isFile() && (!importedPaths.contains(fileInfo.getPath()))) {
					if (selectedPaths.contains(fileInfo.getPath())) {
						ret = true;
					} else {
						ret = false;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Folders are ignored, so an empty list or one holding only folders counts as all imported,
	 * which disables every button.
	 */
	public boolean isAllImported() {
		for (FileInfo fileInfo : items) {
			if (fileInfo.isFile() && (!importedPaths.contains(fileInfo.getPath()))) {
				return false;
			}
		}
		return true;
	}

	public boolean isNoneSelected() {
		return selectedPaths.isEmpty();
	}

	final void updateButtons() {
		String text = context.getResources().getString(R.string.import_all_books, selectedPaths.size());
		// With an empty selection, the literal "(0)" is stripped from the formatted label.
		if (selectedPaths.size() == 0) {
			importButton.setText(text.replace("(0)", ""));
		} else {
			// From 50 ticks up, the count digits are replaced, so 73 ticks shows "50+" where the
			// label had 73.
			if (selectedPaths.size() >= 50) {
				importButton.setText(text.replace("" + selectedPaths.size(), "50+"));
			} else {
				importButton.setText(text);
			}
		}

		if (isAllSelected()) {
			selectAllButton.setText(context.getResources().getString(R.string.cancel_all_label));
		} else {
			selectAllButton.setText(context.getResources().getString(R.string.select_all_label));
		}
		// With nothing importable, all three buttons are disabled. Otherwise select-all is
		// enabled, and delete and import are enabled only when something is ticked.
		if (isAllImported()) {
			selectAllButton.setBackgroundResource(R.drawable.book_import_disable);
			selectAllButton.setEnabled(false);
			deleteButton.setBackgroundResource(R.drawable.book_import_disable);
			deleteButton.setEnabled(false);
			importButton.setBackgroundResource(R.drawable.book_import_disable);
			importButton.setEnabled(false);
		} else {
			selectAllButton.setBackgroundResource(R.drawable.book_import_button_selector);
			selectAllButton.setEnabled(true);
			if (isNoneSelected()) {
				deleteButton.setBackgroundResource(R.drawable.book_import_disable);
				deleteButton.setEnabled(false);
				importButton.setBackgroundResource(R.drawable.book_import_disable);
				importButton.setEnabled(false);
			} else {
				deleteButton.setBackgroundResource(R.drawable.book_import_button_selector);
				deleteButton.setEnabled(true);
				importButton.setBackgroundResource(R.drawable.book_import_button_selector);
				importButton.setEnabled(true);
			}
		}
	}

	/**
	 * Caches the child views of one file_list_item row and is stored as the row's tag, so getView
	 * skips the lookups on reuse.
	 */
	class ViewHolder2 {
		TextView descriptView;
		TextView nameView;
		LinearLayout containerView;// -->LinearLayout03
		TextView typeView;// --->file_type
		ImageView moreView;// ---》more_file
		ImageView iconView;// file_icon
		TextView checkIconView;// checkIcon
		TextView checkView;

		void bindViews(View root) {
			descriptView = (TextView) root.findViewById(R.id.discript);
			checkView = (TextView) root.findViewById(R.id.check);
			typeView = (TextView) root.findViewById(R.id.file_type);
			moreView = (ImageView) root.findViewById(R.id.more_file);
			iconView = (ImageView) root.findViewById(R.id.file_icon);
			nameView = (TextView) root.findViewById(R.id.name);
			containerView = (LinearLayout) root.findViewById(R.id.LinearLayout03);
			checkIconView = (TextView) root.findViewById(R.id.checkIcon);
		}
	}

	/**
	 * Sorts the rows in place; ticks stay valid because they are keyed by path. Any exception is
	 * swallowed, and the list is then not redrawn.
	 */
	public void sortItems(int sortType){
		try{
				Collections.sort(items, new PinyinComparator(sortType));
				notifyDataSetChanged();
		}catch(Exception e){}
		
	}
}
