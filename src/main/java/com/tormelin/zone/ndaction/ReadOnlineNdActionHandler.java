/*
 * Carries out the UI steps of ReadOnlineNdAction that arrive as messages. 0 hides the waiting
 * indicator, 1 shows a download-index failure toast, 2 starts the Intent in msg.obj, and 3 returns
 * that Intent as the activity's result and finishes. Cases 2 and 3 do nothing when the action's
 * activity is no longer valid.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.fenlevel.pandreader.R;

class ReadOnlineNdActionHandler extends Handler {
    final ReadOnlineNdAction action;

    ReadOnlineNdActionHandler(ReadOnlineNdAction action) {
        this.action = action;
    }


    @Override
    public void handleMessage(Message msg) {
        Activity ac = action.getActivity();
        Intent intent = null;
        switch (msg.what) {
            case 0:
                // Only a BaseActivity offers hideWaiting; for any other activity, or a null one,
                // the message has no effect.
                if (ac != null && ac instanceof BaseActivity) {
                    Logger.e("log ReadOnlineNdAction hideWaiting");
                    ((BaseActivity) ac).hideWaiting();
                }
                break;
            case 1:

                ToastUtil.show(R.string.toast_msg_download_index_fail);
                break;
            case 2:
                if(!action.isActivityValid()) return;
                if (msg.obj != null && msg.obj instanceof Intent) {
                    intent = (Intent) msg.obj;
                    action.getActivity().startActivity(intent);
                    // After the new screen starts, a TextViewerActivity or ROChapterActivity
                    // finishes itself; any other activity stays open beneath it.
                    if ((action.getActivity() instanceof TextViewerActivity) || (action.getActivity() instanceof ROChapterActivity)) {
                        action.getActivity().finish();
                    }
                }
                break;
            case 3:
                if(!action.isActivityValid()) return;
                if (msg.obj != null && msg.obj instanceof Intent) {
                    intent = (Intent) msg.obj;
                    // The Intent becomes the result data with RESULT_OK, delivered to whichever
                    // activity started this one for a result, and this activity then finishes.
                    action.getActivity().setResult(Activity.RESULT_OK, intent);
                    action.getActivity().finish();
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
