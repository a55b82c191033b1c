/*
 * Handles, on the handler's thread, the outcome messages of chapter loading, downloading and
 * purchasing for TextViewerActivity, keyed by message.what. A message held by the activity's
 * PageScroller is handled in place of the incoming one. Cases 1, 8 and 10 either start a page-turn
 * animation, moving chapterIndex or payChapterIndex by one step, or open the chapter through
 * ChapterManager. Case 11 drives the purchase flow, and cases 12 and 13 end or start the waiting
 * state.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormelin.chapter.download.ChapterDownloadInfo;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadHelper;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;
import com.tormelin.zone.novelzone.ChapterManager;
import com.tormelin.bookread.text.textpanel.PageScroller;
import com.obletec.sdk.ObleTec;
import com.fenlevel.pandreader.R;

import java.io.UnsupportedEncodingException;

class ResultHandler extends Handler {
    final TextViewerActivity activity;

    ResultHandler(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // Case 11 keeps the waiting state shown. Every other message clears it before dispatch,
        // including 13, which sets it again below.
        if (!(message.what == 11 || message.what == 11)) {
            this.activity.hideWaiting();
            if (this.activity.readerView != null) {
                this.activity.readerView.setWaiting(false);
            }
        }
        // a message kept back for the page-turn animation takes the place of this one
        if (!(this.activity.pageScroller == null || this.activity.pageScroller.getPendingMessage() == null)) {
            message = this.activity.pageScroller.getPendingMessage();
        }
        // a chapter that can't be opened (to be paid for first, or its download failed) ends a reading aloud
        // that reached it, as the book's end does
        if ((message.what == 2 || message.what == 3) && this.activity.listenController != null
                && this.activity.readerView.isPlayBookMode()) {
            this.activity.listenController.stopListening();
        }
        switch (message.what) {
            // Case -1 shows page 0 and then falls through to do everything case -2 does.
            case -1:
                this.activity.showPage(0);
                // falls through
            case -2:
                // When animation is allowed and the reader can animate, the page turns with
                // direction 2, the same direction used below for previous chapters. Otherwise
                // loadPreviousChapter loads the chapter, and the slide transition plays only when
                // that call returns true.
                if (this.activity.isAnimationEnabled() && this.activity.readerView != null && this.activity.readerView.canAnimate()) {
                    this.activity.readerView.turnPage(2);
                } else if (this.activity.loadPreviousChapter(false, 0)) {
                    this.activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case 1: {
                // message.obj must be a ChapterContent here, or the cast throws
                // ClassCastException.
                ChapterContent chapterContent = (ChapterContent) message.obj;
                int fileType = chapterContent.getFileType();
                // An animated turn needs all of these: no reopen for this file type, a reader view
                // that can animate, a page-turn request and no revert. The message is then kept in
                // a new PageScroller, and the index moves one step before the turn: a previous
                // chapter decrements it and turns with 2, a next chapter increments it and turns
                // with 1.
                if (!this.activity.needsReopen(fileType) && this.activity.readerView != null && this.activity.readerView.canAnimate() && chapterContent.isPageTurn() && !chapterContent.isRevert()) {
                    this.activity.pageScroller = new PageScroller(null);
                    Message pendingMessage = new Message();
                    pendingMessage.what = message.what;
                    pendingMessage.obj = message.obj;
                    this.activity.pageScroller.setPendingMessage(pendingMessage);
                    if (chapterContent.isPrevious()) {
                        this.activity.chapterIndex--;
                        this.activity.readerView.turnPage(2);
                        break;
                    }
                    this.activity.chapterIndex++;
                    this.activity.readerView.turnPage(1);
                    break;
                }
                // The rest of case 1 runs only when AppHelper.checkState(123456789, 1000) returns
                // true; otherwise the case does nothing more.
                if (AppHelper.checkState(123456789, 1000)) {
                    // A revert undoes an earlier one-step move: a previous request adds 1 back and
                    // a next request subtracts 1, so an index moved from 5 to 4 returns to 5.
                    if (chapterContent.isRevert()) {
                        if (chapterContent.isPrevious()) {
                            this.activity.chapterIndex++;
                        } else {
                            this.activity.chapterIndex--;
                        }
                    }
                    this.activity.lastChapterIndex = this.activity.chapterIndex;
                    String filePath = chapterContent.getFilePath();
                    boolean online = chapterContent.isOnline();
                    String primevalUrl = this.activity.getIntent().getStringExtra("key_primeval_url");
                    // With a primeval URL in the intent, the state passed is -2 for a previous
                    // chapter, -1 for a resume and 0 otherwise. Without that URL, the plain
                    // openChapter is used with onlineUrl.
                    if (primevalUrl != null) {
                        if (chapterContent.isPrevious()) {
                            ChapterManager.openChapterWithState(this.activity, filePath, this.activity.chapterIndex, this.activity.siteId, this.activity.bookId, this.activity.bookSource, primevalUrl, online, -2, fileType, false);
                        } else if (chapterContent.isResume()) {
                            ChapterManager.openChapterWithState(this.activity, filePath, this.activity.chapterIndex, this.activity.siteId, this.activity.bookId, this.activity.bookSource, primevalUrl, online, -1, fileType, false);
                        } else {
                            ChapterManager.openChapterWithState(this.activity, filePath, this.activity.chapterIndex, this.activity.siteId, this.activity.bookId, this.activity.bookSource, primevalUrl, online, 0, fileType, false);
                        }
                    } else {
                        ChapterManager.openChapter(this.activity, filePath, this.activity.chapterIndex, this.activity.siteId, this.activity.bookId, this.activity.bookSource, this.activity.onlineUrl);
                    }
                    // This activity finishes unless a primeval URL is set, the path ends in .txt
                    // or .NDE, and AppHelper.isTextViewer accepts the file type. For example, an
                    // .epub path always finishes it once this point is reached.
                    if (!(primevalUrl != null && (filePath.endsWith(".txt") || filePath.endsWith(".NDE")) && AppHelper.isTextViewer(this.activity, fileType))) {
                        this.activity.finish();
                    }
                }
                break;
            }
            case 2: {
                ChapterDownloadInfo chapterDownloadInfo = (ChapterDownloadInfo) message.obj;
                // A null download info or a missing dialog listener leaves case 2 silent.
                // Otherwise the listener builds the dialog, which is stored on the info and shown,
                // and any failure is only printed.
                if (chapterDownloadInfo != null && chapterDownloadInfo.getDialogListener() != null) {
                    try {
                        chapterDownloadInfo.setDialog(chapterDownloadInfo.getDialogListener().create());
                        chapterDownloadInfo.getDialog().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 3:
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.toast_msg_download_index_fail), Toast.LENGTH_SHORT).show();
                break;
            case 4: {
                ChapterContent chapterContent = (ChapterContent) message.obj;
                // The chapter index arrives as a string, and Integer.parseInt throws
                // NumberFormatException out of handleMessage for a non-numeric value. A previous
                // chapter reopens with state -2, a resume with -1, and any other content does
                // nothing.
                String chapterIndex = chapterContent.getChapterIndex();
                if (chapterContent.isPrevious()) {
                    this.activity.openChapter(Integer.parseInt(chapterIndex), chapterContent.isOnline(), -2, chapterContent.getFileType());
                    break;
                }
                if (chapterContent.isResume()) {
                    this.activity.openChapter(Integer.parseInt(chapterIndex), chapterContent.isOnline(), -1, chapterContent.getFileType());
                }
                break;
            }
            case 5:
                // The activity is told about the load failure before showPage(-1).
                this.activity.onChapterLoadFailed();
                this.activity.showPage(-1);
                break;
            case 6:
                // With a network available the toast reports a network error, otherwise a failed
                // connection.
                ToastUtil.show(DownloadHelper.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);
                break;
            case 7:
                // For case 7, message.obj must be the String to show.
                Toast.makeText(this.activity.getApplicationContext(), (String) message.obj, Toast.LENGTH_SHORT).show();
                break;
            case 8:
            // Cases 8 and 10 share this code. Case 8 moves chapterIndex and opens the chapter,
            // while case 10 moves payChapterIndex and opens nothing here.
            case 10: {
                Logger.e("\tcase MSG_ONLINEHANDLER_SUCCESS_PAY_SUCCESS:");
                ChapterContent chapterContent = (ChapterContent) message.obj;
                ChapterDownloadInfo downloadInfo = chapterContent.getDownloadInfo();
                // Unlike case 1, a revert does not prevent the animated turn here.
                if (!this.activity.needsReopen(chapterContent.getFileType()) && this.activity.readerView != null && this.activity.readerView.canAnimate() && chapterContent.isPageTurn()) {
                    this.activity.pageScroller = new PageScroller(null);
                    Message pendingMessage = new Message();
                    pendingMessage.what = message.what;
                    pendingMessage.obj = message.obj;
                    this.activity.pageScroller.setPendingMessage(pendingMessage);
                    if (chapterContent.isPrevious()) {
                        if (message.what == 8) {
                            this.activity.chapterIndex--;
                        } else {
                            this.activity.payChapterIndex--;
                        }
                        this.activity.readerView.turnPage(2);
                        break;
                    }
                    if (message.what == 8) {
                        this.activity.chapterIndex++;
                    } else {
                        this.activity.payChapterIndex++;
                    }
                    this.activity.readerView.turnPage(1);
                    break;
                }
                // Only case 8 records lastChapterIndex; a case 10 that is not animated reaches no
                // open call and simply ends.
                if (message.what == 8) {
                    this.activity.lastChapterIndex = this.activity.chapterIndex;
                }
                boolean online = chapterContent.isOnline();
                int fileType = chapterContent.getFileType();
                String primevalUrl = this.activity.getIntent().getStringExtra("key_primeval_url");
                if (primevalUrl != null) {
                    // position becomes -1 only for a resume that is also a page turn; a resume
                    // without a page turn keeps 0.
                    int position = 0;
                    if (chapterContent.isResume() && chapterContent.isPageTurn()) {
                        position = -1;
                    }
                    if (message.what == 8) {
                        ChapterManager.openChapterWithOptions(this.activity, downloadInfo.getFilePath(), this.activity.chapterIndex, this.activity.siteId, this.activity.bookId, this.activity.bookSource, primevalUrl, downloadInfo.getChapter().getChapterName(), online, fileType, position, false);
                    }
                    break;
                }
                if (message.what == 8) {
                    ChapterManager.openChapter(this.activity, downloadInfo.getFilePath(), this.activity.chapterIndex, this.activity.siteId, this.activity.bookId, this.activity.bookSource, this.activity.onlineUrl);
                }
                break;
            }
            case 9: {
                // Case 9 opens the paid chapter at payChapterIndex rather than chapterIndex.
                ChapterContent chapterContent = (ChapterContent) message.obj;
                int fileType = chapterContent.getFileType();
                String filePath = chapterContent.getFilePath();
                boolean online = chapterContent.isOnline();
                String primevalUrl = this.activity.getIntent().getStringExtra("key_primeval_url");
                if (primevalUrl != null) {
                    if (chapterContent.isPrevious()) {
                        if (TextUtils.isEmpty(this.activity.onlineUrl)) {
                            ChapterManager.jumpToPosition(this.activity, filePath, this.activity.payChapterIndex, fileType);
                        }
                        break;
                    }
                    if (chapterContent.isResume() && chapterContent.isPageTurn()) {
                        ChapterManager.openChapterWithState(this.activity, filePath, this.activity.payChapterIndex, this.activity.siteId, this.activity.bookId, this.activity.bookSource, primevalUrl, online, -1, fileType, false);
                        break;
                    }
                    ChapterManager.openChapterWithState(this.activity, filePath, this.activity.payChapterIndex, this.activity.siteId, this.activity.bookId, this.activity.bookSource, primevalUrl, online, 0, fileType, false);
                    break;
                }
                if (!TextUtils.isEmpty(this.activity.onlineUrl) && chapterContent.isPrevious()) {
                    ChapterManager.jumpToPosition(this.activity, filePath, this.activity.payChapterIndex, fileType);
                    break;
                }
                ChapterManager.openChapter(this.activity, filePath, this.activity.payChapterIndex, this.activity.siteId, this.activity.bookId, this.activity.bookSource, this.activity.onlineUrl);
                break;
            }
            case 11: {
                // The chapter being bought is stored on the activity before any purchase step
                // runs.
                this.activity.currentChapter = (ChapterContent) message.obj;
                ChapterDownloadInfo downloadInfo = this.activity.currentChapter.getDownloadInfo();
                String bookId = downloadInfo.getBookId();
                // A book id longer than three characters loses its last three, so an 8-character
                // id keeps its first 5; shorter or empty ids pass through unchanged.
                if (!TextUtils.isEmpty(bookId) && bookId.length() > 3) {
                    bookId = bookId.substring(0, bookId.length() - 3);
                }
                // With a buy tip pending, the flag is cleared, any open buy dialog is dismissed
                // and a new one is shown, with its checkbox handled by DialogStateListener; case
                // 11 then ends here.
                if (AppHelper.isBuyTipPending()) {
                    ChapterBuyViews.SelectCallback selectCallback = new DialogStateListener(this);
                    AgentOrderClickListener agentOrderClickListener = new AgentOrderClickListener(this, bookId, downloadInfo);
                    CancelClickListener cancelClickListener = new CancelClickListener(this);
                    AppHelper.setBuyTipPending(false);
                    if (this.activity.buyDialog != null) {
                        this.activity.buyDialog.dismiss();
                    }
                    this.activity.buyDialog = ChapterBuyViews.showSimpleBuyDialog(this.activity, downloadInfo.getRemark(), selectCallback, agentOrderClickListener, cancelClickListener);
                    this.activity.buyDialog.setOnDismissListener(new WaitingDismissListener(this));
                    break;
                }
                // A direct order downloads the chapter at once. Otherwise an agent-order check is
                // sent with the activity's identityHandler, and any exception thrown is reported
                // as a failed order.
                if (this.activity.isDirectOrder) {
                    try {
                        this.activity.downloadCmChapter();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                try {
                    ObleTec.getInstance().checkAgentOrder(bookId, downloadInfo.getChapterId(), this.activity.identityHandler);
                } catch (Exception e) {
                    this.activity.onCmOrderFailed();
                }
                break;
            }
            case 12:
                // Case 12 ends the waiting state and redraws the pages, while case 13 shows the
                // waiting overlay and marks the reader view as waiting.
                if (this.activity.readerView != null) {
                    this.activity.readerView.setWaiting(false);
                    this.activity.readerView.refreshPages();
                }
                break;
            case 13:
                this.activity.showWaiting(0);
                if (this.activity.readerView != null) {
                    this.activity.readerView.setWaiting(true);
                }
                break;
            default:
                break;
        }
    }
}
