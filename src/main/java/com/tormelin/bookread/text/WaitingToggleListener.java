/*
 * Stores the inverse of the buy dialog's checkbox in the temporary purchase-hint flag, which
 * WmlDialogOkListener later copies into the lasting setting.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;

class WaitingToggleListener implements ChapterBuyViews.SelectCallback {
    final WmlDialogPullCallback parent;

    WaitingToggleListener(WmlDialogPullCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSelected(View v, boolean ischecked) {
        AppHelper.setPurchaseHintTmp(!ischecked);
    }
}
