/*
 * Lets the user browse local storage folder by folder, open book files, search a chosen folder,
 * and pick items for delete or import. openPath is the central step: it cancels any running task,
 * then lists a directory with DirectoryListTask, scans it with PathScanTask in search mode, or
 * hands a file to FileBrowserHelper. currentDir, lastFile, searchMode and the busy flag are shared
 * by the navigation, key, back and dialog paths, so their order of updates matters. The last
 * browsed directory is saved under "last_accessPath" in the "setting" preferences and restored in
 * onCreate when the storage root is the primary base directory.
 */
package com.tormelin.browser.filebrowser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.iconifiedText.BookImportAdapter;
import com.tormelin.browser.iconifiedText.FileInfo;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.common.ServiceController;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.IDownloadService;
import com.tormelin.download.ServiceCallback;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;

public class FileBrowser extends BaseActivity {

    /**
     * Intent extra key for the folder to open first; it is used only if that path exists.
     */
    public final static String EXTRA_PATH = "Path";

    public static final String DOWNLOAD_DIR_NAME = "download/";
    public static final String TEMP_DIR_NAME = "temp/";
    public final static String SKIN_DIR_NAME = "skin/";

    /**
     * Built from the device id followed by "/Pandread/"; it is a non-final static, so it can be
     * reassigned at runtime.
     */
    public static String BOOK_DIR_PATH = AppHelper.getDeviceId() + "/Pandread/";
    public static final String ROOT_DIR_PATH = FileUtil.FileStorage.getRootPath();

    // 根目录路径的第一级目录
    private static final String ROOT_PREFIX = ROOT_DIR_PATH.substring(0, ROOT_DIR_PATH.indexOf("/", 1));

    /**
     * Dialog ids passed to onCreateDialog; each one selects a single case of its switch.
     */
    private static final int DIALOG_IMPORT = 6030;
    private static final int DIALOG_DELETE = 6040;
    private static final int DIALOG_SEARCH_TYPE = 6050;
    private static final int DIALOG_SEARCH_SIZE = 6060;
    private static final int DIALOG_SORT = 6070;

    /**
     * Message codes for FileBrowserHandler; onResume posts MSG_REFRESH only outside search mode.
     */
    private static final int MSG_REFRESH = 7030;
    private static final int MSG_SEARCH_DONE = 7040;
    private static final int MSG_SEARCH_UPDATE = 7050;


    private ServiceCallback downloadListener;
    IDownloadService downloadManager = null;
    /**
     * Set from the bindService result in onResume; onPause unbinds only when it is true.
     */
    private boolean downloadBound;


    BookImportAdapter adapter;
    private AsyncTask currentTask;

    /**
     * Folder being browsed. It stays unchanged while search results are shown, so it still points
     * at the browsed folder.
     */
    File currentDir;
    private ArrayList<ArrayList<FileInfo>> sectionItems = new ArrayList<ArrayList<FileInfo>>();
    private ArrayList<FileInfo> fileItems = new ArrayList<FileInfo>();
    private ArrayList<FileInfo> folderItems = new ArrayList<FileInfo>();
    ArrayList<FileInfo> displayItems = new ArrayList<FileInfo>();//显示在Listview中
    /**
     * Where the back action returns: the previous directory, or the last opened file or archive.
     * loadFiles passes it to the collectors so the matching row can be located.
     */
    private File lastFile = null;
    /**
     * Row index to restore after returning to this screen; -1 means none has been recorded.
     */
    private int selectedPosition = -1;
    private ArrayList<String> selectedPaths = new ArrayList<String>();//选择的文件路径
    /**
     * Read from the "noBack" extra; when true, any back action closes the activity at once instead
     * of moving up a folder.
     */
    private boolean noBack = false;

    /**
     * Indexes into typeLabels and sizeLabels; 0 is the default choice, and refreshTitle treats a
     * type index of 0 as "any file".
     */
    int searchTypeIndex = 0;
    int searchSizeIndex = 0;
    String searchKeyword = "";
    boolean searchMode = false;

    private Activity self = this;
    File[] searchResults = null;

    String[] typeLabels = null;
    String[] sizeLabels = null;

    ScanProgress resultFilter = null;

    private Animation searchingInAnim = null,
            searchingOutAnim = null,
            searchPanelInAnim = null,
            searchPanelOutAnim = null;


    boolean searchPending = false;
    int padding = 0;

    FileBrowserHelper fileHelper;

