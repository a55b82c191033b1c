/*
 * Receives ThirdPartHelper callbacks for a browser activity. A keyword search builds a request URL
 * through NetWriter, stores it as the activity's shareUrl, and opens ShowInfoBrowserActivity in
 * the parent activity group. Received titles go to the title view, converted by configHolder when
 * AppConfig.payEnabledFlag is set. Navigation changes are ignored.
 */
package com.tormelin;

import android.os.Bundle;
import android.view.View;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.thirdpart.ThirdPartHelper;

class BrowserThirdPartCallback implements ThirdPartHelper.Callback {
    final BaseBrowserActivity activity;
    private int initialPosition;

    BrowserThirdPartCallback(BaseBrowserActivity a) {
        activity = a;
        initialPosition = -1;
    }

    @Override
    public void onNavigationChanged(boolean canGoBack) {
    }

    @Override
    public void onKeywordSearch(String keyword) {
        NetWriter writer = new NetWriter();
        writer.append("Keyword", keyword);
        // url(5001) turns the appended Keyword pair into a request URL. That same string becomes
        // the launched page's code_visit_url.
        activity.shareUrl = writer.url(5001);
        Bundle bundle = new Bundle();
        bundle.putString("code_visit_url", activity.shareUrl);
        bundle.putBoolean("from_book_shop", true);
        AbstractActivityGroup.ActivityGroupHelper.startActivityInParentGroup(activity,
                ShowInfoBrowserActivity.class, bundle, 4194304);
    }

    @Override
    public void onTitleReceived(View v, int width, String title) {
        if (activity.titleView != null) {
            // With the flag off, the title is shown exactly as received.
            String orgtxt = (AppConfig.payEnabledFlag ? ApplicationInit.configHolder
                    .convert(title) : title);
            activity.titleView.setText(orgtxt);
        }
    }
}
