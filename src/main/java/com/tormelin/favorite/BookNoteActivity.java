/*
 * Shows a list of book notes read from the book database, and lets the user open, edit or delete
 * them. onCreate inflates the content view and wires the list, then calls onBackPressed, which
 * this class uses as its reload routine. That routine empties the current list, queries notes by
 * id string, by book or by web book as the arguments bundle says, sorts them by time and hands
 * them to a BookNoteAdapter. It then switches between the empty layout and the list layout. The
 * delete and chapter-record paths end by calling that reload, so the screen re-reads the database
 * after a change.
 */
package com.tormelin.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.BaseActivity.ActivityType;
import com.tormelin.bookread.ndb.MagazineDispatchActivity;
import com.tormelin.bookread.ndb.NdbType1Activity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.browser.sort.FileComparator;
import com.tormelin.browser.compressfile.CompressArchive;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.iconifiedText.FileInfo;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.changdulib.parser.umd.UmdLoader;
import com.tormelin.changdulib.parser.umd.UmdParser;
import com.tormelin.changdulib.parser.ndb.NdbFile;
import com.tormelin.changdulib.parser.ndb.NdbPathParser;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.favorite.ndview.BookNoteAdapter;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.ReaderFeature;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.novelzone.ChapterManager;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Gets the host activity and nightMode from FavoriteBaseFragment. The arguments bundle must be set
 * through onCreate or onRestoreState before any reload can fill the list.
 */
public class BookNoteActivity extends FavoriteBaseFragment {
	/**
	 * View states for setViewState. STATUS_NONE shows the empty layout and STATUS_HAS shows the
	 * list layout; any other value changes nothing.
	 */
	private static final int STATUS_NONE = 1;
	private static final int STATUS_HAS = 2;
	
	/**
	 * Arguments key that picks the query. TYPE_IDS, which is also the default when the key is
	 * absent, loads by an id string; TYPE_BOOK loads by book name, id and url.
	 */
	public static final String TYPE_KEY = "type";
	public static final String EDIT_MODE_KEY = "editMode";
	public static final int TYPE_IDS = 0;
	public static final int TYPE_BOOK = 1;

	/**
	 * Codes for showActionDialog's first parameter. ACTION_DELETE_ALL (1) is the code the
	 * delete-all menu item passes.
	 */
	protected static final int ACTION_MENU_2 = 4;
	protected static final int ACTION_DELETE = 0;	
	protected static final int ACTION_DELETE_ALL = 1;
	protected static final int ACTION_MENU = 2;
	protected static final int ACTION_EDIT_NOTE = 3;
	
	private View noneLayout;
	private View hasLayout;
	
	private ImageView emptyImage;
	private TextView emptyText;
	private TextView emptyDetail;

	private Bundle arguments;
	/**
	 * Read from the arguments on each reload, and set to false when there are no arguments.
	 */
	boolean editMode;
	
	private ListView listView;
	private View contentView;

	private BookNoteAdapter adapter;	

	/**
	 * The list now shown. A reload replaces the whole list, and it stays null when a query returns
	 * no rows.
	 */
	private ArrayList<FavoriteItem> items;
	private TextView rightView;
	/**
	 * True while the adapter shows check boxes for multi-select. Menu item 997 sets it and 996
	 * clears it.
	 */
	private boolean selecting;

