/*
 * Message handler for the login screen in which code 1000 closes the screen with a result chosen
 * by session state. With no session id or no current user it clears the current user and returns
 * RESULT_OK, echoing the caller's auto-scroll and auto-playbook extras. Otherwise it returns 1 or
 * 0 depending on finishOnExit. Any other code goes to the default Handler.
 */
package com.tormelin.zone.sessionmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
    final UserLoginActivity activity;
    LoginHandler(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Posted by LoginHideKeyboardListener 150 ms after it hides the keyboard.
            case 1000:
                String user = UserSession.getUserIdByActivity(activity);
                if (user == null || !UserSession.isLoggedIn()) {
                    UserSession.setCurrentUser(null);
                    Intent intent = new Intent();
                    intent.putExtra("key_auto_scroll", activity.getIntent()
                            .getBooleanExtra("key_auto_scroll", false));
                    intent.putExtra("key_auto_playbook",
                            activity.getIntent().getIntExtra("key_auto_playbook", 0));
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    // 0 equals Activity.RESULT_CANCELED and 1 equals RESULT_FIRST_USER.
                    int i = 0;
                    if (activity.finishOnExit) {
                        i = 1;
                    }
                    activity.setResult(i);
                    activity.finish();
                }
                break;
            default:
                super.handleMessage(msg);
                return;
        }
    }

}
