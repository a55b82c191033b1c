/*
 * Register button handler that checks the password fields and then starts a RegisterTask with the
 * entered name and the raw password.
 */
package com.tormelin.zone.sessionmanage;

import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.zone.sessionmanage.login.RegisterTask;
import com.fenlevel.pandreader.R;

class RegisterSubmitListener implements View.OnClickListener {
    final UserRegisterActivity activity;
    RegisterSubmitListener(UserRegisterActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless all three fields are bound.
        if (activity.userInput != null && activity.pwdInput != null
                && activity.confirmPwdInput != null) {
            String userName = activity.userInput.getText().toString();
            String password = activity.pwdInput.getText().toString();
            String confirmPassword = activity.confirmPwdInput.getText().toString();
            // Length must be 6 to 12 inclusive: a 5-character password gets the too-short toast,
            // 13 gets the too-long toast, and 12 goes on to the match check.
            if (password.length() < 6) {
                ToastUtil.show(R.string.session_message_password_length_below_error);
                activity.pwdInput.requestFocus();
            } else if (password.length() > 12) {
                ToastUtil.show(R.string.session_message_password_length_above_error);
                activity.pwdInput.requestFocus();
            } else if (!password.equals(confirmPassword)) {
                ToastUtil.show(R.string.session_message_passwordRepeatError);
                // A mismatch moves focus to the first password field, not the confirm field.
                activity.pwdInput.requestFocus();
            } else {
                // loginAtRegister comes from the launching Intent's extras.
                new RegisterTask(activity, true, userName, password, activity.loginAtRegister, true)
                        .execute();
            }
        }
    }
}