	/**
	 * Both listeners are built with this fragment at field initialization, before onCreate runs.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new BookNoteItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new FavoriteLongClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle passed in here is kept as the query arguments; onBackPressed reads its
		// "type", "bookName" (the note ids, for type 0) and related keys to decide what to load,
		// so a null bundle leaves the empty layout showing.
		arguments = savedInstanceState;
		// The content view must exist before initViews, because every list and empty-state lookup
		// below searches inside it. The host gets this view through getContentView.
		contentView = View.inflate(activity, R.layout.label_nddata, null);
		initFlags();
		initViews();
		// The first load uses the same reload path that later runs after each change.
		onBackPressed();
	}

	private void initFlags() {
		selecting = false;
		editMode = false;
	}

	private void initViews() {
		// right_view is looked up in the host activity's layout, not in contentView. Here it is
		// cleared and hidden.
		rightView = (TextView) activity.findViewById(R.id.right_view);
		rightView.setBackgroundResource(R.drawable.shelf_menu_selector);
		rightView.setText("");
		rightView.setVisibility(View.GONE);

		noneLayout = contentView.findViewById(R.id.layout_none);
		// The screen starts in the empty state; the reload shows the list once notes are found.
		noneLayout.setVisibility(View.VISIBLE);

		emptyImage = (ImageView)contentView.findViewById(R.id.image);

		emptyText = (TextView) contentView.findViewById(R.id.text);
		emptyText.setText(R.string.booknote_none);

		emptyDetail = (TextView) contentView.findViewById(R.id.detail);
		emptyDetail.setText(R.string.booknote_detail);
		emptyDetail.setVisibility(View.VISIBLE);

		hasLayout = contentView.findViewById(R.id.layout_has);
		hasLayout.setVisibility(View.GONE);

		listView = (ListView)contentView.findViewById(R.id.listView);
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		listView.setBackgroundResource(R.color.transparent);
		listView.setSelector(activity.getResources().getDrawable(R.color.transparent));
		listView.setSelector(R.color.transparent);
		listView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
		listView.setFadingEdgeLength(0);

		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		// Themed colours and night-mode drawables apply only inside a ContentActivity that was not
		// opened from the bookstore. Every other host gets fixed day resources and a transparent
		// divider.
		if (activity instanceof ContentActivity && !((ContentActivity)activity).fromBookstore)
		{
			contentView.setBackgroundResource(ThemeResources.getResourceId("color", "content_background", nightMode));

			emptyImage.setImageResource(ThemeResources.getResourceId("drawable", "booknote_none", nightMode));

			listView.setDivider(ThemeResources.getDrawable2("blank", R.drawable.blank, nightMode));
			
			emptyText.setTextColor(activity.getResources().getColor(R.color.dn_night_content_title_color_unsel));
			emptyDetail.setTextColor(activity.getResources().getColor(R.color.dn_night_content_list_item_color_second));
		}
		else
		{
			emptyImage.setImageResource(R.drawable.dn_day_bookmark_none);

			listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
		}
		listView.setDividerHeight(1);		
	}

	/**
	 * Opens a note's book. On a text_chapter host, .txt notes go back to the host as a result
	 * instead of starting a new reader. Otherwise it closes the activity that
	 * TextViewActivityFilter finds on the stack, unless the host is an ROChapterActivity. It then
	 * delegates to openFile and closes the host unless the host is an ndbtype1, ro_chapter or
	 * ndbtype1_online screen.
	 */
	void openItem(FavoriteItem item) {
		if (item != null) {
			
			if((((BaseActivity) activity).getActivityType().equals(ActivityType.text_chapter)))
			{			
				String webBookId = item.getWebBookId();
				// On a text_chapter host this bookshelf update runs for every extension. A web
				// book id refreshes the folder for this path; without one, the path's shelf entry
				// is removed.
				if (!TextUtils.isEmpty(webBookId)) {
					BookshelfManager.refreshFolder(item.getPath(), webBookId);
				} else {
					BookshelfManager.removeItem(item.getPath());
				}
				Bundle bundle = new Bundle();
				String absolutePath = item.getPath();
				// The extension is everything from the last dot, lowercased, so "/sd/Book.TXT"
				// gives ".txt". A path with no dot gives -1, which is clamped to 0, so the whole
				// path becomes the "extension" and matches no case.
				String extension = absolutePath.substring(Math.max(0, absolutePath.lastIndexOf('.'))).toLowerCase();
					if (extension.equals(".txt")) {
							Intent intent = new Intent(activity, TextViewerActivity.class);								
							String path = item.getPath();
							String bookKey = item.getBookKey();
							// Web-book keys are "db_web_book_" followed by the book name. The
							// prefix is stripped to give web_book_name, so "db_web_book_Foo" gives
							// "Foo".
							if (!TextUtils.isEmpty(bookKey) && bookKey.startsWith("db_web_book_")) {
								bundle.putString("chapterName", item.getChapterName());
								bundle.putInt("web_chapter_index", item.getChapterIndex());						
								bundle.putString("web_book_id", item.getWebBookId());
								bundle.putString("web_book_name", bookKey.replace("db_web_book_", ""));
								bundle.putString("web_book_siteid", item.getWebBookSiteId());
							}
							bundle.putString("absolutePath", path);
							bundle.putLong("location", item.getLocation());
							bundle.putInt("sectOffset", item.getSectOffset());
							bundle.putInt("actualOffset", (int)item.getActualOffset());			
							intent.putExtras(bundle);
							// ChapterManager is released before the intent is handed over. The
							// host then sets the intent as its result with code 45 and closes
							// itself.
							ChapterManager.release();
							activity.setResult(45, intent);
							activity.finish();
							return;
					}
				}
			
						
			if (!(activity instanceof ROChapterActivity)) {
				// This local shadows the fragment's activity field inside this block only. It
				// holds the stack entry the filter matched, and finishing it leaves the host open.
				BaseActivity activity = ActivityStack.getInstance().findActivity(new TextViewActivityFilter(BookNoteActivity.this));
				if (activity != null) {
					activity.finish();
				}
			}
			openFile(item);
			// Here activity refers to the host field again, because the shadowing local's block
			// has ended.
			if (activity != null) {
				if (!((BaseActivity) activity).getActivityType().equals(ActivityType.ndbtype1)
						&& !((BaseActivity) activity).getActivityType().equals(ActivityType.ro_chapter)
						&& !((BaseActivity) activity).getActivityType().equals(ActivityType.ndbtype1_online)) {
					// 普通文件打开后，本界面关闭
					activity.finish();
				}
			}
		}
	}
	
