/*
 * Routes a tap on a portal style item by its action string, which ZoneConfigManager.passThroughUrl
 * maps first. An ndaction:readbyte URL opens the activity AppHelper resolves for it, passing the
 * URL and any extra info. Other ndaction URLs go through ActionDispatcher unless their bookid and
 * siteid satisfy AppHelper.matchesAwValue. Anything else opens in ShowInfoBrowserActivity with the
 * URL encoded. An empty action string is ignored.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.common.UrlCodec;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.style.ZoneConfigManager;
import com.tormelin.zone.style.view.SuperStyleView;

import java.net.URLDecoder;

class SidebarStyleClickListener implements SuperStyleView.FormStyleCallback {
    final SidebarActivity activity;

    SidebarStyleClickListener(SidebarActivity ac) {
        this.activity = ac;
    }

    @Override
    public void onStyleClick(NdDataConst.FormStyle formStyle, String nd, View v, Bundle curAdditionalInfo) {
        // 点击item
        if (!TextUtils.isEmpty(nd)) {
            // 解析URL
            String url = ZoneConfigManager.passThroughUrl(nd);
            // 阅读
            if (url.indexOf("ndaction:readbyte") == 0) {
                // This test comes before the general ndaction: prefix test because readbyte URLs
                // also start with that prefix; they open an activity directly rather than going
                // through the dispatcher.
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", url);
                if (curAdditionalInfo != null) {
                    bundle.putAll(curAdditionalInfo);
                }

                Intent i = new Intent(activity, AppHelper.resolveActivityClass(url));
                i.putExtras(bundle);
                activity.startActivity(i);
            } else if (url.indexOf("ndaction:") == 0) {

                // Both ids stay null when the URL has no bookid= parameter.
                String bookId = null;
                String siteId = null;
                // Parameters are read from a lowercased copy, so the decoded ids are lowercase
                // too.
                if (!TextUtils.isEmpty(url) && url.toLowerCase().contains("bookid=")) {
                    String item = url.toLowerCase();
                    // A value is taken only when its key is past position 0 and followed by '&'.
                    // For example, "ndaction:x?bookid=12&siteid=3&" gives bookId "12" and siteId
                    // "3", while a last parameter with no trailing '&' stays null.
                    int prevBookid = item.indexOf("bookid=");
                    int nextBookid = item.indexOf("&", prevBookid + 1);
                    if (prevBookid > 0 && nextBookid > 0) {
                        // URLDecoder.decode(String) decodes with the platform default charset.
                        bookId = URLDecoder.decode(item.substring(prevBookid + 7, nextBookid));
                    }

                    int prevSiteId = item.indexOf("siteid=");
                    int nextSiteId = item.indexOf("&", prevSiteId + 1);
                    if (prevSiteId > 0 && nextSiteId > 0) {
                        siteId = URLDecoder.decode(item.substring(prevSiteId + 7, nextSiteId));
                    }
                }

                // A match leaves the tap with no action; only links that do not match reach the
                // dispatcher.
                if (AppHelper.matchesAwValue(bookId, siteId)) {

                } else {
                    // waitingShown is set and lastActionTime incremented before dispatch, as in
                    // SidebarClickListener's read branch.
                    activity.waitingShown = true;
                    activity.lastActionTime++;
                    ActionDispatcher.from(activity).
                            dispatch(null, url, null, null, true);
                }
            } else {

                Bundle bundle = new Bundle();
                // Unlike the readbyte branch, the URL is stored encoded by UrlCodec, and the
                // browser activity starts in the parent group with FLAG_ACTIVITY_NEW_TASK.
                bundle.putString("code_visit_url", UrlCodec.encode(url));
                if (curAdditionalInfo != null) {
                    bundle.putAll(curAdditionalInfo);
                }
                AbstractActivityGroup.ActivityGroupHelper.startActivityInParentGroup(activity, ShowInfoBrowserActivity.class,
                        bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
    }
}
