/*
 * Runs the bookshelf edit panel for one shelf item. enterEdit shows a single book's name editor,
 * cover picker and push toggle, or for a folder item a grid of its children. showFolder shows a
 * grid of a folder's books with navigation buttons. exitEdit reports the chosen cover through
 * saveCover, clears the shared state and hides the views. The methods share editItem, editView,
 * the cover indices and folderAdapter, all held on the panel. setItemHeight, setColumnCount and
 * setCallback must run before any of these methods, because the adapters divide by columnCount and
 * the commit paths call the callback.
 */
package com.tormelin.bookshelf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AdaptConfig;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.bookread.bookinfo.ReaderOptions;
import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.SearchClearHelper;
import com.tormelin.common.view.WordLimitWatcher;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.push.PushManager;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookShelfEditPanel
{
    /**
     * Reports the outcome of an edit to the host. In this class, saveCover passes the chosen cover
     * through onBookMoved, and commitRename asks onRenameCommit whether the new name took effect.
     */
    public interface EditCallback
    {
        void onBookSelected(BookshelfItem item);

        /**
         * saveCover passes selectedCover - 1 as targetIndex, so cover cell 3 arrives as 2 and the
         * original-image cell 0 arrives as -1.
         */
        void onBookMoved(BookshelfItem item, int targetIndex);

        /**
         * A true result makes commitRename keep the new name and rebind the item view. A false
         * result puts the previous name back on the label.
         */
        boolean onRenameCommit(View editView, String name);

        void onFolderNameChanged(String newName);

        void onPanelClick(View editView);
    }

    BookShelfActivity activity;

    /**
     * The shelf cell view of the item being edited. refreshItemView rebinds it after a rename, and
     * showPlainList writes the selection badge into it, so it must be non-null during a folder
     * edit. exitEdit sets it back to null.
     */
    View editView;

    /**
     * The item under edit. It is null outside an edit session: enterEdit and setEditItem set it,
     * and exitEdit clears it after saveCover has read it.
     */
    BookshelfItem editItem;

    /**
     * The last accepted name. commitRename compares the typed text with it to skip unchanged
     * names, and writes it back to the label when the callback refuses a rename.
     */
    private String editName;

    /**
     * The single child of coverScroll, holding one cell per cover choice. Cell i pairs with child
     * i of coverHintLayout, and bindCoverHints relies on that matching order.
     */
    ViewGroup coverContainer = null;

    ViewGroup coverHintLayout;

    HorizontalScrollView coverScroll;

    /**
     * Index of the chosen cell in coverContainer. Cell 0 is the book's own cover image; any cell i
     * > 0 stands for cover mode i - 1. The value is -1 until a book edit sets it.
     */
    int selectedCover = -1;

    /**
     * The value selectedCover had when the book edit began. Outside list mode, saveCover reports
     * nothing when the two still match.
     */
    private int originalCover = -1;

    /**
     * Both list views are given a height of twice this value, so a list shown before setItemHeight
     * is called gets a height of zero.
     */
    private int itemHeight = 0;

    /**
     * Number of cells per row in both adapters. getCount divides by it, so it must be non-zero
     * before a list is shown.
     */
    private int columnCount = 0;

    private ViewGroup editMainView;

    private View contentView;

    /**
     * Created lazily by showPlainList and set to null by exitEdit. refreshList dereferences it
     * without a null check.
     */
    private FileListAdapter folderAdapter;

    EditCallback callback;

    View.OnClickListener addFolderListener = new ShowDialogClickListener(this);

    View.OnClickListener toHomeListener = new NavigateRootClickListener(this);

    View.OnClickListener upLevelListener = new ParentFolderClickListener(this);

    /**
     * How many of the edited folder's children are also in activity.selectedBooks. showPlainList
     * recounts it on every call.
     */
    int selectedCount = 0;

    /**
     * Each listener below is built once per panel and given this panel, so they act on whatever
     * item is being edited when they fire.
     */
    private View.OnClickListener editTopListener = new EditToggleClickListener(this);

    private View.OnClickListener editMainListener = new NoOpClickListener(this);

    private View.OnClickListener shortcutListener = new OpenFileClickListener(this);

    private View.OnClickListener coverClickListener = new PageSelectClickListener(this);

    /**
     * Looks up the edit root once. The activity's layout must already be set at this point, or
     * editMainView stays null and the book-edit path fails later.
     */
    public BookShelfEditPanel(BookShelfActivity activity)
    {
        this.activity = activity;
        editMainView = (ViewGroup) activity.findViewById(R.id.shelf_edit_main_view);
    }

    public void setItemHeight(int itemHeight)
    {
        this.itemHeight = itemHeight;
    }

    public void setColumnCount(int columnCount)
    {
        this.columnCount = columnCount;
    }

    public View getEditView()
    {
        return editView;
    }

    /**
     * Shows the editor for one shelf item. A book gets the cover picker and push panel; any other
     * item gets a grid of its children. The top bar, name views and panel are then animated in.
     */
    public void enterEdit(BookshelfItem item, View view)
    {
        this.editItem = item;
        this.editView = view;

        // editName has to be set before initEditName, which puts it on both the label and the
        // editor.
        editName = getDisplayName(editItem);
        initEditName();

        if (editItem.isBook())
        {
            // coverScroll is only assigned on the book path. showFolder and showPlainList
            // therefore check it for null, since a folder may be edited before any book.
            coverScroll = (HorizontalScrollView) editMainView.findViewById(R.id.container_view_edit_cover);
            initCoverEdit();
            initPushPanel();
        }
        else
        {
            // showPlainList reads editItem.getChildren() and editView, both assigned just above.
            showPlainList();
        }

        // Hides the empty-folder hint that showFolder may have left visible.
        activity.findViewById(R.id.no_book).setVisibility(View.GONE);
        // 动画显示
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        anim.setDuration(600);
        activity.findViewById(R.id.shelf_edit_main_view).startAnimation(anim);
        activity.findViewById(R.id.shelf_edit_main_view).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.edit_book_top).startAnimation(anim);
        activity.findViewById(R.id.edit_book_top).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.title_bg).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.add_foder).setVisibility(View.GONE);
        activity.findViewById(R.id.up_level).setVisibility(View.GONE);
        activity.findViewById(R.id.to_home).setVisibility(View.GONE);
        activity.findViewById(R.id.title_bg_center).setVisibility(View.VISIBLE);
        Animation bottomanim = AnimationUtils.loadAnimation(activity, R.anim.in_from_bottom);
        bottomanim.setDuration(300);
        activity.findViewById(R.id.edit_panel).startAnimation(bottomanim);
        activity.findViewById(R.id.edit_panel).setVisibility(View.VISIBLE);
        Animation editanim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        editanim.setDuration(600);
        activity.findViewById(R.id.edit_book_top).startAnimation(editanim);
        activity.findViewById(R.id.edit_book_top).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.shelf_edit_main_view).setVisibility(View.VISIBLE);
        // Listeners are bound again on every entry because showFolder binds the same views too.
        activity.findViewById(R.id.edit_book_top).setOnClickListener(editTopListener);
        ((EditText) activity.findViewById(R.id.edit_view)).setText(editName);
        activity.findViewById(R.id.shelf_edit_main_view).setOnClickListener(editMainListener);
        activity.findViewById(R.id.btn_create_book_shortcut).setOnClickListener(shortcutListener);
        ((EditText) activity.findViewById(R.id.edit_view)).setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.book_edit_name)).setVisibility(View.VISIBLE);
    }

    /**
     * Shows a folder's books as a cover grid with a create-folder button. When isRoot is false, it
     * also shows up-level and home buttons. Cover, push and name controls are hidden, and a new
     * CoverGridAdapter is built on each call.
     */
    public void showFolder(List<BookshelfItem> folderBooks, boolean isRoot)
    {

        // 隐藏封面相关控件
        if (coverScroll != null)
        {
            coverScroll.setVisibility(View.GONE);
        }
        if (editMainView != null)
        {
            editMainView.findViewById(R.id.panel_push_book_shelf).setVisibility(View.GONE);
        }
        activity.findViewById(R.id.cover_edit_hint_layout).setVisibility(View.GONE);
        activity.findViewById(R.id.title_text).setVisibility(View.GONE);
        activity.findViewById(R.id.title_text_bg).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.title_bg_center).setVisibility(View.GONE);
        activity.findViewById(R.id.title_bg).setVisibility(View.GONE);
        activity.findViewById(R.id.add_foder).setVisibility(View.VISIBLE);

        if (!isRoot)
        {
            activity.findViewById(R.id.up_level).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.up_level).setOnClickListener(upLevelListener);
            activity.findViewById(R.id.to_home).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.to_home).setOnClickListener(toHomeListener);
        }
        else
        {
            activity.findViewById(R.id.up_level).setVisibility(View.GONE);
            activity.findViewById(R.id.to_home).setVisibility(View.GONE);
        }
        activity.findViewById(R.id.add_foder).setOnClickListener(addFolderListener);
        activity.findViewById(R.id.btn_create_book_shortcut).setVisibility(View.GONE);
        // folderBooks must not be null: the adapter keeps the reference as given, and
        // folderBooks.size() is read below.
        CoverGridAdapter adapter = new CoverGridAdapter();
        adapter.setBooks(folderBooks);
        ListView fileList = (ListView) activity.findViewById(R.id.folder_file_list);

        fileList.setAdapter(adapter);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) fileList.getLayoutParams();
        // Two rows tall. For example, an itemHeight of 300px gives a 600px list.
        param.height = itemHeight * 2;
        param.width = LinearLayout.LayoutParams.FILL_PARENT;
        fileList.setLayoutParams(param);
        activity.findViewById(R.id.folder_file_list).setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        anim.setDuration(600);
        activity.findViewById(R.id.shelf_edit_main_view).startAnimation(anim);
        activity.findViewById(R.id.shelf_edit_main_view).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.edit_book_top).startAnimation(anim);
        activity.findViewById(R.id.edit_book_top).setVisibility(View.VISIBLE);
        Animation bottomanim = AnimationUtils.loadAnimation(activity, R.anim.in_from_bottom);
        bottomanim.setDuration(300);
        activity.findViewById(R.id.edit_panel).startAnimation(bottomanim);
        activity.findViewById(R.id.edit_panel).setVisibility(View.VISIBLE);
        Animation editanim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        editanim.setDuration(600);
        activity.findViewById(R.id.edit_book_top).startAnimation(editanim);
        activity.findViewById(R.id.edit_book_top).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.shelf_edit_main_view).setVisibility(View.VISIBLE);
        // For an empty folder, the no_book hint takes over the list's layout params so it fills
        // the same space, and the list is hidden.
        if (folderBooks.size() == 0)
        {
            activity.findViewById(R.id.no_book).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.no_book).setLayoutParams(param);
            fileList.setVisibility(View.GONE);
        }
        else
        {
            activity.findViewById(R.id.no_book).setVisibility(View.GONE);
            fileList.setVisibility(View.VISIBLE);
        }
        // The name editor and label are hidden below, since this view renames nothing.
        activity.findViewById(R.id.edit_book_top).setOnClickListener(editTopListener);
        ((EditText) activity.findViewById(R.id.edit_view)).setVisibility(View.GONE);
        ((TextView) activity.findViewById(R.id.book_edit_name)).setVisibility(View.GONE);
        activity.findViewById(R.id.shelf_edit_main_view).setOnClickListener(editMainListener);
        activity.findViewById(R.id.btn_create_book_shortcut).setOnClickListener(shortcutListener);
    }

    /**
     * Builds, but does not show, the new-folder dialog. The caller is responsible for showing it.
     * The confirm button's listener receives the name field, and the cancel listener receives the
     * same field.
     */
    final Dialog createFolderDialog()
    {// 显示创建文件夹对话框
        LinearLayout linealayout = (LinearLayout) View.inflate(activity,
                R.layout.createfolderview, null);
        EditText editText = (EditText) linealayout.findViewById(R.id.newfoldername);
        // Asks for the keyboard on the name field before the dialog is created.
        AppHelper.forceShowKeyboard(activity, editText, true);
        if (AdaptConfig.getInstance().isChinaMobileMmEnabled())
        {
            // Under this configuration flag, names are capped at 255 characters by
            // WordLimitWatcher, matching the rename editor in initEditName.
            editText.addTextChangedListener(new WordLimitWatcher(editText, 255));
        }

        DialogBuilder.Builder dialogBuilder = new DialogBuilder.Builder(activity);
        dialogBuilder.setTitle(R.string.new_group);
        dialogBuilder.setView(linealayout);

        dialogBuilder.setPositiveButton(R.string.common_btn_confirm, new RenameDialogClickListener(this, editText));

        dialogBuilder.setNegativeButton(R.string.cancel, new HideKeyboardClickListener(this, editText));

        return dialogBuilder.create();
    }

    /** True while the panel's show or hide animation runs. */
    public boolean isAnimating()
    {
        Animation anim = activity.findViewById(R.id.shelf_edit_main_view).getAnimation();
        return anim != null && anim.hasStarted() && !anim.hasEnded();
    }

    /** A folder was picked in the move panel: asks before the selected books go into it. */
    public void enterDirectory(String path)
    {
        // The dialog only asks for confirmation; the listener attached to it receives the path.
        showMoveDialog(path);
    }

    public boolean isEditShowing()
    {
        return activity.findViewById(R.id.shelf_edit_main_view).getVisibility() == View.VISIBLE;
    }

    /**
     * Only initCoverEdit makes the shortcut button visible, while showFolder and showPlainList
     * hide it. A visible button while the panel shows therefore means a single book's cover is
     * being edited.
     */
    public boolean isCoverEditMode()
    {
        return isEditShowing() && activity.findViewById(R.id.btn_create_book_shortcut).getVisibility() == View.VISIBLE;
    }

    /**
     * Prepares the cover picker for editItem and works out which cell starts selected.
     */
    private void initCoverEdit()
    {
        coverScroll.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.title_text).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.title_text_bg).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.folder_file_list).setVisibility(View.GONE);
        activity.findViewById(R.id.btn_create_book_shortcut).setVisibility(View.VISIBLE);
        // The cover panel is inflated into coverScroll only on the first book edit; later edits
        // reuse the same child.
        if (coverScroll.getChildCount() == 0)
        {
            coverContainer = (ViewGroup) View.inflate(activity, R.layout.shelf_edit_cover_panel_layout, null);
            coverScroll.addView(coverContainer);
        }
        else
        {
            coverContainer = (ViewGroup) coverScroll.getChildAt(0);
        }
        coverHintLayout = (ViewGroup) activity.findViewById(R.id.cover_edit_hint_layout);
        coverScroll.setVisibility(View.VISIBLE);
        editMainView.setVisibility(View.VISIBLE);
        coverHintLayout.setVisibility(View.GONE);
        // 选中原本的封面
        BookShelfImageView orginalCover = (BookShelfImageView) coverContainer.findViewById(R.id.shelf_book_originl_cover);
        ImageView orginalHint = (ImageView) coverHintLayout.findViewById(R.id.hint_select_drfault);
        // editItem.hash is used as the path of the book's own cover image. Cell 0 is shown only
        // when that file exists.
        String path = editItem.hash;
        if (path != null && (new File(path)).exists())
        {
            ((View) orginalCover.getParent()).setVisibility(View.VISIBLE);
            orginalCover.setVisibility(View.VISIBLE);
            Bitmap b = CoverCache.getInstance().loadBitmap(path);
            if (b != null)
            {
                orginalCover.setImageBitmap(b);
            }
            orginalHint.setVisibility(View.VISIBLE);
            // A book without a cover mode starts on cell 0, its own image. Otherwise the mode is
            // shifted by one: mode 2 selects cell 3.
            if (CoverCache.getInstance().isNotCover(editItem))
            {
                originalCover = 0;
            }
            else
            {
                originalCover = CoverCache.getInstance().getCoverMode(editItem) + 1;
            }
        }
        else
        {
            orginalCover.setVisibility(View.GONE);
            ((View) orginalCover.getParent()).setVisibility(View.GONE);
            orginalHint.setVisibility(View.GONE);

            // Cell 0 is hidden here, so a mode of -1 (which sums to 0) must not select it. The
            // value is moved to 1, the first built-in cover.
            originalCover = CoverCache.getInstance().getCoverMode(editItem) + 1;
            if (originalCover == 0)
            {
                originalCover = 1;
            }

        }
        // Both indices start equal so saveCover can tell whether the user changed anything.
        selectedCover = originalCover;

        // bindCoverHints has to run after selectedCover is set, because it marks that cell as
        // selected.
        bindCoverHints();

        scrollToSelected();
    }

    /**
     * Sets up the push toggle for a book. It is shown only for book files whose options pass the
     * check below, and hidden in every other case.
     */
    private void initPushPanel()
    {
        if (editItem != null && editMainView != null)
        {
            View panelView = editMainView.findViewById(R.id.panel_push_book_shelf);
            if (BookCacheHelper.isBookFile(editItem.path))
            {
                boolean pushEnabled = false;
                panelView.setVisibility(View.GONE);
                ReaderOptions op = BookCacheHelper.toShelfItem(editItem.path);
                // The push panel is only set up for shelf items whose ReaderOptions index is 5 and
                // whose url is not excluded. In every other case for a book file, the panel stays
                // hidden.
                if (op != null && op.index == 5)
                {
                    if (!PushManager.isExcluded(op.url))
                    {
                        panelView.setVisibility(View.VISIBLE);
                        ReaderOptions pushInfo = PushManager.getPushInfo(op.url);
                        boolean existPushInfo = pushInfo != null;
                        // With no stored push info, the options' fontSize is zeroed before they
                        // reach the toggle listener.
                        if (!existPushInfo)
                        {
                            op.fontSize = 0;
                        }
                        // The toggle starts on when there is no stored push info, or when the
                        // stored info has autoScroll set.
                        if (!existPushInfo || pushInfo.autoScroll)
                        {
                            pushEnabled = true;
                        }
                        boolean defaultShowPage = existPushInfo && pushInfo.showPageNumber;
                        View btnPush = editMainView.findViewById(R.id.btn_push_shelf);
                        btnPush.setSelected(pushEnabled);
                        // One listener serves both the whole panel and the button, so a tap on
                        // either one toggles the same state.
                        View.OnClickListener pushToggleListener = new PushToggleClickListener(this, btnPush, op);
                        editMainView.findViewById(R.id.panel_push_book_shelf).setOnClickListener(pushToggleListener);
                        btnPush.setOnClickListener(pushToggleListener);
                    }
                }
            }
            else
            {
                panelView.setVisibility(View.GONE);
            }
            // Runs on every branch, including non-book files.
            adjustPushLabel();
        }
    }

    /**
     * Shows the children of a folder item in a grid and updates the item's selection badge.
     * editItem and editView must both be set before calling.
     */
    public void showPlainList()
    {
        if (coverScroll != null)
        {
            coverScroll.setVisibility(View.GONE);
        }
        if (editMainView != null)
        {
            editMainView.findViewById(R.id.panel_push_book_shelf).setVisibility(View.GONE);
        }
        activity.findViewById(R.id.cover_edit_hint_layout).setVisibility(View.GONE);
        activity.findViewById(R.id.title_text).setVisibility(View.GONE);
        activity.findViewById(R.id.title_text_bg).setVisibility(View.GONE);
        activity.findViewById(R.id.btn_create_book_shortcut).setVisibility(View.GONE);

        // The adapter is kept for the rest of the edit session so refreshList can update it;
        // exitEdit drops it.
        if (folderAdapter == null)
        {
            folderAdapter = new FileListAdapter();
        }
        List<BookshelfItem> books = editItem.getChildren();
        folderAdapter.setBooks(books);
        selectedCount = 0;
        // For example, with 5 children of which 2 are in activity.selectedBooks, the badge shows
        // "2".
        for (int i = 0; i < books.size(); i++)
        {
            if (activity.selectedBooks.contains(books.get(i)))
                selectedCount++;
        }
        if (selectedCount != 0)
        {
            editView.findViewById(R.id.select_count).setVisibility(View.VISIBLE);
            ((TextView) editView.findViewById(R.id.select_count)).setText(selectedCount + "");
        }
        else
        {
            // With nothing selected, the badge is hidden and emptied so old text does not remain.
            editView.findViewById(R.id.select_count).setVisibility(View.GONE);
            ((TextView) editView.findViewById(R.id.select_count)).setText("");
        }

        ListView fileList = (ListView) activity.findViewById(R.id.folder_file_list);
        fileList.setAdapter(folderAdapter);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) fileList.getLayoutParams();
        param.height = itemHeight * 2;
        param.width = LinearLayout.LayoutParams.FILL_PARENT;
        fileList.setLayoutParams(param);
        activity.findViewById(R.id.folder_file_list).setVisibility(View.VISIBLE);
    }

    /**
     * Rebinds the folder grid with editItem's current children. folderAdapter must exist, which
     * means showPlainList has run since the last exitEdit.
     */
    public void refreshList()
    {
        if (editItem != null && editItem.isShelfItem())
        {
            ArrayList<BookshelfItem> books = editItem.getChildren();
            folderAdapter.setBooks(books);
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 封面编辑显示时，滚动至选择的封面
     */
    private void scrollToSelected()
    {
        // The range check keeps the initial -1 and out-of-range indices from scrolling.
        int selectCount = coverContainer.getChildCount();
        if (selectedCover >= 0 && selectedCover < selectCount)
        {
            // Posted so the scroll runs after coverScroll has laid out its children and their
            // positions are known.
            coverScroll.post(new ScrollToSelectedRunnable(this));
        }
    }

    /**
     * 初始化封面编辑提示
     */
    private void bindCoverHints()
    {
        // Cell 0 is the book's own image, so cell i takes name i - 1 from the array: cell 3 is
        // labelled coverNames[2].
        String[] coverNames = ApplicationInit.appContext.getResources().getStringArray(R.array.book_cover_name_list);
        int selectCount = coverContainer.getChildCount();
        BookShelfImageView hintImage;
        for (int i = 0; i < selectCount; i++)
        {
            // Each hint is reset to normal and hidden first. Only visible cells are then marked,
            // named, tagged with their index and given the click listener.
            hintImage = (BookShelfImageView) ((ViewGroup) coverContainer.getChildAt(i)).getChildAt(0);
            ((View) coverHintLayout.getChildAt(i)).setBackgroundResource(R.drawable.hint_normal);
            ((View) coverHintLayout.getChildAt(i)).setVisibility(View.GONE);
            if (hintImage.getVisibility() != View.GONE)
            {
                if (selectedCover == i)
                {
                    ((View) coverHintLayout.getChildAt(i)).setBackgroundResource(R.drawable.hint_selected);
                    hintImage.setSelected(true);
                }
                else
                {
                    hintImage.setSelected(false);
                }

                hintImage.setTouchEffectEnable(false);
                if (i != 0)
                    hintImage.setText(coverNames[i - 1]);
                // The tag carries the cell index for the shared cover click listener.
                hintImage.setTag(new Integer(i));
                hintImage.setOnClickListener(coverClickListener);
                hintImage.invalidate();
            }
            // The second-to-last cell holds the custom cover from editItem.extraB. It is shown
            // with that image when extraB is non-empty, and hidden otherwise.
            if (i == selectCount - 2)
            {
                if (!TextUtils.isEmpty(editItem.extraB))
                {
                    ((View) coverContainer.getChildAt(i)).setVisibility(View.VISIBLE);
                    hintImage.setImageDrawable(CoverCache.getInstance().loadScaledCover(editItem.extraB));
                }
                else
                {
                    ((View) coverContainer.getChildAt(i)).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Refreshes the custom-cover cell (second to last) while the panel is visible. It needs
     * coverContainer from a book edit. When extraB is set, performClick selects that cell through
     * the listener bound in bindCoverHints.
     */
    public void applyDefaultCover()
    {
        if (activity.findViewById(R.id.shelf_edit_main_view).getVisibility() == View.VISIBLE)
        {
            int selectCount = coverContainer.getChildCount();
            BookShelfImageView hintImage = (BookShelfImageView) ((ViewGroup) coverContainer.getChildAt(selectCount - 2)).getChildAt(0);
            if (!TextUtils.isEmpty(editItem.extraB))
            {
                ((View) coverContainer.getChildAt(selectCount - 2)).setVisibility(View.VISIBLE);
                hintImage.setImageDrawable(CoverCache.getInstance().getCoverDrawable(editItem));
                hintImage.performClick();
            }
            else
            {
                ((View) coverContainer.getChildAt(selectCount - 2)).setVisibility(View.GONE);
            }
        }
    }

    public void setEditItem(BookshelfItem item)
    {
        this.editItem = item;
    }

    /**
     * Leaves edit mode. The activity's list is refreshed only in list mode, for a folder item,
     * while touch is not suppressed. Touch suppression is then cleared and the chosen cover is
     * saved before the item references are cleared. animate controls only the panel and the top
     * bar; the main view fades out in every case.
     */
    public void exitEdit(boolean animate)
    {
        if (activity.isListMode() && editItem != null && editItem.isFolder() && !activity.isSuppressTouch())
            activity.refreshList();
        activity.setSuppressTouch(false);
        // saveCover reads editItem, so it must run before the field is set to null on the next
        // line.
        saveCover();
        editItem = null;
        editView = null;
        folderAdapter = null;
        Animation editanim = AnimationUtils.loadAnimation(activity, R.anim.out_to_bottom);
        editanim.setDuration(300);
        activity.findViewById(R.id.edit_panel).clearAnimation();
        if (animate)
        	activity.findViewById(R.id.edit_panel).startAnimation(editanim);
        activity.findViewById(R.id.edit_panel).setVisibility(View.GONE);
        Animation editanim1 = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        editanim1.setDuration(600);
        activity.findViewById(R.id.edit_book_top).clearAnimation();
        if (animate)
        	activity.findViewById(R.id.edit_book_top).startAnimation(editanim1);
        activity.findViewById(R.id.edit_book_top).setVisibility(View.GONE);
        activity.findViewById(R.id.shelf_edit_main_view).clearAnimation();
        activity.findViewById(R.id.shelf_edit_main_view).startAnimation(editanim1);
        activity.findViewById(R.id.shelf_edit_main_view).setVisibility(View.GONE);
    }

    /**
     * Reports the chosen cover, but only when a callback is set and a book is under edit. An
     * unchanged choice is skipped outside list mode; in list mode it is reported anyway.
     */
    final void saveCover()
    {
        if (callback != null && editItem != null && editItem.isBook())
        {
            if (selectedCover == originalCover && !activity.isListMode())
            {
                return;
            }
            boolean overrided = CoverCache.getInstance().hasCoverFile(editItem);
            // On either branch the index passed is selectedCover - 1: cell 3 gives 2, and cell 0
            // gives -1.
            if (overrided)
            {
                if (selectedCover == 0)
                {
                    callback.onBookMoved(editItem, -1);
                }
                else
                {
                    callback.onBookMoved(editItem, selectedCover - 1);
                }
            }
            else
            {
                callback.onBookMoved(editItem, selectedCover - 1);
            }
        }
    }

    /**
     * Sets up the name label and the hidden editor row for editItem. Tapping the label starts a
     * rename, and the keyboard's action key on the editor is routed to its own listener.
     */
    private void initEditName()
    {
        activity.findViewById(R.id.edit_with_clean).setVisibility(View.GONE);
        EditText editview = (EditText) activity.findViewById(R.id.edit_view);

        if (AdaptConfig.getInstance().isChinaMobileMmEnabled())
        {
            editview.addTextChangedListener(new WordLimitWatcher(editview, 255));
        }

        TextView nameview = (TextView) activity.findViewById(R.id.book_edit_name);
        // When payEnabledFlag is set, the name goes through configHolder.convert before display,
        // on both the label and the editor.
        nameview.setText(AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(editName) : editName);
        nameview.setVisibility(View.VISIBLE);
        editview.setText(AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(editName) : editName);
        // The editor row is made INVISIBLE rather than GONE, so it keeps its space; beginRename
        // animates it in later.
        activity.findViewById(R.id.edit_with_clean).setVisibility(View.INVISIBLE);
        SearchClearHelper.bindClearButton(activity.findViewById(R.id.edit_with_clean));
        // Only a file that fails the isNdFile check gets a white label; one that passes gets gray.
        if (!AppHelper.isNdFile(editItem.toFile()))
        {
            nameview.setTextColor(activity.getResources().getColor(R.color.white));
        }
        else
        {
            nameview.setTextColor(activity.getResources().getColor(R.color.common_gray));
        }

        nameview.setOnClickListener(new RenameClickListener(this));

        editview.setOnEditorActionListener(new KeyboardDoneListener(this));
    }


    private boolean isSupportedFormat()
    {
        // The check ignores case, so "BOOK.NDB" is rejected as well.
        return !editItem.path.toLowerCase().endsWith(".ndl") && !editItem.path.toLowerCase().endsWith(".ndb");
    }

    /**
     * Ends a rename. Typed text replaces the label only when it is non-empty. When the editor row
     * is showing, the keyboard is hidden and the row shrinks horizontally about its centre over
     * 200ms. The callback is asked only when the name changed, and it must be set at that point.
     */
    final void commitRename()
    {
        View editWithClean = activity.findViewById(R.id.edit_with_clean);
        TextView nameview = (TextView) activity.findViewById(R.id.book_edit_name);
        EditText editview = (EditText) editWithClean.findViewById(R.id.edit_view);

        String newName = editview.getText().toString();
        if (!TextUtils.isEmpty(newName))
        {
            nameview.setText(newName);
        }
        nameview.setVisibility(View.VISIBLE);

        if (editWithClean.getVisibility() == View.VISIBLE)
        {
            AppHelper.hideSoftInput(editWithClean.findViewById(R.id.edit_view));

            ScaleAnimation animation = new ScaleAnimation(1, 0.01f, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setFillAfter(false);
            animation.setInterpolator(activity, android.R.anim.accelerate_interpolator);
            animation.setAnimationListener(new EditFocusAnimationListener(this, editWithClean));
            editWithClean.startAnimation(animation);

            // Empty or unchanged text never reaches the callback. For example, typing the current
            // name again changes nothing.
            if (!TextUtils.isEmpty(newName) && !newName.equals(editName))
            {
                boolean renameSucceed = callback.onRenameCommit(editView, (String) nameview.getText());
                if (renameSucceed)
                {
                    editName = (String) nameview.getText();
                    refreshItemView();
                }
                else
                {
                    nameview.setText(editName);
                }
            }
        }

    }

    /**
     * Rebinds the edited cell after a successful rename. The name label, the cover text and the
     * cell's ShelfItemTag all get the current editItem and editName.
     */
    private void refreshItemView()
    {
    	BookNameBinder.bindName(editItem, ((TextView) editView.findViewById(R.id.book_name)), calcCoverWidth());

        BookShelfImageView coverView = (BookShelfImageView) editView.findViewById(R.id.shelf_cover);
        coverView.setCurrentBookShelfItem(editItem);
        coverView.setText(editName);

        Object tag = coverView.getTag();
        if (tag instanceof ShelfItemTag)
        {
            ((ShelfItemTag) tag).setItem(editItem);
        }
        coverView.setTag(tag);
        coverView.invalidate();
    }

    /**
     * Starts a rename. The label is hidden and its text is copied into the editor. The editor row
     * grows from 1% to full width only if it is not already visible.
     */
    final void beginRename()
    {
        View editWithClean = activity.findViewById(R.id.edit_with_clean);

        TextView nameview = (TextView) activity.findViewById(R.id.book_edit_name);
        nameview.setVisibility(View.GONE);
        EditText editView = (EditText) editWithClean.findViewById(R.id.edit_view);
        editView.setText(nameview.getText());
        if (editWithClean.getVisibility() != View.VISIBLE)
        {

            ScaleAnimation animation = new ScaleAnimation(0.01f, 1, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setFillAfter(false);
            animation.setInterpolator(activity, android.R.anim.decelerate_interpolator);
            animation.setAnimationListener(new EditFocusAnimationListener(this, editWithClean));
            editWithClean.startAnimation(animation);
        }
    }

    /** 获取图书名称用于显示 */
    public static String getDisplayName(BookshelfItem book)
    {
        if (book == null)
            return "";

        String result;
        if (book.isFolder())
            result = book.name;
        else
        {
            String fileName = book.toFile().getName();
            int index = fileName.lastIndexOf('.');
            if (index > 0)
                fileName = fileName.substring(0, index);
            result = fileName;
        }
        return result;
    }

    public void setCallback(EditCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Shared by all three name bindings in this class, so a name never runs wider than one cover.
     */
    private int calcCoverWidth()
    {
        // The width of one of three columns, after 10dp padding on each side and 6dp space per
        // cell, capped at 110dp. On a 1080px screen at density 3, this gives (1080-60)/3 - 18 =
        // 322, which is under the 330 cap and so kept.
        int width = (activity.getResources().getDisplayMetrics().widthPixels - 
        		AppHelper.dipToPxInt(10.0f) * 2) / 3 - AppHelper.dipToPxInt(6.0f);
        if (width > AppHelper.dipToPixel(110.0f))
            width = (int) AppHelper.dipToPixel(110.0f);
        return width;
    }

    /** 将图书信息绑定到用户界面 */
    public void bindBookItem(View view, BookshelfItem book, int index)
    {
    	BookNameBinder.bindName(book, ((TextView) view.findViewById(R.id.book_name)), calcCoverWidth());

        BookShelfImageView coverView = (BookShelfImageView) view.findViewById(R.id.shelf_cover);

        coverView.setCurrentBookShelfItem(book);
        coverView.setText(getDisplayName(book));

        Object tag = coverView.getTag();
        if (tag instanceof ShelfItemTag)
        {
            ((ShelfItemTag) tag).setIndex(index);
            ((ShelfItemTag) tag).setItem(book);
        }
        else
        {
            coverView.setTag(new ShelfItemTag(index, book, ""));
        }

        if (book.isFolder())
        {
            coverView.loadCover(false);
            coverView.setTextShow(false);
        }
        else
        {
            coverView.setTextShow(true);

            // For a book without a cover mode, a cached bitmap replaces the drawable and hides the
            // title text. Without a cached bitmap, the title stays on the generic drawable.
            if (CoverCache.getInstance().isNotCover(book))
            {
                Bitmap cachedBitmap = CoverCache.getInstance().getCachedBitmap(book, true);
                if (cachedBitmap != null)
                {
                    coverView.setImageBitmap(cachedBitmap);
                    coverView.setTextShow(false);
                }
                else
                {
                    coverView.setImageDrawable(CoverCache.getInstance().getCoverDrawable(book));
                }
            }
            else
            {
                coverView.setImageDrawable(CoverCache.getInstance().getCoverDrawable(book));
                // Books with a cover mode first show the drawable, then get a load request tied to
                // this cover view and item.
                ImageLoadRequest task = new ImageLoadRequest(coverView, null);
                task.setItem(book);
                task.setEnabled(true);
            }
        }
    }

    /**
     * Builds and shows a confirmation with the text in a 20px-left, 10px-other-sides padded view.
     * The confirm listener receives path.
     */
    private void showMoveDialog(final String path)
    {// 移除目录提示对话框

        LinearLayout layout = new LinearLayout(activity);

        layout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(activity);
        textView.setTextColor(activity.getResources().getColor(R.color.common_black));
        textView.setTextSize(20);
        int px = 20;
        textView.setPadding(px, px / 2, px / 2, px / 2);
        textView.setText(R.string.move_hite);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layout.addView(textView, layoutParam);

        DialogBuilder.Builder dialogBuilder = new DialogBuilder.Builder(activity);
        dialogBuilder.setTitle(R.string.move_hite_title);
        dialogBuilder.setView(layout);
        dialogBuilder.setPositiveButton(R.string.common_btn_confirm, new DeleteConfirmListener(this, path));
        dialogBuilder.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
        final Dialog dialog = dialogBuilder.create();
        dialog.show();
    }

    private void adjustPushLabel()
    {
        /* 魅族M9上调整推送标签的字体大小 */
        if ("meizu_m9".equals(Build.MODEL))
        {
            ((TextView) editMainView.findViewById(R.id.label_push_shelf)).setTextSize(13.0f);
        }
    }

    /**
     * Lays out books in rows of columnCount cells. Each list row is one horizontal LinearLayout.
     */
    public class FileListAdapter extends BaseAdapter
    {
        final BookShelfEditPanel editPanel = BookShelfEditPanel.this;

        private LinearLayout.LayoutParams cellParams = null;

        List<BookshelfItem> books = new ArrayList<BookshelfItem>();

        boolean allSelected = true;

        TextView checkBox = null;

        public void setBooks(List<BookshelfItem> books)
        {
            // A null argument keeps the current list. Since the field starts as an empty list,
            // getCount never sees null.
            this.books = books == null ? this.books : books;
        }

        @Override
        public int getCount()
        {
            // Rounds up: 7 books with 3 columns give 2 full rows plus 1, so 3 rows.
            int lines = books.size() / columnCount;
            if (books.size() % columnCount != 0)
                lines++;
            return lines;
        }

        @Override
        public Object getItem(int position)
        {
            // Rows have no single backing object, so the row position stands in as both item and
            // id.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            // A new row is built on every call and convertView is not reused.
            LinearLayout ll = new LinearLayout(activity);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setBackgroundColor(activity.getResources().getColor(R.color.common_background));
            // Row 2 with 3 columns covers books 6 to 8. Cells past the end stay INVISIBLE but keep
            // their weight, so a short last row lines up with the rows above.
            for (int i = columnCount * position; i < (position + 1) * columnCount; i++)
            {
                View view = View.inflate(activity, R.layout.shelf_book_layout, null);
                if (i < books.size())
                {
                    view.setVisibility(View.VISIBLE);
                    view.setLayoutParams(getCellParams());
                    bindBookItem(view, books.get(i), i);
                }
                else
                {
                    view.setLayoutParams(getCellParams());
                    view.setVisibility(View.INVISIBLE);
                }

                ll.addView(view);
            }

            return ll;
        }

        public String getResString(int resId)
        {
            return activity.getString(resId);
        }

        /**
         * Builds the delete prompt for books.get(index). A book outside FileBrowser.ROOT_DIR_PATH
         * gets an extra row whose checkbox starts unchecked (allSelected reset to false) and is
         * toggled by checkListener. The confirm listener receives the index and the file's parent
         * directory.
         */
        private void showDeleteDialog(final int index)
        {// 图书删除提示对话框
            File deleteFile = books.get(index).toFile();
            File root = deleteFile.getParentFile();

            String hint = activity.getString(R.string.hint_deletebook);
            LinearLayout linealayout = new LinearLayout(activity);
            linealayout.setOrientation(LinearLayout.VERTICAL);
            TextView textView = new TextView(activity);
            textView.setTextColor(activity.getResources().getColor(R.color.common_black));
            textView.setTextSize(20);
            int px = 20;
            textView.setPadding(px, px / 2, px / 2, px / 2);
            textView.setText(hint);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            linealayout.addView(textView, layoutParam);

            String fileName = deleteFile.getAbsolutePath();

            if (!fileName.startsWith(FileBrowser.ROOT_DIR_PATH))
            {// 书籍不是在根目录下的文件,显示是否删除
                LinearLayout deteletRoot = new LinearLayout(activity);
                deteletRoot.setOrientation(LinearLayout.HORIZONTAL);
                allSelected = false;
                textView = new TextView(activity);
                textView.setTextColor(activity.getResources().getColor(R.color.common_black));
                textView.setTextSize(16);
                textView.setPadding(px, px / 2, px / 2, px / 2);
                textView.setText(activity.getResources().getString(R.string.hint_deletebook_resource));
                deteletRoot.addView(textView, layoutParam);

                checkBox = new TextView(activity);
                checkBox.setBackgroundResource(R.drawable.checkbox_2_unsel);
                checkBox.setPadding(px / 2, px / 2, px / 2, px);
                deteletRoot.addView(checkBox, layoutParam);
                deteletRoot.setOnClickListener(checkListener);
                linealayout.addView(deteletRoot, layoutParam);
            }

            DialogBuilder.Builder dialogBuilder = new DialogBuilder.Builder(activity);
            dialogBuilder.setTitle(getResString(R.string.delete_hint));
            dialogBuilder.setView(linealayout);
            dialogBuilder.setPositiveButton(R.string.common_btn_confirm, new DeleteItemClickListener(this, index, root));

            dialogBuilder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
            final Dialog dialog = dialogBuilder.create();
            dialog.show();
        }

        private View.OnClickListener checkListener = new CheckboxClickListener(this);

        /**
         * One params object with weight 1 is shared by every cell, so each cell takes
         * 1/columnCount of the row width.
         */
        private LinearLayout.LayoutParams getCellParams()
        {
            if (cellParams == null)
            {
                cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                cellParams.weight = 1;
            }
            return cellParams;
        }
    }

    /**
     * Same row layout as FileListAdapter, but each cell binds only the name, title, tag and a
     * click listener. Only folders also load a cover here.
     */
    public class CoverGridAdapter extends BaseAdapter
    {
        final BookShelfEditPanel editPanel = BookShelfEditPanel.this;

        private LinearLayout.LayoutParams cellParams = null;

        /**
         * No default list, so setBooks must be given a non-null list before the list view asks for
         * its count.
         */
        private List<BookshelfItem> books;

        public void setBooks(List<BookshelfItem> books)
        {
            this.books = books;
        }

        @Override
        public int getCount()
        {
            int lines = books.size() / columnCount;
            if (books.size() % columnCount != 0)
                lines++;
            return lines;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            LinearLayout ll = new LinearLayout(activity);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setBackgroundColor(activity.getResources().getColor(R.color.common_background));
            for (int i = columnCount * position; i < (position + 1) * columnCount; i++)
            {
                View view = View.inflate(activity, R.layout.shelf_book_layout, null);
                if (i < books.size())
                {
                    view.setVisibility(View.VISIBLE);
                    view.setLayoutParams(getCellParams());
                    bindBook(view, books.get(i), i);
                }
                else
                {
                    view.setLayoutParams(getCellParams());
                    view.setVisibility(View.INVISIBLE);
                }
                ll.addView(view);
            }

            return ll;
        }

        public String getResString(int resId)
        {
            return activity.getString(resId);
        }

        /**
         * The ShelfItemTag is updated in place when present, so the click listener finds the book
         * and its index for this position.
         */
        private void bindBook(View view, BookshelfItem book, int index)
        {
        	BookNameBinder.bindName(book, ((TextView) view.findViewById(R.id.book_name)), calcCoverWidth());
            BookShelfImageView coverView = (BookShelfImageView) view.findViewById(R.id.shelf_cover);
            coverView.setCurrentBookShelfItem(book);
            coverView.setText(BookShelfEditPanel.getDisplayName(book));
            coverView.setOnClickListener(clickListener);
            Object tag = coverView.getTag();
            if (tag instanceof ShelfItemTag)
            {
                ((ShelfItemTag) tag).setIndex(index);
                ((ShelfItemTag) tag).setItem(book);
            }
            else
            {
                coverView.setTag(new ShelfItemTag(index, book, ""));
            }
            if (book.isFolder())
            {
                coverView.loadCover(false);
                coverView.setTextShow(false);
            }
        }

        private View.OnClickListener clickListener = new ItemClickListener(this);

        public LinearLayout.LayoutParams getCellParams()
        {
            if (cellParams == null)
            {
                cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                cellParams.weight = 1;
            }
            return cellParams;
        }
    }

    /**
     * Null unless a folder item is under edit and showPlainList has run.
     */
    public FileListAdapter getFolderAdapter()
    {
        return folderAdapter;
    }

}
