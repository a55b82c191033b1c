/*
 * Drives the download and batch-buy menu attached to a screen's right_view2 badge; the badge also
 * shows download progress. init() must run first: it looks up rightView and wires its click to
 * MenuClickListener, which opens showDownloadMenu. Progress comes in through sendProgress,
 * sendProgressFlag and sendEmptyProgress, which post messages to MenuMessageHandler so the badge
 * is redrawn on the handler's thread. The dialog field keeps only dialogs opened by
 * showDownloadMenu's running-download branch and by showMenuDialog; the batch-buy-all and recharge
 * dialogs are not kept. Download choices leave through MenuActionListener.
 */
package com.tormelin.zone.chapterbuy;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.download.DownloadHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.novelzone.NovelChapterLoader;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.tormelin.zone.style.ZoneConfigManager;
import com.fenlevel.pandreader.R;

public class ChapterDownloadMenu {
    /**
     * Message codes that MenuMessageHandler switches on, so each value must stay distinct.
     */
    static final int MSG_UPDATE_PROGRESS = 1200;
    static final int MSG_PROGRESS_FLAG = 1300;
    static final int MSG_SET_PROGRESS = 1400;

    /**
     * Holds the last kept dialog and is null until one is shown. dismissDialog only ever acts on
     * this reference.
     */
    private DialogBuilder dialog;

    /**
     * The badge is null until findViews runs, or when the layout lacks right_view2, so every user
     * checks it. It is package-visible so MenuMessageHandler and ClearBadgeRunnable can redraw it.
     */
    TextView rightView;
    private LinearLayout giftLayout;
    private TextView giftDoublePayView;

    /**
     * Receives download requests. When it is null, each request path still closes the dialog but
     * starts nothing.
     */
    MenuActionListener actionListener;
    MenuItemListener itemListener;
    MenuDismissCallback dismissListener;

    /**
     * Each of these listeners holds this menu and reads its package fields at click time.
     */
    private View.OnClickListener rightViewClickListener = new MenuClickListener(this);
    private View.OnClickListener buyClickListener = new MenuViewClickListener(this);
    private View.OnClickListener downloadClickListener = new DownloadOptionClickListener(this);
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this menu. Every badge redraw from the send methods happens on that thread.
     */
    private Handler handler = new MenuMessageHandler(this);
    Activity activity;
    String bookId;
    private int chapterIndex;
    String chapterTitle;

    NovelChapterLoader chapterInfo;
    NetRequestHandler netTask;

    public ChapterDownloadMenu(Activity activity, String bookId, int chapterIndex, String chapterTitle,
                               NovelChapterLoader chapterInfo, NetRequestHandler netTask) {
        this.activity = activity;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.chapterTitle = chapterTitle;
        this.chapterInfo = chapterInfo;
        this.netTask = netTask;
    }

    /**
     * Order matters here: findViews must set rightView before refreshRightView, which returns
     * early while rightView is null.
     */
    public void init() {
        setupEmpty();
        findViews();
        refreshRightView();
    }

    public void showMenuDialogAction() {
        dismissDialog();
    }

    /**
     * Redraws the badge from ChapterBuyHelper's global state. While a download runs it shows the
     * clamped percentage and a progress drawable; otherwise it shows blank text on the menu
     * selector. It also makes the badge visible, whereas findViews leaves it GONE.
     */
    public void refreshRightView() {
        if (rightView == null) {
            return;
        }

        rightView.setVisibility(View.VISIBLE);
        boolean isReaded = ChapterBuyHelper.isDownloading();
        int progress = ChapterBuyHelper.getProgress();
        rightView.setText(isReaded ? formatProgressText(progress) : "");
        rightView.setBackgroundResource(isReaded ? progressDrawable(progress) : R.drawable.shelf_menu_selector);
    }

    public void setRightViewVisible(boolean visible) {
        if (rightView != null) {
            rightView.setVisibility(visible ? View.INVISIBLE : View.GONE);
        }
    }

    public void setActionListener(MenuActionListener listener) {
        this.actionListener = listener;
    }

