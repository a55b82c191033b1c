/*
 * Receives the checkbox state of the simple buy dialog: a checked box clears the pending buy tip
 * and an unchecked one sets it again.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;

class DialogStateListener implements ChapterBuyViews.SelectCallback {
    final ResultHandler handler;

    DialogStateListener(ResultHandler resultHandler) {
        this.handler = resultHandler;
    }

    @Override
    public void onSelected(View view, boolean checked) {
        AppHelper.setBuyTipPending(!checked);
    }
}
