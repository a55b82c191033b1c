/*
 * Routes a click on a styled store element by its URL. A parsed searchbook action runs a book
 * search. ndaction:readbyte URLs open the activity AppHelper resolves for them, and other
 * ndaction: URLs go to ActionDispatcher. Anything else opens encoded in ShowInfoBrowserActivity.
 * Activities start inside the parent activity group.
 */
package com.tormelin.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.common.UrlCodec;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.ZoneConfigManager;
import com.tormelin.zone.style.view.SuperStyleView;

class BookStoreStyleClickListener implements SuperStyleView.FormStyleCallback {
    final BookStoreActivity activity;

    BookStoreStyleClickListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStyleClick(NdDataConst.FormStyle formStyle, String url,
                                  View v, Bundle msgExt) {
        // Clicks are ignored until the activity has a pager adapter, and whenever the URL is null
        // or empty.
        if (activity.pagerAdapter == null
                || TextUtils.isEmpty(url)) {
            return;
        }

        // The action is parsed from the URL as received, while the branches below test and pass on
        // the form returned by ZoneConfigManager.passThroughUrl.
        NdAction.Entity action = NdAction.Entity.parse(url);
        url = ZoneConfigManager.passThroughUrl(url);
        if (action != null && "searchbook".equals(action.getAction())) {
            BookStoreActivity.searchBook(activity, url);
        } else if (url.indexOf("ndaction:readbyte") == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("code_visit_url",
                    url);
            AbstractActivityGroup.ActivityGroupHelper.startActivityInParentGroup(activity,
                    AppHelper.resolveActivityClass(url), bundle,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (url.indexOf("ndaction:") == 0) {
            // Dispatched with null for the other context arguments and true for the final flag.
            ActionDispatcher.from(activity).dispatch(null, url, null, null, true);
        } else {
            // Only plain web URLs are encoded; the browser is told the request comes from the book
            // store and that no session id should be appended.
            url = UrlCodec.encode(url);
            Bundle bundle = new Bundle();
            bundle.putString("code_visit_url", url);
            bundle.putBoolean("from_book_store", true);
            bundle.putBoolean("need_to_append_sessionid", false);
            AbstractActivityGroup.ActivityGroupHelper.startActivityInParentGroup(activity,
                    ShowInfoBrowserActivity.class, bundle,
                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
    }

}