    public void setItemListener(MenuItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setDismissListener(MenuDismissCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void setupEmpty() {
    }

    private void findViews() {
        boolean isReaded = ChapterBuyHelper.isDownloading();
        // This is the only place the badge gets its click listener.
        rightView = (TextView) activity.findViewById(R.id.right_view2);
        if (rightView != null) {
            int progress = ChapterBuyHelper.getProgress();
            rightView.setText(isReaded ? formatProgressText(progress) : "");
            rightView.setBackgroundResource(isReaded ? progressDrawable(progress) : R.drawable.shelf_menu_selector);
            rightView.setOnClickListener(rightViewClickListener);
            // The badge stays hidden until refreshRightView, or a progress message in a shown
            // ContentActivity, makes it visible.
            rightView.setVisibility(View.GONE);
        }

        // Either of these views may be null when the layout lacks the id.
        giftDoublePayView = (TextView) activity.findViewById(R.id.gift_double_pay);
        giftLayout = (LinearLayout) activity.findViewById(R.id.layout_gift_pay);
    }

    public void checkGiftView() {
        if (chapterInfo != null && giftLayout != null) {
        }
    }

    /**
     * Opens nothing without a request handler. When no download is running, it closes the current
     * dialog and starts a zone config load whose listener receives isShowDivide. While a download
     * runs, it instead shows a menu built from the guest_delete_download array and keeps that
     * dialog in dialog.
     */
    public void showDownloadMenu(boolean isShowDivide) {
        if (netTask == null) {
            return;
        }

        if (!ChapterBuyHelper.isDownloading()) {
            dismissDialog();
            ZoneConfigManager.loadZoneConfig(netTask, false, new FullBookPullListener(this, isShowDivide));
        } else {
            dismissDialog();
            dialog = new DialogBuilder.Builder(activity).setTitle(R.string.button_menu)
                    .setItems(R.array.guest_delete_download, new ConfirmDialogListener(this))
                    .setNegativeButton(R.string.cancel, new CancelDialogListener(this)).create();
            dialog.show();
        }
    }

    /**
     * Only a TROChapterActivity host is finished; any other host stays open.
     */
    final void finishIfChapterActivity() {
        if (activity != null && activity instanceof TROChapterActivity) {
            activity.finish();
        }
    }

    /**
     * buyClickListener handles views tagged with MulityWMLInfo, through onItemClick.
     * downloadClickListener handles views tagged with IndexTag.
     */
    final void showMenuDialog(boolean showRight) {
        dialog = ChapterBuyViews.showBatchBuyDialog(activity, buyClickListener, downloadClickListener, netTask, bookId,
                chapterIndex, showRight, isFreeChapter());
    }

    /**
     * Requires chapterInfo to be non-null, because its full price is formatted into the message.
     * The text sits in a ScrollView so long messages can scroll. The dialog is not kept in dialog.
     */
    final void showBatchBuyAllDialog() {
        DialogBuilder.Builder builder = new DialogBuilder.Builder(activity);
        builder.setTitle(R.string.batch_buy_all);
        TextView messageView = new TextView(activity);
        ScrollView messageScrollView = new ScrollView(activity);
        messageView.setTextColor(activity.getResources().getColor(R.color.common_black));
        messageView.setTextSize(20);
        messageView.setPadding(10, 10, 10, 10);
        messageView.setText(activity.getResources().getString(R.string.batch_buy_all_book, chapterInfo.getFullPrice()));
        messageView.setScrollContainer(true);
        messageScrollView.addView(messageView);
        builder.setView(messageScrollView);

        builder.setPositiveButton(R.string.common_btn_confirm, new BuyAllClickListener(this));

        builder.setNegativeButton(R.string.cancel, new ExitDialogListener(this));
        builder.create().show();
    }

    /**
     * Only views whose tag is a MulityWMLInfo start a download; any other tap is ignored.
     */
    public void onItemClick(View v, ROChapterActivity.ChapterBuyArgs extra) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof ProtocolData.MulityWMLInfo) {
            startDownload((ProtocolData.MulityWMLInfo) tag, extra);
        }
    }

    /**
     * Returns before closing the dialog when the item has no href, so an empty entry leaves the
     * menu open. Otherwise the dialog closes first. With a network the listener gets tab index 3
     * plus the href and extra; without one, a toast shows.
     */
    private void startDownload(ProtocolData.MulityWMLInfo wmlInfo, ROChapterActivity.ChapterBuyArgs extra) {
        if (wmlInfo == null || TextUtils.isEmpty(wmlInfo.href)) {
            return;
        }

        dismissDialog();
        if (DownloadHelper.isNetworkAvailable()) {
            if (actionListener != null) {
                actionListener.onDownloadRequested(3, wmlInfo.href, extra);
            }
        } else {
            ToastUtil.show(R.string.common_message_netConnectFail);
        }
    }

    /**
     * Whether the running download task skips the chapter it was started on.
     */
    public void setSkipDuplicate(boolean skipDuplicate) {
        // Only a task that is already running is affected. With no current advancer the setting is
        // dropped and is not kept for a later task.
        ChapterAdvancer advancer = ChapterBuyHelper.getCurrentAdvancer();
        if (advancer != null) {
            advancer.setSkipDuplicate(skipDuplicate);
        }
    }

    /**
     * Whether the running download task buys charged chapters without asking.
     */
    public void setAutoBuy(boolean autoBuy) {
        // Like setSkipDuplicate, this does nothing when no advancer is current.
        ChapterAdvancer advancer = ChapterBuyHelper.getCurrentAdvancer();
        if (advancer != null) {
            advancer.setAutoBuy(autoBuy);
        }
    }

