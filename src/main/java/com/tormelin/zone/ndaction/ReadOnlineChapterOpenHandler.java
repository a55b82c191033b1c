/*
 * Turns "chapter ready" and "pay now" messages from ReadOnlineNdAction into work on this handler's
 * thread. For 0 and 2 it reads the chapter fields the action filled in (chapterPath, chapterInfo,
 * chapterIndex, markItem, ndAction) and packs them into a TextViewerActivity Intent. It hands that
 * Intent back to the action's main handler through buildOpenMessage. For 4 it builds a payment
 * entity from the chapter that readChapter stored and starts ReadOnlinePaymentCallback, which
 * reports back to this same handler. Every field read here must be set on the action before the
 * message is posted.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.favorite.data.BookMark;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.zone.ResTypeParser;

/**
 * Chapter-side handler for ReadOnlineNdAction. It builds the reader Intent once a chapter file
 * exists, and it starts the payment flow on message 4.
 */
class ReadOnlineChapterOpenHandler extends Handler {
    /**
     * The owning action; this handler keeps no state of its own and reads all chapter and payment
     * data from the action's fields.
     */
    final ReadOnlineNdAction action;

    ReadOnlineChapterOpenHandler(ReadOnlineNdAction action) {
        this.action = action;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message number other than 0, 2, 3 or 4 is ignored.
        switch (msg.what) {
            case 0:
            // Message 0 comes from ReadOnlinePaymentCallback.onPay after payment and also hides
            // the waiting view. Message 2 opens the chapter without touching it.
            case 2:
                // For message 2 the waiting view was already dealt with by the 0 that open() sent
                // to mainHandler just before.
                if (msg.what == 0) {
                    Activity ac = action.getActivity();
                    if (ac != null && ac instanceof BaseActivity) {
                        ((BaseActivity) ac).hideWaiting();
                    }
                }

                // readChapter or onChapterLoaded sets this before calling open(), so for message 2
                // it names the file that was just found, downloaded or written.
                String path = action.chapterPath;
                Logger.debug("..............path = " + path);
                // With no resolved chapter file there is nothing to open, so the message is
                // dropped silently.
                if (path != null) {

                    // chapterInfo is the Book that start() built from the URL's bookid and siteid
                    // and that readChapter kept; its chapter URL is the whole readonline action
                    // URL.
                    String bookId = action.chapterInfo.getBookId();
                    String siteId = action.chapterInfo.getSiteId();

                    String chapterUrl = action.chapterInfo.getChapterUrl();

                    // Only a .txt chapter whose content type is 0 opens the text reader. Any other
                    // file or type produces no Intent.
                    if (path.endsWith(".txt") && action.ndAction.getContentType() == 0) {
                        Intent intent = new Intent(action.getActivity(),
                                TextViewerActivity.class);
                        intent.putExtra("absolutePath", path);

                        // These extras are fixed for every chapter opened this way; only the
                        // index, the ids, the URL and the mark vary.
                        intent.putExtra("ro", true);
                        intent.putExtra("from", "chapteractivity");
                        intent.putExtra("chapterIndex", action.chapterIndex);
                        intent.putExtra("siteID", siteId);
                        intent.putExtra("bookID", bookId);
                        intent.putExtra("siteFlag", 1);
                        // The back URL is passed on only after a non-auto-buy payment returned
                        // result code 10000 (see ReadOnlinePaymentCallback.onResult).
                        if (action.paySucceeded && msg.obj != null) {
                            intent.putExtra("returnMsg", msg.obj.toString());
                        }
                        intent.putExtra("chapterURL", chapterUrl);
                        // With no saved mark the reader starts at offset 0. Otherwise the cast
                        // follows the mark type: 1 is BookMark, 2 is FavoriteItem, and anything
                        // else is HistoryItem. A mismatched markItem type throws
                        // ClassCastException.
                        if (action.markItem == null) {
                            intent.putExtra("key_primeval_url",
                                    action.ndAction.toString());
                            intent.putExtra("actualOffset", 0);
                        } else if (action.ndAction.getMarkType() == 1) {
                            BookMark textMark = (BookMark) action.markItem;
                            intent.putExtra("key_primeval_url",
                                    textMark.getDownloadUrl());
                            intent.putExtra("location", textMark.getLocation());
                            intent.putExtra("sectOffset", textMark.getSectOffset());
                            intent.putExtra("actualOffset", textMark.getActualOffset());
                        } else if (action.ndAction.getMarkType() == 2) {
                            FavoriteItem markItem = (FavoriteItem) action.markItem;
                            intent.putExtra("key_primeval_url",
                                    action.ndAction.toString());
                            intent.putExtra("location", markItem.getLocation());
                            intent.putExtra("sectOffset", markItem.getSectOffset());
                            // FavoriteItem's actual offset is narrowed to int before it is put in
                            // the extras.
                            intent.putExtra("actualOffset", (int) markItem.getActualOffset());
                        } else {
                            HistoryItem markItem = (HistoryItem) action.markItem;
                            intent.putExtra("key_primeval_url",
                                    markItem.getUrl());
                            intent.putExtra("location", markItem.getLocation());
                            intent.putExtra("sectOffset", markItem.getSectionOffset());
                            intent.putExtra("actualOffset", markItem.getActualOffset());
                        }

                        // This null check comes after ndAction has already been dereferenced
                        // above, so it never changes the outcome here.
                        if (action.ndAction != null) {
                            String need_jump = action.ndAction
                                    .getParameter("need_to_jump_next");
                            // Only the exact string "1" turns on the jump to the next chapter.
                            if ("1".equals(need_jump)) {

                                intent.putExtra("need_to_jump_next", true);
                            }
                        }
                        // The open message is posted to the main handler, which launches or
                        // returns the Intent on the UI thread.
                        Message new_msg = action.buildOpenMessage(action.ndAction, intent);
                        action.mainHandler.sendMessage(new_msg);
                    }
                }
                break;
            case 3:
                // Message 3 is posted by onError for result -90. It only hides the waiting view.
                Activity ac = action.getActivity();
                if (ac != null && ac instanceof BaseActivity) {
                    ((BaseActivity) ac).hideWaiting();
                }
                break;
            // Only readChapter sends this, for a charged chapter with no local file, after it
            // stored paymentSource, paymentTarget and autoBuy; the entity is built from those
            // three fields.
            case 4:
                // The resource type is parsed from the action URL string. autoBuy is passed
                // through to the payment entity.
                PaymentEntity pe = action.paymentHelper.buildPaymentEntity(
                        action.paymentSource, action.paymentTarget, ResTypeParser.parseResType(action.ndAction
                                .toString()), action.autoBuy);

                // The callback is given this handler so that its replies come back into this same
                // switch as messages 0 and 3.
                PaymentHandler paymentHandler = new ReadOnlinePaymentCallback(this, action.getActivity(), pe);
                // sourceUrl is the "/download/<book>" folder that readChapter computed for the
                // same chapter.
                paymentHandler.setSourceUrl(this.action.sourceUrl);
                paymentHandler.start();
                break;
            default:
                break;
        }
    }


}
