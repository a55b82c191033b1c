/*
 * Editor-action handler for the login form. The keyboard's Next action moves focus to the password
 * field and is reported as consumed. Every other action returns false, so default handling runs.
 */
package com.tormelin.zone.sessionmanage;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginPasswordEditorListener implements TextView.OnEditorActionListener {
    final UserLoginActivity activity;
    LoginPasswordEditorListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int arg, KeyEvent keyEvent) {
        switch (arg) {
            case EditorInfo.IME_ACTION_NEXT:
                if (activity.pwdInput != null) {

                    activity.pwdInput.requestFocus();
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