    /**
     * Opens the batch buy menu, or closes it.
     */
    public void dismissDialog() {
        // Does nothing when no dialog was kept or when the kept one is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Asks the handler to redraw from ChapterBuyHelper's current progress; no value travels with
     * the message.
     */
    public void sendEmptyProgress() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    public void sendProgressFlag(boolean flag) {
        if (handler != null) {
            // The flag travels as ProgressState in msg.obj. True shows 100% briefly before
            // clearing, and false clears at once.
            handler.sendMessage(handler.obtainMessage(MSG_PROGRESS_FLAG, new ProgressState(flag)));
        }
    }

    public void sendProgress(int progress) {
        if (handler != null) {
            // Progress travels in arg1. The handler re-routes values of 0 or less to
            // sendEmptyProgress, and values of 100 or more to sendProgressFlag(false).
            handler.sendMessage(handler.obtainMessage(MSG_SET_PROGRESS, progress, 0));
        }
    }

    /**
     * Clamps to 0..100 before formatting, so 150 reads as 100 and -3 reads as 0. It formats
     * through the application context, not the activity.
     */
    String formatProgressText(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        return ApplicationInit.appContext.getString(R.string.batch_download_progress, progress);
    }

    /**
     * Maps progress to nine big drawables in steps of 12.5. For example, 40 gives 40/12.5 = 3.2,
     * truncated to step 3, and 100 gives 8. Values of 113 and up, or -13 and below, fall to
     * download_waitting_0. Unlike formatProgressText, this does not clamp.
     */
    public static int progressDrawable(int progress) {
        int drawableId = R.drawable.download_waitting_0;
        switch ((int) (progress / 12.5)) {
            case 0:
                drawableId = R.drawable.download_big_waitting_0;
                break;
            case 1:
                drawableId = R.drawable.download_big_waitting_1;
                break;
            case 2:
                drawableId = R.drawable.download_big_waitting_2;
                break;
            case 3:
                drawableId = R.drawable.download_big_waitting_3;
                break;
            case 4:
                drawableId = R.drawable.download_big_waitting_4;
                break;
            case 5:
                drawableId = R.drawable.download_big_waitting_5;
                break;
            case 6:
                drawableId = R.drawable.download_big_waitting_6;
                break;
            case 7:
                drawableId = R.drawable.download_big_waitting_7;
                break;
            case 8:
                drawableId = R.drawable.download_big_waitting_8;
        }

        return drawableId;
    }

    public String getBookId() {
        return bookId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public boolean isFreeChapter() {
        // Falls back to true when there is no chapter info; otherwise it takes isBookMultiple.
        return chapterInfo != null ? chapterInfo.isBookMultiple() : true;
    }

    /**
     * Queries the system connectivity service directly, unlike DownloadHelper.isNetworkAvailable
     * used elsewhere. It reports false when there is no activity or no active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager;
        NetworkInfo info;
        if (activity != null) {
            connectivityManager = (ConnectivityManager) activity.getSystemService(
                    "connectivity");
            info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }

        return false;
    }

    /**
     * Offers recharging. Confirm launches the charge flow and cancel dismisses the dialog, and
     * either choice finishes the host activity. The dialog is not kept in dialog.
     */
    final void showListenDialog() {
        DialogBuilder.Builder builder = new DialogBuilder.Builder(activity);
        builder.setTitle(R.string.title_listen_dialog);
        TextView messageView = new TextView(activity);
        ScrollView messageScrollView = new ScrollView(activity);
        messageView.setTextColor(activity.getResources().getColor(R.color.common_black));
        messageView.setTextSize(20);
        messageView.setPadding(10, 10, 10, 10);
        messageView.setText(R.string.batch_buy_no_money);
        messageView.setScrollContainer(true);
        messageScrollView.addView(messageView);
        builder.setView(messageScrollView);

        builder.setPositiveButton(R.string.common_btn_confirm, new BuyDialogConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, new BuyDialogCancelListener(this));
        builder.create().show();
    }

    /**
     * Wraps the flag for Message.obj so the handler can check the object's type before reading it.
     */
    class ProgressState {
        public boolean flag;

        public ProgressState(boolean flag) {
            this.flag = flag;
        }
    }

    /**
     * onDownloadRequested receives tab index 0, 1 or 2 with no url or extra from
     * DownloadOptionClickListener. It receives index 3 with the item's href from startDownload.
     */
    public interface MenuActionListener {
        void onMenuClosed();

        void onDownloadRequested(int tabIndex, String menuUrl, ROChapterActivity.ChapterBuyArgs extra);

        void onPaymentRequested();
    }

    public interface MenuDismissCallback {
        void onCancel();
    }

    public interface MenuItemListener {
        void onItemSelected(int position, String title);
    }
}
