/*
 * Routes a URL tapped in an ad. After passThroughUrl rewrites it, ndaction:readbyte links open the
 * activity that AppHelper resolves for them, and other ndaction links go to ActionDispatcher.
 * Anything else is encoded and opened in ShowInfoBrowserActivity as a book-store page.
 */
package com.tormelin.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.common.UrlCodec;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.style.ZoneConfigManager;

class HomeUrlClickListener implements AdvManager.OnUrlListener {
    final Changdu activity;

    HomeUrlClickListener(Changdu activity) {
        this.activity = activity;
    }

    @Override
    public void onUrl(String url) {
        // An empty or null URL is ignored.
        if (!TextUtils.isEmpty(url)) {
            url = ZoneConfigManager.passThroughUrl(url);
            // indexOf(...) == 0 is a prefix test; ndaction links are passed on unencoded, and only
            // web links go through UrlCodec.
            if (url.indexOf("ndaction:") == 0) {
                if (url.indexOf("ndaction:readbyte") == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code_visit_url", url);
                    AbstractActivityGroup.ActivityGroupHelper.startActivityInParentGroup(activity, AppHelper.resolveActivityClass(url), bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    ActionDispatcher.from(activity).dispatch(null, url, null, null, true);
                }
            } else {
                url = UrlCodec.encode(url);
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", url);
                bundle.putBoolean("from_book_store", true);
                bundle.putBoolean("need_to_append_sessionid", false);
                AbstractActivityGroup.ActivityGroupHelper.startActivityInParentGroup(activity, ShowInfoBrowserActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
        }
    }
}
