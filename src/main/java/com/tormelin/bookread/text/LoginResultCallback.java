/*
 * Receives a Boolean result and, when it is true, opens UserLoginActivity for a result, handing it
 * the scroll, playbook and jump state captured at construction along with the stored request code.
 */
package com.tormelin.bookread.text;

import android.content.Intent;

import com.tormelin.changdulib.parser.ndb.Callback;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

/**
 * 登录结果回调
 */
class LoginResultCallback extends Callback<Boolean> {
    final TextViewerActivity activity;
    private final boolean autoScroll;
    private final int autoPlaybook;
    private final int jumpState;
    private final int requestCode;

    LoginResultCallback(TextViewerActivity activity, boolean autoScroll, int autoPlaybook, int jumpState, int requestCode) {
        this.activity = activity;
        this.autoScroll = autoScroll;
        this.autoPlaybook = autoPlaybook;
        this.jumpState = jumpState;
        this.requestCode = requestCode;
    }

    @Override
    public void onResult(Boolean result) {
        // Null and false both skip the login screen; the null check comes first so the unboxing
        // cannot fail.
        if (result != null && result) {
            final Intent intent = new Intent(activity, UserLoginActivity.class);
            intent.putExtra("request", "ro");
            intent.putExtra("key_auto_scroll", autoScroll);
            intent.putExtra("key_auto_playbook", autoPlaybook);
            intent.putExtra("key_jump_state", jumpState);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
