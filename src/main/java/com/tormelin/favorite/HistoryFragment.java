/*
 * Shows reading-history records from BookDatabase as a list page and opens, deletes or clears
 * them. onCreate inflates the layout, binds the views and calls refresh, which reads the cursor
 * through loadRecords, fills the reused HistoryAdapter and switches between the empty layout and
 * the list layout. Taps and long presses arrive through small listener classes that call back into
 * openRecord and handleAction. handleAction builds the confirmation dialogs, whose listeners in
 * turn call deleteRecord or clearAllRecords; both end in refresh. openRecord chooses a viewer from
 * the record's book name, inner path and file extension.
 */
package com.tormelin.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.ndb.MagazineDispatchActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.browser.compressfile.CompressArchive;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.iconifiedText.FileInfo;
import com.tormelin.browser.sort.FileComparator;
import com.tormelin.changdulib.parser.ndb.NdbFile;
import com.tormelin.changdulib.parser.ndb.NdbPathParser;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.favorite.ndview.HistoryAdapter;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.ReaderFeature;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.novelzone.ChapterManager;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class HistoryFragment extends FavoriteBaseFragment {

    /**
     * Arguments for setEmptyState: STATE_EMPTY shows the empty layout and STATE_HAS_ITEMS shows
     * the list layout.
     */
    private static final int STATE_EMPTY = 0x1;

    private static final int STATE_HAS_ITEMS = 0x2;

    /**
     * Action codes for handleAction. HistoryItemLongClickListener and HistoryOperationListener
     * pass these as the bare literals 0, 1 and 2, so changing a value here changes which dialog
     * they open.
     */
    private static final int ACTION_DELETE = 0;

    private static final int ACTION_DELETE_ALL = 1;

    private static final int ACTION_OPERATION_MENU = 2;

    private ListView listView = null;

    private View emptyLayout = null;

    private View listLayout = null;

    /**
     * Menu button that lives in the activity's layout, not in rootView; its visibility follows
     * whether the adapter has rows.
     */
    private TextView menuView = null;

    private ImageView emptyImage = null;

    private TextView emptyText = null;

    private TextView emptyDetail = null;

    /**
     * Page layout inflated in onCreate and returned by getContentView; it is null until onCreate
     * runs.
     */
    private View rootView = null;

    /**
     * Row limit for loadRecords, restored from saved state. The default of 0, or any value above
     * the row count, means all rows are read.
     */
    private int favoritesAmount = 0;

    /**
     * Created on the first refresh and reused afterwards; later refreshes only replace its items.
     */
    private HistoryAdapter adapter = null;

    /**
     * Restores the row limit, inflates rootView, binds the views and loads the records, in that
     * order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated before initViews, which looks up the list and empty-state views inside it.
        rootView = View.inflate(activity, R.layout.label_nddata, null);

        if (null != savedInstanceState) {
            favoritesAmount = savedInstanceState.getInt("favorites_amount", 0);
        }

        setupPlaceholder();

        initViews();

        // Runs after initViews so that listView and menuView exist when refresh attaches the
        // adapter and sets the menu button's visibility.
        refresh();
    }

    private void setupPlaceholder() {
    }

    private void initViews() {
        // Looked up on the activity rather than on rootView; it starts hidden until refresh or
        // onPageSelected finds records.
        menuView = (TextView) activity.findViewById(R.id.right_view);
        menuView.setBackgroundResource(R.drawable.shelf_menu_selector);
        menuView.setText("");
        menuView.setVisibility(View.GONE);

        // The empty layout starts shown and the list layout hidden; refresh then calls
        // setEmptyState to pick the real state.
        emptyLayout = rootView.findViewById(R.id.layout_none);
        emptyLayout.setVisibility(View.VISIBLE);

        emptyImage = (ImageView) rootView.findViewById(R.id.image);
        emptyImage.setImageResource(R.drawable.history_none);

        emptyText = (TextView) rootView.findViewById(R.id.text);
        emptyText.setText(R.string.history_none);

        emptyDetail = (TextView) rootView.findViewById(R.id.detail);
        // INVISIBLE rather than GONE, so the detail line still takes up its space in the empty
        // layout.
        emptyDetail.setVisibility(View.INVISIBLE);

        listLayout = rootView.findViewById(R.id.layout_has);
        listLayout.setVisibility(View.GONE);

        listView = (ListView) rootView.findViewById(R.id.listView);
        // Transparent selector, divider and cache colour hint, with zero divider height and no
        // fading edge, so rows draw without list decoration.
        listView.setDrawSelectorOnTop(false);
        listView.setScrollingCacheEnabled(false);
        Drawable d = activity.getResources().getDrawable(R.color.transparent);
        listView.setSelector(d);
        listView.setDivider(activity.getResources().getDrawable(R.color.transparent));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(activity.getResources()
                .getColor(R.color.transparent));
        listView.setFadingEdgeLength(0);
        // Both listeners are field initializers, so they already exist here even though they are
        // declared further down.
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    /**
     * Sends taps on rows whose tag is a HistoryItem to openRecord.
     */
    private AdapterView.OnItemClickListener itemClickListener = new HistoryItemClickListener(this);

    /**
     * Updates the bookshelf, then takes the first matching branch: the magazine dispatcher for
     * inner NDB paths, ActionDispatcher for records with a plain book name, a toast when the file
     * is gone, or a viewer chosen by file extension. Because of this order, a record with a
     * non-web book name is dispatched even if its file no longer exists. An unknown extension
     * opens nothing.
     */
    void openRecord(HistoryItem item) {
        String bookId = item.getBookId();
        // With a book id, the bookshelf folder for this path is refreshed; without one, the else
        // branch removes the path from the bookshelf.
        if (!TextUtils.isEmpty(bookId)) {
            BookshelfManager.refreshFolder(item.getAbsolutePath(), bookId);
        } else {
            //如果没有地址则不放入最近阅读的文件夹中
            BookshelfManager.removeItem(item.getAbsolutePath());
        }

        NdbPathParser outFileParser = new NdbPathParser(item.getAbsolutePath());
        // Checked before the file-existence test, so inner paths open in MagazineDispatchActivity
        // using the parser's toString() as the path.
        if (outFileParser.isInnerPath() && outFileParser.getInnerName() != null) {
            Intent intent = new Intent(activity, MagazineDispatchActivity.class);
            intent.putExtra("absolutePath", outFileParser.toString());
            activity.startActivity(intent);
        } else if (item.getBookName()
                != null && !item.getBookName().startsWith("db_web_book_") && !item.getBookName().equals("")) {
            // Reached only for a non-null, non-empty book name without the db_web_book_ prefix;
            // ActionDispatcher receives the whole item.
            ActionDispatcher.from(activity).dispatch(item);
        } else if (!new File(item.getAbsolutePath()).exists()) {
            // Past this point the file exists and the book name is null, empty or starts with
            // db_web_book_.
            ToastUtil.show(R.string.common_message_fileNotExist);
        } else {
            String abosulutePath = item.getAbsolutePath();
            // Lower-cased text from the last dot to the end; for example, /sd/Book.TXT gives .txt.
            // A path with no dot yields the whole lower-cased path, which matches none of the
            // branches below.
            String lowerPath = abosulutePath.substring(Math.max(0, abosulutePath.lastIndexOf('.')))
                    .toLowerCase();

            // One Bundle is shared by the branches; each branch that uses it fills it before
            // attaching it to its intent.
            Bundle bundle = new Bundle();
            if (lowerPath.equals(".txt")) {
                Intent intent = new Intent(activity, TextViewerActivity.class);
                String absolutePath = item.getAbsolutePath();
                String bookName = item.getBookName();
                // Web-book records also pass chapter, book id and site data; for example,
                // db_web_book_Foo sends web_book_name Foo.
                if (!TextUtils.isEmpty(bookName) && bookName.startsWith("db_web_book_")) {
                    bundle.putString("chapterName", item.getChapterName());
                    bundle.putInt("web_chapter_index", item.getChapterIndex());
                    bundle.putString("web_book_name",
                            bookName.replace("db_web_book_", ""));
                    bundle.putString("web_book_id", bookId);
                    bundle.putString("web_book_siteid", item.getSiteId());
                }
                bundle.putString("absolutePath", absolutePath);
                bundle.putLong("location", item.getLocation());
                bundle.putInt("sectOffset", item.getSectionOffset());
                bundle.putInt("actualOffset", item.getActualOffset());
                intent.putExtras(bundle);
                ChapterManager.release();
                activity.startActivity(intent);

            } else if (lowerPath.equals(".zip")) {
                // A null archive, or null entry lists below, ends the method with no message
                // shown.
                CompressArchive compressFile = CompressFileFactory.create(abosulutePath);
                if (null == compressFile) {
                    return;
                }
                ArrayList<FileInfo> tempFileInfoList = new ArrayList<FileInfo>();
                ArrayList<String> filePathList = new ArrayList<String>();
                ArrayList<String> compressEntryIdList = new ArrayList<String>();
                ArrayList<String> fileList = compressFile.getResourceNames();
                ArrayList<String> fileNameListWithOutDirs = compressFile.getEntryNames();

                if (fileList == null || fileNameListWithOutDirs == null) {
                    return;
                }
                // fileList is sorted in place with the same comparator and is passed whole as
                // fileList.
                Collections.sort(fileList, new FileComparator(activity));
                // 得到压缩包内的文本文件
                for (int i = 0; i < fileNameListWithOutDirs.size(); i++) {
                    String entryName = fileNameListWithOutDirs.get(i);
                    if (AppHelper.isSupportedFormat(entryName, R.array.fileEndingHTML) || AppHelper
                            .isSupportedFormat(entryName, R.array.fileEndingText)) {
                        FileInfo fileInfo = new FileInfo(entryName);
                        fileInfo.setIndex(i);
                        tempFileInfoList.add(fileInfo);
                    }
                }
                // 文本文件排序
                Collections.sort(tempFileInfoList, new FileComparator(activity));

                // filePosition becomes the sorted position of the entry whose original index
                // equals the record's chapterIndex, or stays -1 if none matches. For example,
                // entries [a.jpg, c.txt, b.txt] with chapterIndex 1 pick c.txt, and filePosition
                // is c.txt's place after sorting.
                int filePosition = -1;
                for (int i = 0; i < tempFileInfoList.size(); i++) {
                    filePathList.add(tempFileInfoList.get(i).getName());
                    int id = tempFileInfoList.get(i).getIndex();
                    // compressEntryIdList holds those original indexes as strings, in step with
                    // filePathList.
                    compressEntryIdList.add(Integer.toString(id));
                    if (id == item.getChapterIndex()) {
                        filePosition = i;
                    }
                }

                // The stored chapter name decides whether anything opens. Text endings are checked
                // first and return, so only one activity starts even if a name matches both
                // arrays; a name that matches neither opens nothing.
                if (endsWithAny(item.getChapterName(),
                        activity.getResources().getStringArray(R.array.fileEndingText))) {

                    Intent intent = new Intent(activity, TextViewerActivity.class);

                    bundle.putString("chapterName", item.getChapterName());
                    bundle.putString("absolutePath", item.getAbsolutePath());
                    bundle.putLong("location", item.getLocation());
                    bundle.putInt("sectOffset", item.getSectionOffset());
                    bundle.putInt("actualOffset", item.getActualOffset());
                    bundle.putInt("chapterIndex", item.getChapterIndex());
                    bundle.putString("from", "RARBrowser");
                    bundle.putStringArrayList("filePathList", filePathList);
                    bundle.putStringArrayList("fileList", fileList);
                    bundle.putStringArrayList("compressEntryIdList", compressEntryIdList);
                    bundle.putInt("filePosition", filePosition);
                    bundle.putString("compressFileAbsolutePath", abosulutePath);

                    intent.putExtras(bundle);
                    activity.startActivity(intent);

                    return;
                }
                // Same extras as the text case; reached only when the chapter name has no text
                // ending.
                if (endsWithAny(item.getChapterName(),
                        activity.getResources().getStringArray(R.array.fileEndingHTML))) {
                    Intent intent = new Intent(activity, TextViewerActivity.class);
                    bundle.putString("chapterName", item.getChapterName());
                    bundle.putString("absolutePath", item.getAbsolutePath());
                    bundle.putLong("location", item.getLocation());
                    bundle.putInt("sectOffset", item.getSectionOffset());
                    bundle.putInt("actualOffset", item.getActualOffset());
                    bundle.putInt("chapterIndex", item.getChapterIndex());
                    bundle.putString("from", "RARBrowser");
                    bundle.putStringArrayList("filePathList", filePathList);
                    bundle.putStringArrayList("fileList", fileList);
                    bundle.putStringArrayList("compressEntryIdList", compressEntryIdList);
                    bundle.putInt("filePosition", filePosition);
                    bundle.putString("compressFileAbsolutePath", abosulutePath);

                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            } else if (lowerPath.equals(".rar")) {
                // Opening a RAR is handed to ReaderFeature; on failure, RarOpenCallback deletes
                // the history row for this chapter.
                ReaderFeature.openRar(activity, item.getAbsolutePath(), item.getChapterName(),
                        new RarOpenCallback(this, item));
            } else if (lowerPath.equals(".html") || lowerPath.equals(".htm")) {
                // HTML passes the path and the reading position; the CHM and EPUB branches below
                // also pass chapterIndex.
                Intent intent = new Intent(activity, TextViewerActivity.class);
                bundle.putString("absolutePath", item.getAbsolutePath());
                bundle.putLong("location", item.getLocation());
                bundle.putInt("sectOffset", item.getSectionOffset());
                bundle.putInt("actualOffset", item.getActualOffset());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else if (lowerPath.equals(".chm")) {
                Intent intent = new Intent(activity, TextViewerActivity.class);
                bundle.putString("absolutePath", item.getAbsolutePath());
                bundle.putLong("location", item.getLocation());
                bundle.putInt("sectOffset", item.getSectionOffset());
                bundle.putInt("actualOffset", item.getActualOffset());
                bundle.putInt("chapterIndex", item.getChapterIndex());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else if (lowerPath.equals(".ndb")) {
                // Only a parsed, valid NDB file opens. Content type 2 goes to
                // MagazineDispatchActivity; any other type goes to the text viewer, with the
                // extras set directly on the intent.
                NdbFile ndbFile = NdbFile.parse(item.getAbsolutePath());
                if ((ndbFile != null) && (ndbFile.isValid())) {
                    int ndbContentType = ndbFile.getContentType();
                    if (ndbContentType == 2) {
                        Intent intent = new Intent(activity, MagazineDispatchActivity.class);
                        intent.putExtra("absolutePath", item.getAbsolutePath());
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, TextViewerActivity.class);
                        intent.putExtra("absolutePath", item.getAbsolutePath());
                        intent.putExtra("location", item.getLocation());
                        intent.putExtra("actualOffset", item.getActualOffset());
                        intent.putExtra("sectOffset", item.getSectionOffset());
                        activity.startActivity(intent);
                    }
                } else {
                    ToastUtil.show(R.string.can_not_open_ndb);
                }
            } else if (lowerPath.endsWith(".umd")) {
                // UMD files go to UMDContents tagged as coming from FileBrowser, carrying only the
                // path and not the saved position.
                Intent intent = new Intent(activity, UMDContents.class);
                intent.putExtra("absolutePath", item.getAbsolutePath());
                intent.putExtra("from", "FileBrowser");
                activity.startActivity(intent);
            } else if (lowerPath.endsWith(".cbr") || lowerPath.endsWith(".cbz")) {
                Intent intent = new Intent(activity, ComicActivity.class);
                // Comic archives are passed as a file Uri in the intent data rather than as an
                // absolutePath extra.
                intent.setData(Uri.fromFile(new File(item.getAbsolutePath())));
                activity.startActivity(intent);
            } else if (lowerPath.endsWith(".epub")) {
                Intent intent = new Intent(activity, TextViewerActivity.class);
                bundle.putString("absolutePath", item.getAbsolutePath());
                bundle.putLong("location", item.getLocation());
                bundle.putInt("sectOffset", item.getSectionOffset());
                bundle.putInt("actualOffset", item.getActualOffset());
                bundle.putInt("chapterIndex", item.getChapterIndex());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Returns true at the first suffix in target that src ends with; an empty array gives false.
     * For example, "ch1.txt" against {".htm", ".txt"} matches on the second entry. The match is
     * case-sensitive, unlike the lower-cased extension in openRecord.
     */
    private boolean endsWithAny(String src, String[] target) {
        boolean result = false;
        int length = target.length;
        for (int i = 0; i < length; i++) {
            if (src.endsWith(target[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Sends long presses on HistoryItem rows to handleAction with the operation-menu code.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new HistoryItemLongClickListener(this);

    /**
     * Builds the dialog for an action code; each button gets a small listener holding this
     * fragment and, for per-record actions, the item. A null item shows nothing for any action,
     * including ACTION_DELETE_ALL, which does not use the item. Unknown codes are ignored.
     */
    void handleAction(int action, HistoryItem item) {
        if (item != null) {
            DialogBuilder.Builder builder;
            switch (action) {
                // Item-list dialog: the tapped index goes to HistoryOperationListener, and Cancel
                // goes to ReloadCancelListener.
                case ACTION_OPERATION_MENU:
                    builder = new DialogBuilder.Builder(activity);
                    builder.setTitle(R.string.fileoperationtitle);
                    builder.setItems(R.array.history_operation_2,
                            new HistoryOperationListener(this, item));
                    builder.setNegativeButton(R.string.cancel, new ReloadCancelListener(this));
                    builder.create().show();
                    break;

                // Confirming deletes only this item, through DeleteConfirmListener.
                case ACTION_DELETE:
                    builder = new DialogBuilder.Builder(activity);
                    builder.setTitle(R.string.history_message_isDelTheHistory);
                    builder.setPositiveButton(R.string.common_btn_confirm,
                            new DeleteConfirmListener(this, item));
                    builder.setNegativeButton(R.string.cancel,
                            new CancelDeleteListener(this));
                    builder.show();
                    break;

                // Same title as the clear-all dialog built in onMenuItemSelected, but wired to
                // ClearAllListener instead of ClearAllConfirmListener.
                case ACTION_DELETE_ALL:
                    builder = new DialogBuilder.Builder(activity);
                    builder.setTitle(R.string.history_message_isDelAllHistory);
                    builder.setPositiveButton(R.string.common_btn_confirm,
                            new ClearAllListener(this));
                    builder.setNegativeButton(R.string.cancel,
                            new CancelClearAllListener(this));
                    builder.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Deletes history for the item's absolute path; both branches and the call after them use that
     * same path. Errors are only logged, and refresh in finally reloads the list either way.
     */
    void deleteRecord(HistoryItem item) {
        try {
            BookDataStore store = BookDatabase.getInstance();
            if (!TextUtils.isEmpty(item.getBookName()) && item.getBookName().startsWith("db_web_book_")) {
                String path = item.getAbsolutePath();
                store.deleteHistory(path);
            } else {
                store.deleteHistory(item.getAbsolutePath());
            }

            BookDatabase.getInstance().deleteHistory(item.getAbsolutePath());
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            refresh();
        }
    }

    /**
     * Calls clearHistory on the database, logs any exception, and reloads the list in finally.
     */
    final void clearAllRecords() {
        try {
            BookDatabase.getInstance().clearHistory();
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            refresh();
        }
    }

    /**
     * Reloads on every resume so the list matches the database at that moment.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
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
     * Adds a single menu entry, whose id is matched in onMenuItemSelected.
     */
    @Override
    public boolean createMenu(Menu menu) {
        menu.add(0, MENU_ID_CLEAR_LIST, 0, R.string.clear_list).setIcon(
                R.drawable.history_clear_selector);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = false;
        switch ((id)) {
            case MENU_ID_CLEAR_LIST:
                // Opens a clear-all confirmation; only its confirm button changes data.
                DialogBuilder.Builder builder = new DialogBuilder.Builder(activity);
                builder.setTitle(R.string.history_message_isDelAllHistory);
                builder.setPositiveButton(R.string.common_btn_confirm,
                        new ClearAllConfirmListener(this));
                builder.setNegativeButton(R.string.cancel,
                        new CancelClearAllMenuListener(this));
                builder.show();
                handled = true;
                break;
        }

        // Ids other than MENU_ID_CLEAR_LIST fall through to the base class.
        return handled || super.onMenuItemSelected(item);
    }

    /**
     * Reloads records up to favoritesAmount, hands them to the adapter, and updates the menu
     * button and the empty or list layout. The first call creates and attaches the adapter; later
     * calls swap its items and notify it. The menu button is only changed while isShowing() is
     * true, and onPageSelected repeats the same check when the page is selected.
     */
    @Override
    public void refresh() {
        super.refresh();
        ArrayList<HistoryItem> items = loadRecords(favoritesAmount);
        if (adapter == null) {
            adapter = new HistoryAdapter(activity);
            adapter.setItems(items);
            // Guarded so that a null listView only skips attaching the adapter.
            if (listView != null) {
                listView.setAdapter(adapter);
            }
            if (isShowing()) {
                if (adapter.isEmpty()) {
                    menuView.setVisibility(View.GONE);
                } else {
                    menuView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            if (isShowing()) {
                if (adapter.isEmpty()) {
                    menuView.setVisibility(View.GONE);
                } else {
                    menuView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Picks the layout from the adapter's count; for example, 0 rows shows the empty layout.
        setEmptyState((adapter != null && adapter.getCount() > 0) ? STATE_HAS_ITEMS : STATE_EMPTY);
    }

    /**
     * Reads up to getAmount rows from queryHistory(false), starting at the cursor's last row and
     * stepping back, so the list is in reverse cursor order. A getAmount of 0 or less, or above
     * the count, reads all rows: with 12 rows, 0 reads 12 and 5 reads the last five. Returns null
     * when the cursor is null or the query throws; an exception mid-loop returns the rows read so
     * far. The cursor is closed in finally.
     */
    private ArrayList<HistoryItem> loadRecords(int getAmount) {
        ArrayList<HistoryItem> items = null;
        Cursor recordInfo = null;
        try {
            recordInfo = BookDatabase.getInstance().queryHistory(false);
            if (null != recordInfo) {
                if (getAmount <= 0 || getAmount > recordInfo.getCount()) {
                    getAmount = recordInfo.getCount();
                }
                items = new ArrayList<HistoryItem>(getAmount);

                // Read from the last row backwards
                recordInfo.moveToLast();

                String tmp;
                for (int i = 0; i < getAmount; i++) {
                    HistoryItem item = new HistoryItem();

                    // Column 0 holds the path; resolvePath may map it, and a null result falls
                    // back to the raw column value.
                    tmp = recordInfo.getString(0);
                    tmp = FileUtil.FileStorage.resolvePath(tmp);
                    if (tmp == null) {
                        tmp = recordInfo.getString(0);
                    }
                    item.setAbsolutePath(tmp);
                    // Fixed column indexes into the history cursor; they must match the column
                    // order that queryHistory returns.
                    item.setType(recordInfo.getInt(7));
                    item.setReadTime(recordInfo.getLong(5));
                    item.setLocation(recordInfo.getLong(2));
                    item.setChapterName(recordInfo.getString(1));
                    item.setSectionOffset(recordInfo.getInt(3));
                    item.setActualOffset(recordInfo.getInt(15));
                    item.setBookName(recordInfo.getString(8));
                    item.setChapterIndex(recordInfo.getInt(9));
                    item.setSiteId(recordInfo.getString(13));
                    item.setUrl(recordInfo.getString(14));
                    item.setPercent(recordInfo.getInt(4));
                    item.setBookId(recordInfo.getString(10));
                    item.setName(recordInfo.getString(11));
                    items.add(item);
                    // Steps back one row for the next item; capping the count at the row total
                    // keeps the loop inside the cursor.
                    recordInfo.moveToPrevious();
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (recordInfo != null && !recordInfo.isClosed()) {
                recordInfo.close();
            }
        }
        return items;
    }

    /**
     * Shows exactly one of the empty and list layouts; null views are skipped, and any other state
     * value changes nothing.
     */
    private void setEmptyState(int state) {
        switch (state) {
            case STATE_EMPTY:
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                if (listLayout != null) {
                    listLayout.setVisibility(View.GONE);
                }
                break;

            case STATE_HAS_ITEMS:
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
                if (listLayout != null) {
                    listLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Returns the view inflated in onCreate, or null before onCreate has run.
     */
    @Override
    public View getContentView() {
        return rootView;
    }

    /**
     * Shows the activity's menu button only when the adapter exists and has rows; this covers the
     * update that refresh skips while the page is not showing.
     */
    @Override
    public void onPageSelected() {
        super.onPageSelected();
        if (menuView != null) {
            if (adapter != null && !adapter.isEmpty()) {
                menuView.setVisibility(View.VISIBLE);
            } else {
                menuView.setVisibility(View.GONE);
            }
        }
    }
}
