/*
 * Dialog button listener for the batch-buy dialog. It passes its saved activity, view, request
 * handler, book id and position to ChapterBuyViews.checkAutoBuyChanged, then may close the host
 * screen.
 */
package com.tormelin.zone.chapterbuy;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.zone.novelzone.TROChapterActivity;

/**
 * Dialog button handler that checks the auto-buy toggle before closing the chapter screen.
 */
class BatchBuyCloseListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final View view;
    private final NetRequestHandler netTask;
    private final String bookId;
    private final int position;

    /**
     * The values are kept as given, including a null activity, which onClick checks before
     * finishing.
     */
    BatchBuyCloseListener(Activity activity, View view, NetRequestHandler netTask, String bookId, int position) {
        this.activity = activity;
        this.view = view;
        this.netTask = netTask;
        this.bookId = bookId;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs for every dialog button, whichever one was pressed.
        ChapterBuyViews.checkAutoBuyChanged(activity, view, netTask, bookId, position);
        // Only a TROChapterActivity host is finished; other hosts stay open.
        if (activity != null && activity instanceof TROChapterActivity) {
            activity.finish();
        }
    }
}
