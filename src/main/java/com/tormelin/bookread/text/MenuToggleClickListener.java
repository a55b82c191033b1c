/*
 * Toggles the reader's menu panel. Hiding ends the click. Showing notifies the activity and sets
 * the panel's top margin to the status bar height in full-screen mode, or to 0 otherwise. When the
 * update guide is enabled and a book id is present, it also shows that guide and then disables it,
 * so later clicks skip it.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.setting.ReadSettings;

class MenuToggleClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    MenuToggleClickListener(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.menuPanel.isShowing()) {
            this.activity.menuPanel.hide(this.activity);
            return;
        }
        this.activity.menuPanel.show(this.activity);
        this.activity.onMenuShown();
        this.activity.menuPanel.setTopMargin(!ReadSettings.getInstance().isFullScreen() ? 0 : StatusBarHelper.getHeight(this.activity));
        if (this.activity.isUpdateGuideEnabled()) {
            if (!TextUtils.isEmpty(this.activity.bookId)) {
                GuideManager.showGuideDelayed(this.activity, GuideManager.GuideType.menu_update, 0);
                this.activity.setUpdateGuideEnabled(false);
            }
        }
    }
}
