/*
 * Handles a click on the start-up ad. It hides the loading view if the home page has already
 * loaded and marks the ad as hidden; for a selected item it also starts PushAppDownloadService
 * with the item's id, links and package name.
 */
package com.tormelin.home;

import android.content.Intent;
import android.view.View;

import com.tormelin.common.PushAppDownloadService;
import com.fenlevel.pandreader.R;

class HomeDownloadCallback implements AdvManager.OnAdClickListener {
    final Changdu activity;

    HomeDownloadCallback(Changdu activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClick(PandaPlugin.PluginInfo info) {
        if (info != null) {
            View findViewById = activity.findViewById(R.id.loading);
            if (findViewById != null && activity.pageLoader != null && activity.pageLoader.isPageLoaded()) {
                findViewById.setVisibility(View.GONE);
                if (activity.loaderCallback != null) {
                    activity.loaderCallback.onClose();
                }
            }
            // Marking the loader hidden matters when the page hasn't loaded yet: HomeLoadedHandler
            // later reads isHidden and then hides the loading view itself.
            if (activity.pageLoader != null) {
                activity.pageLoader.setHidden(true);
            }
            if (info.selected) {
                Intent intent = new Intent(activity, PushAppDownloadService.class);
                intent.putExtra("key_id", info.detail.iD);
                intent.putExtra("key_url", info.detail.href);
                intent.putExtra("key_href", info.detail.actionHref);
                intent.putExtra("key_package", info.detail.name);
                activity.startService(intent);
            }
        }
    }
}
