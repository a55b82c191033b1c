/*
 * Records the buy dialog's checkbox in the temporary purchase-hint flag, inverted: checked stores
 * false and unchecked stores true; ChapterDialogOkListener later copies that flag into the lasting
 * setting.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;

class ChapterWaitingToggleListener implements ChapterBuyViews.SelectCallback {
    final ChapterDialogPullCallback parent;

    ChapterWaitingToggleListener(ChapterDialogPullCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSelected(View v, boolean ischecked) {
        AppHelper.setPurchaseHintTmp(!ischecked);
    }
}
