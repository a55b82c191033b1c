package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.home.Changdu;
import com.fenlevel.pandreader.R;

/**
 * Hides both the ad panel and the ad shelf view. The ad stays closed: getAdItem offers each ad once.
 */
class AdPanelCloseListener implements View.OnClickListener {

    final BookShelfActivity activity;

    AdPanelCloseListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.findViewById(R.id.ad_panel).setVisibility(View.GONE);
        //当用户关闭广告面板时，显示正常书架页
        activity.findViewById(R.id.shelf_ad_view).setVisibility(View.GONE);
        Changdu.setTabVisibility(activity, View.VISIBLE);
    }
}
