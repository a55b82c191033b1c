/*
 * Shows a one-time guide for a type as a full-screen popup over an anchor view when a message
 * arrives; the message content is never read. GuideManager decides whether the type was already
 * shown, builds the content view and records the type as shown. The popup closes through the two
 * popup listeners, on a tap or on BACK or MENU.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

class GuideHandler extends Handler {

    private final Activity activity;
    private final View anchorView;
    private final GuideManager.GuideType type;

    GuideHandler(Activity activity, View anchorView, GuideManager.GuideType type) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.type = type;
    }

    @Override
    public void handleMessage(Message msg) {
        // With no activity or anchor there is nothing to build or show, so the message is dropped.
        if (activity == null || anchorView == null) {
            return;
        }
        
        // Once a type is recorded as shown, later messages for it do nothing.
        if (GuideManager.hasShownGuide(type)) {
            return;
        }
        
        try {
            View contentView = null;
            // Only these two types build a view; any other type leaves contentView null and
            // returns below.
            switch (type) {
                case back_right:
                    contentView = GuideManager.createBackRightGuide(activity);
                    // The type is recorded when its view is built, before the popup is shown.
                    GuideManager.markGuideShown(GuideManager.GuideType.back_right);
                    break;
                case viewpager_lr:
                    contentView = GuideManager.createViewPagerGuide(activity);
                    GuideManager.markGuideShown(GuideManager.GuideType.viewpager_lr);
                    break;
            }
            
            if (contentView == null) {
                return;
            }
            
            final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // The content view must be focusable to receive BACK and MENU for the key listener.
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);

            contentView.setOnClickListener(new PopupDismissClickListener(GuideHandler.this, popupWindow));
            contentView.setOnKeyListener(new PopupDismissKeyListener(GuideHandler.this, popupWindow));
        } catch (Exception e) {
        }
    }
}
