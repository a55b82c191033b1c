/*
 * Message handler owned by the registration screen and driven by RegisterBackListener's delayed
 * message; any other message code falls through to the default Handler.
 */
package com.tormelin.zone.sessionmanage;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.tormelin.common.Wait;

/**
 * Message MSG_FINISH hides the wait indicator and finishes registration with RESULT_CANCELED.
 */
class RegisterHandler extends Handler {
    final UserRegisterActivity activity;
    RegisterHandler(UserRegisterActivity act) {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UserRegisterActivity.MSG_FINISH:
                Wait.hide();
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                // Returns at once so the default handler never receives MSG_FINISH.
                return;
            default:
                super.handleMessage(msg);
        }
    }
}
