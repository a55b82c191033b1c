/*
 * Click listener that opens the item's href in ShowInfoBrowserActivity, encoded with UrlCodec.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tormelin.common.UrlCodec;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ShowInfoBrowserActivity;

class WinMixHrefClickListener implements View.OnClickListener {
    final StyleWinMixFormView view;
    private final ProtocolData.PortalItem_Style4 style;

    WinMixHrefClickListener(StyleWinMixFormView view, ProtocolData.PortalItem_Style4 style) {
        this.view = view;
        this.style = style;
    }

    @Override
    public void onClick(View v) {
        Activity activity = view.getActivity();
        // Without an activity nothing opens, even though the intent is started from the form's
        // context.
        if (null != activity) {
            String url = style.href;
            if (style.href.startsWith("www."))
                url = "http://" + url;

            Intent intent = new Intent(view.getContext(), ShowInfoBrowserActivity.class);
            intent.putExtra(
                    "code_visit_url",
                    UrlCodec.encode(url));

            view.getContext().startActivity(intent);
        }
    }
}
