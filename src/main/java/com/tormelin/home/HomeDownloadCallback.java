package com.tormelin.home;

import android.content.Intent;
import android.view.View;

import com.tormelin.common.PushAppDownloadService;
import com.fenlevel.pandreader.R;

/**
 * Hides the loading view and starts the ad's app download when an ad is clicked; a null info does
 * nothing at all.
 */
class HomeDownloadCallback implements HomeAdManager.OnAdClickListener {
    final Changdu activity;

    HomeDownloadCallback(Changdu activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClick(PandaPlugin.PluginInfo info) {
        if (info != null) {
            View findViewById = activity.findViewById(R.id.loading);
            // The loading view is hidden here only once the page has loaded; otherwise
            // HomeLoadedHandler hides it later by reading the ad-finished flag set below.
            if (findViewById != null && activity.pageLoader.isPageLoaded()) {
                findViewById.setVisibility(View.GONE);
                if (activity.loaderCallback != null) {
                    activity.loaderCallback.onLoadingHidden();
                }
            }
            if (activity.pageLoader != null) {
                activity.pageLoader.setAdFinished(true);
            }
            if (info.download) {
                // Starts the download service only when the ad is flagged for download, passing
                // the item's id, href, action href and name.
                Intent intent = new Intent(activity, PushAppDownloadService.class);
                intent.putExtra("key_id", info.item.iD);
                intent.putExtra("key_url", info.item.href);
                intent.putExtra("key_href", info.item.actionHref);
                intent.putExtra("key_package", info.item.name);
                activity.startService(intent);
            }
        }
    }
}
