/*
 * Runs when the reader activity finishes initializing. It clears the previous record, marks
 * initialization done and removes the waiting state. It then either reloads the content or
 * schedules a jump to the saved reading position. With auto rolling on and the ready step not yet
 * handled, it shows the rolling panel and posts to the ready handler 3 s later. Finally it
 * schedules a delayed refresh or shows the viewer guide, turns read-aloud on, and shows any panel
 * that was waiting.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.guide.GuideManager;

/**
 * 初始化完毕
 *
 */
class InitFinishHandler extends Handler {

    final TextViewerActivity activity;

    InitFinishHandler(TextViewerActivity context) {
        activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.debug("log initFinishHandler");
        TextViewerActivity.lastRecord = null;// 前次记录清空
        synchronized (activity.initFinished) {
            activity.initFinished = true;
            Logger.debug("initfinish handler");
            activity.hideWaiting();
            if (null != activity.readerView) {
                activity.readerView.setWaiting(false);
            }
            // A pending reload takes priority over the record jump, and in that case jumpRecord is
            // left unchanged.
            if (activity.reloadPending) {
                activity.reloadPending = false;
                activity.reloadContent(false);
            } else if (activity.jumpRecord != 0) {
                // 跳转至用户记录
                activity.jumpRecord = 0;
                activity.recordJumped = false;
                activity.recordJumpHandler.sendEmptyMessageDelayed(0, 500L);
            }

            if (activity.isEnable && activity.autoRolling) {
                if (!activity.readyHandled) {
                    if (activity.rollingPanel != null) {
                        activity.rollingPanel.show(false);
                    }
                    activity.readyHandler.sendEmptyMessageDelayed(0, 3000L);
                }
            }
        }
        // The guide appears only when no refresh is pending; otherwise DelayedRefreshHandler
        // refreshes 100 ms later and the flag is cleared.
        if (activity.refreshPending) {
            DelayedRefreshHandler h = new DelayedRefreshHandler(this);
            h.sendEmptyMessageDelayed(0, 100L);
            activity.refreshPending = false;
        } else {
            try {
                // Guide errors are printed and do not stop the read-aloud and panel steps below.
                GuideManager.showGuide(activity, GuideManager.GuideType.text_viewer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        activity.readAloudOn();
        if (activity.panelPending) {
            activity.showPendingPanel();
            activity.panelPending = false;
        }
    }
}
