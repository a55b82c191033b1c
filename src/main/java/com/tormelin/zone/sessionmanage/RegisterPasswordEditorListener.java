/*
 * Editor-action handler for the registration form: Next on the password field moves focus to the
 * confirm-password field.
 */
package com.tormelin.zone.sessionmanage;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fenlevel.pandreader.R;

class RegisterPasswordEditorListener implements TextView.OnEditorActionListener {
    final UserRegisterActivity activity;
    RegisterPasswordEditorListener(UserRegisterActivity act) {
        activity = act;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                // Next from any other field is still reported as consumed without moving focus,
                // because the outer case returns true.
                switch (textView.getId()) {
                    case R.id.input_pwd:
                        if (activity.confirmPwdInput != null) {

                            activity.confirmPwdInput.requestFocus();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Actions other than Next return false and are left to default handling.
                return false;
        }
        return true;
    }

}
