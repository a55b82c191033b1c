/*
 * On any dialog key event this runs the auto-buy check with its captured values. It then finishes
 * the host activity, but only when that activity is a TROChapterActivity.
 */
package com.tormelin.zone.chapterbuy;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.zone.novelzone.TROChapterActivity;

class ConfirmKeyListener implements DialogInterface.OnKeyListener {
    private final Activity activity;
    private final View view;
    private final NetRequestHandler netTask;
    private final String bookId;
    private final int position;

    ConfirmKeyListener(Activity activity, View view, NetRequestHandler netTask, String bookId, int position) {
        this.activity = activity;
        this.view = view;
        this.netTask = netTask;
        this.bookId = bookId;
        this.position = position;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        ChapterBuyViews.checkAutoBuyChanged(activity, view, netTask, bookId, position);
        if (activity != null && activity instanceof TROChapterActivity) {
            activity.finish();
        }
        // Returning false leaves the key to the dialog. Both steps run for the down event and
        // again for the up event of one press.
        return false;
    }
}
