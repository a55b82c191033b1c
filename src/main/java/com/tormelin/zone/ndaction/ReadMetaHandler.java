/*
 * UI-thread Handler that turns a ReadMetaNdAction's message codes into UI steps. Code 2 starts the
 * Intent in obj, 0 hides and 1 shows the loading dialog, and 3 hides it only on a
 * BookShelfActivity that is not enabled. ReadMetaTask and OpenBookThread send these codes to
 * action.uiHandler.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;

class ReadMetaHandler extends Handler {
    ReadMetaHandler(ReadMetaNdAction action) {
        this.action = action;
    }

    final ReadMetaNdAction action;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2: { // 打开书籍
                // The activity may be gone by the time the book is parsed; in that case the intent
                // is not started.
                if (!action.isActivityValid())
                    return;
                Object extra = msg.obj;
                if (extra != null && extra instanceof Intent) {
                    Intent intent = (Intent) extra;
                    // Only listenbook or listenonline actions with autoPlay set get the two extra
                    // flags.
                    if ((action.getActionName().equals("listenbook") || action.getActionName().equals("listenonline")) && action.autoPlay) {
                        intent.putExtra("key_auto_scroll", false);
                        intent.putExtra("key_auto_playbook_from_bookshop", 1);
                    }
                    action.getActivity().startActivity(intent);
                }
                break;
            }
            case 0: // 隐藏加载框
                action.hideLoading();
                break;
            case 1: // 显示加载框
                action.showLoading();
                break;
            case 3: // 延时隐藏加载框
                // For a delayed hide, any other activity keeps the dialog; on BookShelfActivity it
                // hides only when isEnable() is false.
                if (action.getActivity() != null && (action.getActivity() instanceof BookShelfActivity)) {
                    boolean isEnable = ((BaseActivity) action.getActivity()).isEnable();
                    if (!isEnable) {
                        action.hideLoading();
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