    private View searchPanel = null, searchingPanel = null,
            searchingContent = null;
    View resultPanel = null;

    private Button smartSearchButton = null, cancelButton = null;
    private Button selectAllButton = null;
    private Button deleteButton = null;
    private Button importAllButton = null;
    EditText searchInput = null;

    private TextView titleLabel = null, leftText = null, rightText = null, rightView = null;
    ListView listView = null;
    private TextView backView = null;

    TextView fileTypeText = null, fileSizeText = null, searchingMessage = null,
            resultMessage = null;
    ProgressBar searchProgress = null;

    private View progressView = null;

    /**
     * Re-entrancy guard for openItem, selectItem and onKeyDown. While true, clicks are ignored and
     * every key press is consumed.
     */
    boolean busy = false;
    Handler handler = new FileBrowserHandler(this);
    private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);

    AdapterView.OnItemLongClickListener itemLongClickListener = new FileItemLongClickListener(this);

    private DialogInterface.OnClickListener dialogClickListener = new PromptDismissListener(this);

    private View.OnClickListener buttonClickListener = new FileBrowserClickListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置默认的主题风格
        setTheme(R.style.ListScrollBar);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_layout);

        fileHelper = FileBrowserHelper.newInstance(this);

        // Any path from the intent is accepted only if it exists; otherwise currentDir stays null
        // and the fallback below picks the folder.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            noBack = getIntent().getExtras().getBoolean("noBack");

            String filePath = getIntent().getStringExtra(FileBrowser.EXTRA_PATH);

            if ((!TextUtils.isEmpty(filePath))) {
                File file = new File(filePath);

                if (file.exists())
                    currentDir = file;
            }
        }

        if (currentDir == null) {
            String openPath = FileUtil.FileStorage.getRootPath();

            // A saved folder is restored only when the root is the primary storage base directory
            // and that saved folder still exists.
            if (openPath.equals(FileUtil.FileStorage.primaryStorage + FileUtil.FileStorage.getBaseDirName())) {
                SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);

                String lastPath = sp.getString("last_accessPath", null);

                File lastPathDir = null;

                if (!TextUtils.isEmpty(lastPath) && (lastPathDir = new File(lastPath)) != null
                        && lastPathDir.exists()) {
                    openPath = lastPath;
                }

                System.gc();
            }
            currentDir = new File(openPath);// 初始化目录
        }
        resultPanel = this.findViewById(R.id.result_panel);

        leftText = (TextView) findViewById(R.id.left_text);
        rightText = (TextView) findViewById(R.id.right_text);
        titleLabel = (TextView) findViewById(R.id.name_label);
        titleLabel.setText(R.string.local_directory_title);
        progressView = this.findViewById(R.id.progress);
        listView = (ListView) findViewById(R.id.list);

        listView.setFastScrollEnabled(true);// enable list滚动条
        listView.setSelection(0);// 设置默认选中项
        listView.setDivider(this.getResources().getDrawable(R.color.common_background));
        listView.setDividerHeight(0);// 隐藏分割线
        listView.setFadingEdgeLength(0);// 取消渐变效果

        // A cache colour hint of 0 is transparent, so the list does not paint a solid colour
        // behind rows while scrolling.
        listView.setCacheColorHint(0);
        listView.setFooterDividersEnabled(true);
        listView.setOnItemClickListener(itemClickListener);// 监听list item点击事件
        listView.setOnItemLongClickListener(itemLongClickListener);// 监听list item长按事件

        backView = (TextView) findViewById(R.id.common_back);
        backView.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        backView.setText("");
        rightView = (TextView) findViewById(R.id.right_view);

        // A failure to set this background is only logged; the rest of the setup still runs.
        try {
            rightView.setBackgroundResource(R.drawable.shelf_import_book_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("");
        rightView.setOnClickListener(buttonClickListener);

        backView.setOnClickListener(buttonClickListener);
        rightText.setOnClickListener(buttonClickListener);

        selectAllButton = (Button) findViewById(R.id.btn_select_all);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        importAllButton = (Button) findViewById(R.id.btn_import_all);

        selectAllButton.setOnClickListener(buttonClickListener);
        deleteButton.setOnClickListener(buttonClickListener);
        importAllButton.setOnClickListener(buttonClickListener);


    }


    @Override
    public void onResume() {
        super.onResume();
        // 当从其它界面返回到FileBrowser时执行
        if (lastFile != null) {
            listView.setSelection(selectedPosition);
            listView.setOnItemClickListener(itemClickListener);// 监听list item点击事件
            listView.setOnItemLongClickListener(itemLongClickListener);
        }
        // 仅在普通模式下刷新
        if (!searchMode) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
        if (adapter != null)
            adapter.refresh();

        // 恢复Service监听
        downloadListener = new RefreshTask(this);

        // A new RefreshTask callback is created on every resume. The returned flag decides whether
        // onPause unbinds it.
        downloadBound = ServiceController.getInstance().bindService(getApplicationContext(),
                DownloadManagerService.class, null, downloadListener,
                Context.BIND_AUTO_CREATE, true);

        // 标记落地页退出
        if (isFromBrowser) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (searchingPanel != null && searchingPanel.getVisibility() == View.VISIBLE) { // 搜索进度显示
            int[] location = new int[2];
            cancelButton.getLocationOnScreen(location);

            if (ev.getX() >= location[0]
                    && ev.getX() <= (location[0] + cancelButton.getWidth())
                    && ev.getY() >= location[1]
                    && ev.getY() <= (location[1] + cancelButton.getHeight()))
                return super.dispatchTouchEvent(ev);

            else
                return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onDestroy() {

        // The running list or scan task is cancelled first so it cannot update views while they
        // are being torn down.
        if (currentTask != null) {
            currentTask.cancel(true);
        }

        currentTask = null;
        if (FileUtil.FileStorage.getRootPath().equals(
                FileUtil.FileStorage.primaryStorage + FileUtil.FileStorage.getBaseDirName())) {
            String path = currentDir.getAbsolutePath();

            // Paths under the secondary storage base directory are compared case-insensitively and
            // are never saved. Any other path overwrites "last_accessPath" with commit(), which
            // writes synchronously.
            if (path.toLowerCase().startsWith(
                    (FileUtil.FileStorage.secondaryStorage + FileUtil.FileStorage.getBaseDirName()).toLowerCase()))
                ; // 该目录下的路径不记录

            else {
                SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
                sp.edit().putString("last_accessPath", path).commit();
            }
        }

        if (folderItems != null)
            folderItems.clear();

        if (fileItems != null)
            fileItems.clear();

        // displayItems and sectionItems become null here, so no list code may run after onDestroy.
        if (displayItems != null) {
            displayItems.clear();
            displayItems = null;
        }

        if (sectionItems != null) {
            sectionItems.clear();
            sectionItems = null;
        }

        fileHelper = null;

        super.onDestroy();
    }

    /**
     * In search mode searchResults must already be set, since its length decides between the "no
     * results" text and a count with a type label. Outside search mode it shows the current path,
     * and the up-level text appears only when the folder is not the root prefix.
     */
    final void refreshTitle() {

        if (searchMode) {
            rightText.setVisibility(View.GONE);

            int n = searchResults.length;

            if (n <= 0) {
                leftText.setText(getString(R.string.title_hint_result_none));
            } else {
                // Type index 0 has no specific label, so the generic file string is used instead.
                // With payEnabledFlag set, the text also passes through configHolder.convert.
                String curText = (searchTypeIndex > 0) ? typeLabels[searchTypeIndex]
                        : getString(R.string.file);
                leftText.setText(getString(R.string.title_hint_result, n,
                        AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(curText) : curText));
            }
        } else {
            try {
                String path = currentDir.getAbsolutePath();

                leftText.setText(AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(path) : path);

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isRootDir()) {
                rightText.setVisibility(View.GONE);

            } else {
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(R.string.menu_up_level);
            }
        }
    }

    /**
     * back
     */
    final void goBack() {
        if (noBack)
            finish();

        else if (searchMode) {
            // searchMode must be cleared before openPath so the normal branch runs and currentDir
            // becomes lastFile.
            searchMode = false;
            openPath(lastFile);

        } else if (currentDir.getParent() != null) {
            if (isRootDir()) {
                finish();// 如果已经在最上层目录，再按就推出程序
            } else {
                openPath(currentDir.getParentFile());
            }
        } else {
            finish();
        }
    }

    /**
     * A missing or null path only shows a toast. Directories are listed asynchronously, and
     * currentTask holds the task so the next call or onDestroy can cancel it.
     */
    void openPath(File path) {
        if (currentTask != null) {
            currentTask.cancel(true);
        }
        // 判断文件是否存在
        if (path != null && path.exists()) {
            String name = path.getName().toLowerCase();
            // 存在

            if (path.isDirectory()) {
                // 如果是文件夹

                lastFile = currentDir;
                currentDir = searchMode ? currentDir : path;

                if (searchMode) {
                    // A search scans the chosen folder with PathScanTask. Normal browsing first
                    // swaps the list for the progress view, then runs DirectoryListTask.
                    PathScanTask scanner = new PathScanTask(this, path);
                    currentTask = scanner.execute(path);

                } else {
                    setListVisible(false);
                    DirectoryListTask scanner = new DirectoryListTask(this);
                    currentTask = scanner.execute(path);
                }

            } else {
                // For a file, busy is cleared at the end of this branch. The directory branch
                // leaves busy as it is.
                fileHelper.openFile(path);

                // For an archive, lastFile always becomes the archive. For any other file,
                // lastFile keeps its value during search so back still returns to the folder that
                // was searched.
                if (FileBrowserHelper.isArchiveName(name)) {
                    lastFile = path;

                } else {
                    lastFile = searchMode ? lastFile : path;
                }

                if (FileUtil.FileStorage.getRootPath().equals(
                        FileUtil.FileStorage.primaryStorage + FileUtil.FileStorage.getBaseDirName())) {
                    String newPath = currentDir.getAbsolutePath();

                    if (newPath.toLowerCase().startsWith(
                            (FileUtil.FileStorage.secondaryStorage + FileUtil.FileStorage.getBaseDirName()).toLowerCase()))
                        ; // 该目录下的路径不记录

                    else {
                        SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);

                        sp.edit().putString("last_accessPath", newPath).commit();
                    }
                }

                busy = false;
            }

        } else {
            ToastUtil.show(R.string.file_not_exist);
        }
    }

    /**
     * Despite the parameter name, false hides the list and shows the progress view, and true does
     * the reverse; openPath passes false before it starts a listing.
     */
    void setListVisible(boolean loading) {
        progressView.setVisibility(loading ? View.GONE : View.VISIBLE);
        listView.setVisibility(loading ? View.VISIBLE : View.GONE);

    }

    /**
     * 更新列表, 并进行文件的分段操作
     */
    int loadFiles(File[] files) {

        if (selectedPaths == null) {
            selectedPaths = new ArrayList<String>();
            selectedPaths.clear();
        }

        // 清空现有数据
        fileItems.clear();
        folderItems.clear();
        sectionItems.clear();
        displayItems.clear();

        ArrayList<File> fileArrays = new ArrayList<File>();
        ArrayList<File> folderArrays = new ArrayList<File>();

        if (searchMode) {
            splitFiles(files, fileArrays, folderArrays);

        } else {
            FileBrowserHelper.sortFilesAndDirs(currentDir, files, fileArrays, folderArrays);
        }

        /*
         * 把书籍文件和文件夹分到各个section中
		 */
        // 1.文件夹
        String folderName = FileBrowserHelper.collectDirectories(folderArrays, fileItems, lastFile, true);
        // 2.文件
        String fileName = FileBrowserHelper.collectBookFiles(fileArrays, folderItems, lastFile, true);

        // 把各个section的文件显示到listview上
        FileBrowserHelper.addOrderedItems(displayItems, folderItems, fileItems);

        // 更新listview中的item
        updateItemViews(displayItems);

        // 根据返回信息, 定位上级文件夹
        if (TextUtils.isEmpty(folderName)) {
            folderName = (TextUtils.isEmpty(fileName) ? null : fileName);
        }

        return FileBrowserHelper.indexOfItemByName(displayItems, folderName);
    }

    /**
     * getDescription is called on every item before display; its return value is not used.
     */
    private void updateItemViews(ArrayList<FileInfo> items) {
        for (int i = 0, count = items.size(); i < count; i++) {
            items.get(i).getDescription(this);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // A fresh dialog is built for each known id. An unknown id returns null.
        DialogBuilder dialog = null;
        DialogBuilder.Builder builder = null;

        switch (id) {
            case DIALOG_IMPORT:// 导入本地目录下的所有书籍

                builder = new DialogBuilder.Builder(this);

                builder.setTitle(R.string.file_lib_import).setMessage(
                        getResources().getString(R.string.file_lib_import_hit));

                builder.setNegativeButton(R.string.cancel, new DialogCancelListener(this));

                builder.setPositiveButton(R.string.common_btn_confirm, new FileBrowserDismissListener(this));

                dialog = builder.create();

                break;

            case DIALOG_DELETE:// 删除确认对话框

                builder = new DialogBuilder.Builder(this);

                builder.setTitle(R.string.delete_hint).setMessage(
                        getResources().getString(R.string.hint_deletebook));

                builder.setNegativeButton(R.string.cancel, new DialogCancelListener(this));

                builder.setPositiveButton(R.string.common_btn_confirm, new SelectionConfirmListener(this));

                dialog = builder.create();

                break;

            case DIALOG_SEARCH_TYPE:// 类型选择

                builder = new DialogBuilder.Builder(this);

                // The full-width colon is removed from the title string before it is shown.
                String title1 = self.getResources().getString(R.string.book_type_title)
                        .replace("：", "");

                builder.setTitle(title1);
                builder.setSingleChoiceItems(R.array.list_whole_search, searchTypeIndex, new SortOrderListener(this));
                builder.setNegativeButton(R.string.cancel, new DismissOnlyListener(this));
                dialog = builder.create();

                break;

            case DIALOG_SEARCH_SIZE:// 文件大小

                builder = new DialogBuilder.Builder(this);

                String title2 = self.getResources().getString(R.string.book_size_title)
                        .replace("：", "");

                builder.setTitle(title2);
                builder.setSingleChoiceItems(R.array.search_file_size_tip, searchSizeIndex, new SortFieldListener(this));
                builder.setNegativeButton(R.string.cancel, new CloseDialogListener(this));
                dialog = builder.create();

                break;

            case DIALOG_SORT:// 排序

                builder = new DialogBuilder.Builder(this);

                builder.setTitle(self.getResources().getString(R.string.book_sort_title));
                // An initial selection of -1 means no sort option is pre-checked, unlike the type
                // and size dialogs, which check the current index.
                builder.setSingleChoiceItems(R.array.search_file_sort_tip, -1, new ItemSelectListener(this));
                builder.setNegativeButton(R.string.cancel, new HideDialogListener(this));

                dialog = builder.create();

                break;

            default:
                dialog = null;
                break;
        }

        return dialog;
    }


    /**
     * The adapter is created once, wired to the three action buttons, and attached to the list.
     * Later calls only swap in displayItems and notify. A position of -1 leaves the scroll
     * position and selectedPosition unchanged.
     */
    void updateAdapter(int position) {

        if (adapter == null) {
            adapter = new BookImportAdapter(this);
            adapter.setButtons(selectAllButton, deleteButton, importAllButton);

            // 给adapter添加列表数据
            adapter.setItems(displayItems);

            // 添加、并刷新列表
            listView.setAdapter(adapter);

        } else {
            adapter.setItems(displayItems);
            adapter.notifyDataSetChanged();
        }

        if (position != -1) {
            selectedPosition = position;// 纪录此索引位置
            listView.setSelection(position);
        }
    }

    /**
     * Does nothing if the input is empty or either output list is null. Order is preserved, and
     * each entry goes to exactly one list.
     */
    private void splitFiles(File[] files, ArrayList<File> fileArrays, ArrayList<File> folderArrays) {
        if (files == null || files.length <= 0 || fileArrays == null || folderArrays == null)
            return;

        for (File file : files) {
            if (file.isDirectory())
                folderArrays.add(file);

            else
                fileArrays.add(file);
        }
    }


    /**
     * The path is taken straight from the item in search mode, because results can come from any
     * subfolder. In normal mode it is the item name joined to currentDir. If the path is missing,
     * a toast is shown only when clickID is greater than 0; busy is reset in both cases.
     */
    void openItem(int clickID) {
        if (!busy) {

            busy = true;

            File destPath;

            if (searchMode)
                destPath = new File(displayItems.get(clickID).getPath());

            else
                destPath = new File(currentDir.getAbsolutePath() + '/'
                        + displayItems.get(clickID).getName());

            if (destPath.exists()) {
                selectedPosition = clickID;// 纪录此索引位置
                openPath(destPath);

            } else {
                if (clickID > 0) {
                    ToastUtil.show(R.string.file_not_exist);
                    busy = false;

                } else {
                    busy = false;
                }
            }
        }
    }

    /**
     * 功能描述：长按执行多选处理
     */
    private void selectItem(int position) {
        // 长按执行操作
        if (!busy) {

            busy = true;

            adapter.toggleSelection(position);

            busy = false;
        }
    }

    /**
     * True only when currentDir is exactly the first-level directory, ignoring case, e.g.
     * "/sdcard" but not "/sdcard/Pandread".
     */
    private boolean isRootDir() {

        return currentDir.getAbsolutePath().equalsIgnoreCase(ROOT_PREFIX);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;

        // While busy, every key, including back, is consumed, and the only action taken is
        // clearing the sorter cache.
        if (busy) {// 检查是否在执行文件操作
            fileHelper.clearSorterCache();

            handled = true;

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {// back
            onBackAction(false);
            handled = true;

        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 989, both result 45 and result 82 forward the returned extras plus
        // selectedPaths as "fileList" to TextViewerActivity. Result 82 also adds the "from" and
        // "autosplitstring" entries. These branches read data.getExtras(), so data must not be
        // null for them.
        if (requestCode == 989) {

            if (resultCode == 45) {
                Bundle bundle = data.getExtras();
                bundle.putStringArrayList("fileList", selectedPaths);
                Intent intent = new Intent(this, TextViewerActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            } else if (resultCode == 82) {
                Bundle bundle = data.getExtras();
                bundle.putStringArrayList("fileList", selectedPaths);
                bundle.putString("from", "filebrowser");
                bundle.putString("autosplitstring", "autosplit");
                Intent intent = new Intent(this, TextViewerActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(this, TextViewerActivity.class);
                intent.putExtras(data);
                intent.putExtra("from", "filebrowser");
                intent.putExtra("sectOffset", 0);

                startActivity(intent);
            }
        } else if (requestCode == 10010) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(this, TextViewerActivity.class);
                intent.putExtras(data);
                intent.putExtra("from", "filebrowser");
                intent.putExtra("sectOffset", 0);
                startActivity(intent);

            }
        }
    }


    /**
     * Returns true only when currentDir ends with ROOT_DIR_PATH and the name is one of the exact
     * listed names, or starts with "readme" in any case. Each else-if belongs to the inner if, so
     * the whole chain depends on the directory check.
     */
    private boolean isSpecialDir(String folderName) {
        boolean specialDir = false;
        if (currentDir.getAbsolutePath().endsWith(ROOT_DIR_PATH))
            if (folderName.equals("Images"))
                specialDir = true;
            else if (folderName.equals("RSS"))
                specialDir = true;
            else if (folderName.equals("TXT"))
                specialDir = true;
            else if (folderName.equals("covers"))
                specialDir = true;
            else if (folderName.equals("download"))
                specialDir = true;
            else if (folderName.toLowerCase().startsWith("readme"))
                specialDir = true;

        return specialDir;
    }

    /**
     * isCancel 是否需要直接取消整页退出
     */
    void onBackAction(boolean isCancel) {
        // Any search state counts here: a pending search, active results, or a visible search
        // panel. All of it is reset before openPath so the normal branch reopens lastFile.
        if (searchPending || searchMode || (searchPanel != null && searchPanel.getVisibility() == View.VISIBLE)) { // 智能搜索模式

            if (searchPanel != null && searchPanel.getVisibility() == View.VISIBLE) {
                hideSearchPanel();
            }
            setTopButton(false);
            searchPending = false;
            searchMode = false;

            titleLabel.setText(R.string.local_directory_title);

            openPath(lastFile);//返回到上一次的目录

        } else {
            if (isCancel) {
                finish();
            } else {
                goBack();//可以在文件目录中向父目录依次退出。
            }
        }
    }

    /*
     * 更新窗口后, 更新可见区域内的listview内容
	 *
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Re-applies the list's current selection each time the window focus changes.
        listView.setSelection(listView.getSelectedItemPosition());
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (downloadBound) {

            // The final argument is true only when the download store reports no tasks.
            ServiceController.getInstance().unbindService(getApplicationContext(),
                    DownloadManagerService.class, downloadListener,
                    !BookDatabase.getDownloadStore().hasTasks());
        }

    }


    /**
     * true turns the top-right view into the red sort button; false restores the import icon with
     * empty text.
     */
    void setTopButton(boolean isSearching) {
        if (isSearching) {
            rightView.setVisibility(View.VISIBLE);
            rightView.setBackgroundResource(R.drawable.btn_red_selector);
            rightView.setText(getString(R.string.menu_sort1));
        } else {
            rightView.setBackgroundResource(R.drawable.shelf_import_book_selector);
            rightView.setVisibility(View.VISIBLE);
            rightView.setText("");
        }
    }


    /**
     * On the first call, this looks up the panel views, wires their clicks, and loads typeLabels
     * and sizeLabels. searchTypeIndex and searchSizeIndex must stay within those arrays. The
     * slide-in animation is created once and reused.
     */
    final void showSearchPanel() {
        titleLabel.setText(R.string.smart_search_label);

        if (searchPanel == null) {
            typeLabels = getResources().getStringArray(R.array.list_whole_search);
            sizeLabels = getResources().getStringArray(R.array.search_file_size_tip);

            // 创建智能搜索面板
            searchPanel = this.findViewById(R.id.search_panel);
            searchInput = (EditText) findViewById(R.id.search_content_tv);
            smartSearchButton = (Button) findViewById(R.id.smart_search_btn);
            fileTypeText = (TextView) findViewById(R.id.file_type_tv);
            fileSizeText = (TextView) findViewById(R.id.file_size_tv);

            smartSearchButton.setOnClickListener(buttonClickListener);
            fileTypeText.setOnClickListener(buttonClickListener);
            fileSizeText.setOnClickListener(buttonClickListener);
        }

        if (searchPanelInAnim == null) {
            searchPanelInAnim = AnimationUtils.loadAnimation(self, R.anim.in_from_right);
            searchPanelInAnim.setAnimationListener(new SearchPanelAnimListener(this));
        }

        fileTypeText.setText(typeLabels[searchTypeIndex]);
        fileSizeText.setText(sizeLabels[searchSizeIndex]);


        searchPanel.setVisibility(View.VISIBLE);
        searchPanel.startAnimation(searchPanelInAnim);
    }

    /**
     * showSearchPanel must have run first, since searchPanel is only looked up there. The panel is
     * set to GONE before the out animation starts.
     */
    final void hideSearchPanel() {
        if (searchPanelOutAnim == null) {
            searchPanelOutAnim = AnimationUtils.loadAnimation(self, R.anim.out_to_right);
            searchPanelOutAnim.setAnimationListener(new AnimationStartListener(this));
        }
        searchPanel.setVisibility(View.GONE);
        searchPanel.startAnimation(searchPanelOutAnim);


    }

    /**
     * Views are looked up once. A new 400 ms fade-in is created on each call, while the jump-in
     * animation is reused. The result line starts at a count of 0 with the current type label.
     */
    final void showSearching() {
        if (searchingPanel == null) {
            searchingPanel = this.findViewById(R.id.searching_panel);
            searchingContent = this.findViewById(R.id.searching_panel_content);
            searchingMessage = (TextView) findViewById(R.id.message_searching);
            resultMessage = (TextView) findViewById(R.id.message_result);
            searchProgress = (ProgressBar) findViewById(R.id.message_progress);
            cancelButton = (Button) findViewById(R.id.cancel_btn);

            cancelButton.setOnClickListener(buttonClickListener);
        }

        if (searchingInAnim == null)
            searchingInAnim = AnimationUtils
                    .loadAnimation(self, R.anim.show_jump_bottom_anim);

        Animation fadeIn = AnimationUtils.loadAnimation(self, R.anim.fade_in);

        fadeIn.setDuration(400L);

        searchingPanel.startAnimation(fadeIn);
        searchingPanel.setVisibility(View.VISIBLE);
        searchingContent.startAnimation(searchingInAnim);
        searchingContent.setVisibility(View.VISIBLE);

        String suffix = searchTypeIndex > 0 ? typeLabels[searchTypeIndex] : getString(R.string.file);

        resultMessage.setText(getString(R.string.title_hint_result, 0, suffix));

    }

    /**
     * showSearching must have run first so the views exist. The fade-out carries
     * SearchingOutAnimListener, and both views are set to GONE as their animations start.
     */
    final void hideSearching() {
        if (searchingOutAnim == null)
            searchingOutAnim = AnimationUtils.loadAnimation(self,
                    R.anim.hide_jump_bottom_anim);

        searchingContent.setVisibility(View.GONE);
        searchingContent.startAnimation(searchingOutAnim);

        Animation fadeOut = AnimationUtils.loadAnimation(self, R.anim.fade_out);
        fadeOut.setAnimationListener(new SearchingOutAnimListener(this));
        fadeOut.setDuration(400L);

        searchingPanel.startAnimation(fadeOut);
        searchingPanel.setVisibility(View.GONE);

    }
}