	/**
	 * Chooses how to open a note. A non-web item whose path parses as a magazine goes to
	 * MagazineDispatchActivity, and any other non-web item with a bookKey goes to
	 * ActionDispatcher. Every other item must exist on disk and is routed by extension; an
	 * extension with no branch does nothing.
	 */
	final void openFile(FavoriteItem item) {
		if (item != null) {
			String bookKey = item.getBookKey();
			if (TextUtils.isEmpty(bookKey) || !bookKey.startsWith("db_web_book_")) { 
				NdbPathParser parser = new NdbPathParser(item.getPath());
				if (parser.isMagazine() && parser.getInfo() != null) {
					Intent intent = new Intent(activity, MagazineDispatchActivity.class);
					intent.putExtra("absolutePath", parser.toString());
					activity.startActivity(intent);
					return;
				}
			
				// Reached only when the path is not a magazine. A non-empty, non-web bookKey sends
				// the whole item to ActionDispatcher without checking that the file exists.
				if (!TextUtils.isEmpty(bookKey)) {
					ActionDispatcher.from(activity).dispatch(item);
					return;
				}
			}
			String absolutePath = item.getPath();
			File file = new File(absolutePath);

			// A missing file only shows a toast; no activity is started.
			if (!file.exists()) {
				ToastUtil.show(R.string.common_message_fileNotExist);
			} else {

				Bundle bundle = new Bundle();
				absolutePath = item.getPath();
				String extension = absolutePath.substring(Math.max(0, absolutePath.lastIndexOf('.'))).toLowerCase();
				if (extension.equals(".txt")) {
						Intent intent = new Intent(activity, TextViewerActivity.class);
						if (!TextUtils.isEmpty(bookKey) && bookKey.startsWith("db_web_book_")) {
							bundle.putString("chapterName", item.getChapterName());
							bundle.putInt("web_chapter_index", item.getChapterIndex());						
							bundle.putString("web_book_id", item.getWebBookId());
							bundle.putString("web_book_name", bookKey.replace("db_web_book_", ""));
							bundle.putString("web_book_siteid", item.getWebBookSiteId());
						}
						bundle.putString("absolutePath", item.getPath());
						bundle.putLong("location", item.getLocation());
						bundle.putInt("sectOffset", item.getSectOffset());	
						bundle.putInt("actualOffset", (int)item.getActualOffset());				
						intent.putExtras(bundle);
						ChapterManager.release();
						// Started for a result with request code 0. The other formats use plain
						// startActivity.
						activity.startActivityForResult(intent, 0);				
				} 
				
				else if (extension.equals(".zip")) {						
					// Builds the reader's entry list. Each entry name that matches the HTML or
					// text extension arrays becomes a FileInfo tagged with its archive index. The
					// list is sorted, then filePathList and compressEntryIdList are filled in that
					// sorted order, so both lists line up slot for slot.
					CompressArchive archive = CompressFileFactory.create(absolutePath);

					ArrayList<String> filePathList = new ArrayList<String>();
					ArrayList<FileInfo> finalFileList = new ArrayList<FileInfo>();
					ArrayList<String> compressEntryIdList = new ArrayList<String>();

					ArrayList fileList = archive.getResourceNames();
					ArrayList<String> fileNameArray = archive.getEntryNames();

					// If the archive returns either list as null, nothing opens and no message is
					// shown.
					if (fileList != null && fileNameArray != null) {

						// fileList is sorted in place and then passed on unchanged as the
						// "fileList" extra.
						Collections.sort(fileList, new FileComparator(activity));

						for (int i = 0; i < fileNameArray.size(); i++) {
							String fileAbsolutePath = fileNameArray.get(i);
							if (AppHelper.isSupportedFormat(fileAbsolutePath, R.array.fileEndingHTML)
									|| AppHelper.isSupportedFormat(fileAbsolutePath, R.array.fileEndingText)) {

								FileInfo item_ = new FileInfo(fileAbsolutePath);
								item_.setIndex(i);
								finalFileList.add(item_);
							}
						}

						Collections.sort(finalFileList, new FileComparator(activity));

						// position ends as the sorted slot whose original archive index equals the
						// note's chapterIndex, or -1 when none does. For example, entries
						// a.txt(0), img.png(1) and b.txt(2), sorted to [a.txt, b.txt], with
						// chapterIndex 2 give position 1.
						int position = -1;
						for (int i = 0; i < finalFileList.size(); i++) {
							filePathList.add(finalFileList.get(i).getName());
							int index = finalFileList.get(i).getIndex();
							compressEntryIdList.add(Integer.toString(index));
							if (index == item.getChapterIndex()) {
								position = i;
							}
						}

						Intent intent = new Intent(activity, TextViewerActivity.class);

						bundle.putString("chapterName", item.getChapterName());
						bundle.putString("absolutePath", item.getPath());
						bundle.putLong("location", item.getLocation());
						bundle.putInt("sectOffset", item.getSectOffset());
						bundle.putInt("actualOffset", (int)item.getActualOffset());
						bundle.putInt("chapterIndex", item.getChapterIndex());
						bundle.putString("from", "RARBrowser");
						bundle.putStringArrayList("filePathList", filePathList);
						bundle.putStringArrayList("fileList", fileList);
						bundle.putStringArrayList("compressEntryIdList", compressEntryIdList);
						bundle.putInt("filePosition", position);
						bundle.putString("compressFileAbsolutePath", absolutePath);

						intent.putExtras(bundle);

						activity.startActivity(intent);
					}
				} else if (extension.equals(".rar")) {
					// RAR entries are opened by ReaderFeature, which gets the note's chapter name
					// and a FavoritesCallbackAdapter for this fragment.
					ReaderFeature.openCompressEntry(activity, item.getPath(), item.getChapterName(), new FavoritesCallbackAdapter(this));
				} else if (extension.equals(".html") || extension.equals(".htm")) {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					bundle.putString("absolutePath", item.getPath());
					bundle.putLong("location", item.getLocation());
					bundle.putInt("sectOffset", item.getSectOffset());
					bundle.putInt("actualOffset", (int)item.getActualOffset());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (extension.equals(".chm")) {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					
					bundle.putString("absolutePath", item.getPath());
					bundle.putLong("location", item.getLocation());
					bundle.putInt("sectOffset", item.getSectOffset());
					bundle.putInt("chapterIndex", item.getChapterIndex());
					bundle.putInt("actualOffset", (int)item.getActualOffset());
					
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (extension.endsWith(".umd")) {
					// umdType stays 0 if loading throws. Only type 1 opens the text viewer; any
					// other value opens nothing.
					int umdType = 0;
					try {
						umdType = UmdLoader.load(item.getPath(), new UmdParser());
					} catch (Exception e) {
						Logger.e(e);
					}
					switch (umdType) {
					case 1: {
						Intent intent = new Intent(activity, TextViewerActivity.class);
						
						bundle.putString("chapterName", item.getChapterName());
						bundle.putString("absolutePath", item.getPath());
						bundle.putLong("location", item.getLocation());
						bundle.putInt("sectOffset", item.getSectOffset());
						bundle.putInt("actualOffset", (int)item.getActualOffset());
						
						intent.putExtras(bundle);
						activity.startActivity(intent);
					}break;
					default:
						break;
					}
				} else if (extension.equals(".ndb")) {
					// A null or invalid NDB shows a toast. Type 1 goes to the text viewer and any
					// other type goes to the magazine dispatcher.
					NdbFile ndbFile = NdbFile.open(item.getPath());
					if (ndbFile == null || !ndbFile.isValid()) {
						ToastUtil.show(R.string.can_not_open_ndb);
					} else if (ndbFile.getType() == 1) {//小说
						Intent intent = new Intent(activity, TextViewerActivity.class);
						
						intent.putExtra("absolutePath", item.getPath());
						intent.putExtra("location", item.getLocation());
						intent.putExtra("sectOffset", item.getSectOffset());
						intent.putExtra("actualOffset", (int)item.getActualOffset());
						intent.putExtra("from","chapterlist");
						
						// Inside an NdbType1Activity the viewer is started for a result with
						// request code 1100; any other host starts it plainly.
						if(activity instanceof NdbType1Activity){
							activity.startActivityForResult(intent, 1100);
						}else{
							activity.startActivity(intent);
						}
					} else {//NDB杂志
						Intent intent = new Intent(activity, MagazineDispatchActivity.class);
						
						intent.putExtra("absolutePath", item.getPath());
						intent.putExtra("location", item.getLocation());
						intent.putExtra("sectOffset", item.getSectOffset());
						intent.putExtra("actualOffset", (int)item.getActualOffset());
						activity.startActivity(intent);
					}
				}
				else if (extension.endsWith(".epub")) {
					Intent intent = new Intent(activity, TextViewerActivity.class);
					
					bundle.putString("absolutePath", item.getPath());
					bundle.putLong("location", item.getLocation());
					bundle.putInt("sectOffset", item.getSectOffset());
					bundle.putInt("chapterIndex", item.getChapterIndex());
					bundle.putInt("actualOffset", (int)item.getActualOffset());
					intent.putExtras(bundle);				
					activity.startActivity(intent);
				}
			}
		}
	}

	/**
	 * These lifecycle overrides only call the base class.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Handles the multi-select menu. 997 turns check boxes on, 996 turns them off and reloads, 998
	 * deletes the checked notes, and 999 asks before deleting all of them. Ids not handled here go
	 * to the base class.
	 */
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		boolean handler = false;
		switch (item.getItemId()) {
		case 997: {// 选中
			selecting = true;
			if (adapter != null) {
				adapter.setCheckable(selecting);
				adapter.notifyDataSetChanged();
			}
			handler = true;
		}
			break;
		case 996: {// 取消
			selecting = false;
			if (adapter != null)
				adapter.setCheckable(selecting);
			// Reloading replaces the item objects that carried the check marks.
			onBackPressed();
			handler = true;
		}
			break;
		case 998: {// 删除
			// Only items whose isSelected flag is set are deleted; see deleteItems.
			deleteItems(items);
			handler = true;
		}
			break;
			
		case 999: {// 全部删除
			showActionDialog(1, null);
			handler = true;
		}
		break;
		}
		return handler || super.onMenuItemSelected(item);
	}

	/**
	 * Shows the dialog for an ACTION_* code. position is that code, not a list index, and an
	 * unknown code shows nothing.
	 */
	public void showActionDialog(int position, final FavoriteItem item) {
		switch (position) {
		case ACTION_MENU:{
			DialogBuilder.Builder b = new DialogBuilder.Builder(activity);
			b.setTitle(R.string.fileoperationtitle);
			b.setItems(R.array.history_operation, new ItemOptionsListener(this, item));
			b.setNegativeButton(R.string.cancel, new RefreshClickListener(this));
			b.create().show();
		}
		break;
		case ACTION_EDIT_NOTE:
			// Editing needs an item; with null, no dialog appears.
			if(item!=null){
				final EditText editNote = new EditText(activity);
				editNote.setLines(3);
				editNote.setGravity(Gravity.TOP);
				editNote.setHint(activity.getString(R.string.hint_booknote));
				// Notes are capped at 250 characters. The stored note goes through
				// the Traditional Chinese converter where that is on, and is trimmed before it is shown.
				editNote.setFilters(new InputFilter[] { new InputFilter.LengthFilter(250) });
				editNote.setText((AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(item.getNote()) : item.getNote()).trim());
				
				DialogBuilder.Builder b = new DialogBuilder.Builder(activity).setTitle(R.string.note_mark);

				b.setView(editNote);
				// The confirm listener gets both the item and the EditText that holds the edited
				// text.
				b.setPositiveButton(R.string.common_btn_confirm, new SaveNoteClickListener(this, item, editNote));
				b.setNegativeButton(R.string.cancel, new DismissClickListener(this));
				b.show();
			}
			break;
		case ACTION_MENU_2:{
			DialogBuilder.Builder b = new DialogBuilder.Builder(activity);
			b.setTitle(R.string.fileoperationtitle);
			b.setItems(R.array.history_operation_2, new FavoriteActionListener(this, item));
			b.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
			b.show();
		}
		break;
		// Asks before deleting one note; FavoriteDeleteListener receives the item to delete on
		// confirm.
		case ACTION_DELETE: {
			DialogBuilder.Builder b = new DialogBuilder.Builder(activity);
			b.setTitle(R.string.bookMark_message_isDelTheBookNote);
			b.setPositiveButton(R.string.common_btn_confirm, new FavoriteDeleteListener(this, item));
			b.setNegativeButton(R.string.cancel, new DialogCloseListener(this));
			b.show();
		}
		break;
		// Delete-all confirmation. On confirm, RefreshAfterDialogListener runs.
		case ACTION_DELETE_ALL: {
			DialogBuilder.Builder b = new DialogBuilder.Builder(activity);
			b.setTitle(R.string.bookMark_message_isDelAllBookNote);
			b.setPositiveButton(R.string.common_btn_confirm, new RefreshAfterDialogListener(this));
			b.setNegativeButton(R.string.cancel, new DialogCloseListener(this));
			b.show();
		}
		break;
		}
	}
	

	/**
	 * Deletes one note by id. The reload sits in finally, so the list refreshes even when the
	 * database call throws; a null item just reloads.
	 */
	public void deleteItem(FavoriteItem item) {
		try {
			BookDataStore db = BookDatabase.getInstance();
			if (item != null) {
				db.deleteNote(item.getId());
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			onBackPressed();
		}
	}

	/**
	 * Records the chapter described by the arguments when the type is TYPE_BOOK, with chapterIndex
	 * defaulting to -1. For TYPE_IDS or null arguments it only reloads, and the reload runs even
	 * if recording throws.
	 */
	public void addChapterRecord() {
		try {
			BookDataStore db = BookDatabase.getInstance();
			if (arguments != null) {
				switch (arguments.getInt(TYPE_KEY, TYPE_IDS)) {
				case TYPE_BOOK: {
					String bookName = arguments.getString("bookName");
					String bookID = arguments.getString("bookID");
					String fullUrl = arguments.getString("url");
					int chapterIndex = arguments.getInt("chapterIndex", -1);
					String chapterName = arguments.getString("chapterName");
					db.addChapterRecord(bookName, bookID, fullUrl, chapterIndex, chapterName);
				}
					break;
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			onBackPressed();
		}
	}

	/**
	 * Joins the ids of checked items into a comma list and deletes them in one call, so checked
	 * ids 4 and 9 give "4,9". With nothing checked, ids stays empty and neither the delete nor the
	 * reload runs.
	 */
	public void deleteItems(ArrayList<FavoriteItem> items) {
		if (items == null || items.isEmpty())
			return;
		String ids = "";
		int count = items.size();
		for (int i = 0; i < count; i++) {
			if (items.get(i).isSelected()) {
				if (ids.equals("")) {
					ids = String.valueOf(items.get(i).getId());
				} else {
					ids += "," + String.valueOf(items.get(i).getId());
				}
			}
		}

		if (!TextUtils.isEmpty(ids)) {
			try {
				BookDatabase.getInstance().deleteByIds(ids);
			} catch (Exception e) {
				Logger.e(e);
			} finally {
				onBackPressed();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (items != null) {
			// The old list is emptied and dropped before the new query runs.
			items.clear();
			items = null;
		}

		if (arguments != null) {
			// A missing type key defaults to TYPE_IDS. Any other type value loads nothing and
			// leaves items null.
			switch (arguments.getInt(TYPE_KEY, TYPE_IDS)) {
			case TYPE_IDS:
				if (TextUtils.isEmpty(arguments.getString("webBookName"))) {
					items = loadByIds(arguments.getString("bookName"));
				} else {
					items = loadByWebBook(arguments.getString("webBookId"));
				}
				break;
			case TYPE_BOOK: {
				String bookName = arguments.getString("bookName"), bookID = arguments.getString("bookID"), fullUrl = arguments
						.getString("url");
				int chapterIndex = arguments.getInt("chapterIndex", -1);
				String chapterName = arguments.getString("chapterName");
				if (TextUtils.isEmpty(arguments.getString("webBookName"))) {
					items = loadByBook(bookName, bookID, fullUrl, chapterIndex, chapterName);
				} else {
					items = loadByWebBook(arguments.getString("webBookId"));
				}
			}
				break;
			}
			editMode = arguments.getBoolean(EDIT_MODE_KEY, false);
			
			// The adapter is built and attached only once; later reloads swap its notes and notify
			// it.
			if(adapter == null){
				adapter = new BookNoteAdapter(activity);  
				adapter.setListener(new FavoritesRefreshCallback(this));
				adapter.setNotes(items);
				if (listView != null)
					listView.setAdapter(adapter);
			} else {
				adapter.setNotes(items);
				adapter.notifyDataSetChanged();
			}
			// The list layout shows only when the adapter reports at least one row.
			setViewState(adapter != null && adapter.getCount() > 0 ? STATUS_HAS : STATUS_NONE);
		} else {
			editMode = false;
			setViewState(STATUS_NONE);
		}
	}

	private void setViewState(int status) {
		switch (status) {
		case STATUS_HAS:
			if (noneLayout != null)
				noneLayout.setVisibility(View.GONE);
			if (hasLayout != null)
				hasLayout.setVisibility(View.VISIBLE);
			break;
		case STATUS_NONE:
			if (noneLayout != null)
				noneLayout.setVisibility(View.VISIBLE);
			if (hasLayout != null)
				hasLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Reads the notes for an id string. Rows are walked from last to first and mapped to
	 * FavoriteItem fields by fixed column positions, then sorted by time. Because Collections.sort
	 * is stable, the walk order only decides ties. Returns null when no rows come back; if a row
	 * throws, the rows built so far are returned.
	 */
	private ArrayList<FavoriteItem> loadByIds(String ids) {
		Cursor cursor = null;
		ArrayList<FavoriteItem> items = null;
		try {
			cursor = BookDatabase.getInstance().queryNotes(ids);
			if (cursor != null && cursor.getCount() > 0) {
				int total = cursor.getCount();
				cursor.moveToLast();
				for (int i = 0; i < total; i++) {
					if (items == null) {
						items = new ArrayList<FavoriteItem>();
					}
					FavoriteItem item = new FavoriteItem();
					// Stored paths go through FileStorage.decode; when that returns null, the raw
					// column value is used as it is.
					String fileName = FileStorage.decode(cursor.getString(1));
					if (fileName == null) {
						fileName = cursor.getString(1);
					}
					
					item.setId(cursor.getInt(0));
					item.setBookKey(cursor.getString(12));
					item.setWebBookId(cursor.getString(11));
					item.setPath(fileName);
					item.setSectOffset(cursor.getInt(8));
					item.setLocation(cursor.getLong(6));
					item.setCreatedAt(cursor.getLong(3));
					item.setChapterName(cursor.getString(2));
					item.setChapterIndex(cursor.getInt(4));
					item.setRemark(cursor.getString(9));
					item.setType(cursor.getInt(10));
					item.setNote(cursor.getString(14));
					item.setModifiedAt(cursor.getLong(17));
					item.setSyncedAt(cursor.getLong(18));
					item.setFlag(cursor.getInt(19));
					item.setExtra(cursor.getString(20));
					item.setWebBookSiteId(cursor.getString(15));
					items.add(item);
					cursor.moveToPrevious();
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			// The cursor is closed in finally, so an exception while mapping rows does not leave
			// it open.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		sortByTime(items);
		return items;
	}

	/**
	 * Same row mapping as loadByIds, but selects rows by book name, id and url.
	 */
	private ArrayList<FavoriteItem> loadByBook(String bookName, String bookID, String fullUrl, int chapterIndex,
			String chapterName) {
		Cursor cursor = null;
		ArrayList<FavoriteItem> items = null;
		try {
			cursor = BookDatabase.getInstance().queryByBook(bookName, bookID, fullUrl);
			if (cursor != null && cursor.getCount() > 0) {
				int total = cursor.getCount();
				cursor.moveToLast();
				for (int i = 0; i < total; i++) {
					if (items == null) {
						items = new ArrayList<FavoriteItem>();
					}
					FavoriteItem item = new FavoriteItem();
					String fileName;
					// For a url-based book, every row's path is the given bookName, or a name
					// parsed from the url when bookName is empty, instead of the stored column.
					if (fullUrl != null && !fullUrl.equals("")) {
						fileName = TextUtils.isEmpty(bookName) ? AppHelper.parseBookName(fullUrl) : bookName;
					} else {
						fileName = FileStorage.decode(cursor.getString(1));
						if (fileName == null) {
							fileName = cursor.getString(1);
						}
					}
					
					item.setId(cursor.getInt(0));
					item.setBookKey(cursor.getString(12));
					item.setWebBookId(cursor.getString(11));
					item.setPath(fileName);
					item.setSectOffset(cursor.getInt(8));
					item.setLocation(cursor.getLong(6));
					item.setCreatedAt(cursor.getLong(3));
					item.setChapterName(cursor.getString(2));
					item.setChapterIndex(cursor.getInt(4));
					item.setRemark(cursor.getString(9));
					item.setType(cursor.getInt(10));
					item.setNote(cursor.getString(14));
					item.setModifiedAt(cursor.getLong(17));
					item.setSyncedAt(cursor.getLong(18));
					item.setFlag(cursor.getInt(19));
					item.setExtra(cursor.getString(20));
					item.setWebBookSiteId(cursor.getString(15));
					items.add(item);
					cursor.moveToPrevious();
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		sortByTime(items);
		return items;
	}
	
	/**
	 * Same row mapping and reverse walk as loadByIds, selecting notes by web book id.
	 */
	private ArrayList<FavoriteItem> loadByWebBook(String webBookId) {
		Cursor cursor = null;
		ArrayList<FavoriteItem> items = null;
		try {
			cursor = BookDatabase.getInstance().queryByWebBook(webBookId);
			if (cursor != null && cursor.getCount() > 0) {
				int total = cursor.getCount();
				cursor.moveToLast();
				for (int i = 0; i < total; i++) {
					if (items == null) {
						items = new ArrayList<FavoriteItem>();
					}
					FavoriteItem item = new FavoriteItem();
					String fileName = FileStorage.decode(cursor.getString(1));
					if (fileName == null) {
						fileName = cursor.getString(1);
					}						
					
					item.setId(cursor.getInt(0));
					item.setBookKey(cursor.getString(12));
					item.setWebBookId(cursor.getString(11));
					item.setPath(fileName);
					item.setSectOffset(cursor.getInt(8));
					item.setLocation(cursor.getLong(6));
					item.setCreatedAt(cursor.getLong(3));
					item.setChapterName(cursor.getString(2));
					item.setChapterIndex(cursor.getInt(4));
					item.setRemark(cursor.getString(9));
					item.setType(cursor.getInt(10));
					item.setNote(cursor.getString(14));
					item.setModifiedAt(cursor.getLong(17));
					item.setSyncedAt(cursor.getLong(18));
					item.setFlag(cursor.getInt(19));
					item.setExtra(cursor.getString(20));
					item.setWebBookSiteId(cursor.getString(15));
					items.add(item);
					cursor.moveToPrevious();
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		sortByTime(items);
		return items;
	}

	/**
	 * Sorts in place with FavoriteDateComparator, which gets a fresh yyyy-MM-dd HH:mm:ss formatter
	 * on each call. A null list is left as it is.
	 */
	private void sortByTime(ArrayList<FavoriteItem> items) {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		FavoriteDateComparator fileNameComparator = new FavoriteDateComparator(this, mSimpleDateFormat);
		if (items != null) {
			Collections.sort(items, fileNameComparator);
		}
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	@Override
	public void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		arguments = savedInstanceState;
	}
}
