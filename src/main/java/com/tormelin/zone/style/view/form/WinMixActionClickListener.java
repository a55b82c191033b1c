/*
 * Click listener that dispatches the item's href as an action through ActionDispatcher for the
 * form's activity.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;

class WinMixActionClickListener implements View.OnClickListener {
    final StyleWinMixFormView view;
    private final ProtocolData.PortalItem_Style4 style;

    WinMixActionClickListener(StyleWinMixFormView view, ProtocolData.PortalItem_Style4 style) {
        this.view = view;
        this.style = style;
    }

    @Override
    public void onClick(View v) {
        Activity activity = view.getActivity();
        // Without an activity the click does nothing.
        if (null != activity) {
            // No WebView and no listeners are passed; the final true goes to the dispatcher as
            // given.
            ActionDispatcher.from(activity).dispatch(null, style.href, null, null, true);
        }
    }
}
