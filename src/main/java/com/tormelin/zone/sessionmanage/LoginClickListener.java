/*
 * Login button handler that reads the name and password fields, encodes the password with
 * Md5Encoder and checks the input before starting a UserLoginTask. An empty name or an empty
 * encoded password shows an error toast and moves focus to that field. Otherwise it builds a
 * UserSessionInfo holding the name and the encoded password with flag 1. It also copies the
 * activity's incoming "key_auto_scroll" and "key_auto_playbook" extras into a fresh Intent for the
 * task.
 */
package com.tormelin.zone.sessionmanage;

import android.content.Intent;
import android.view.View;

import com.tormelin.changdulib.util.Md5Encoder;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.sessionmanage.login.UserLoginTask;
import com.fenlevel.pandreader.R;

class LoginClickListener implements View.OnClickListener {
    final UserLoginActivity activity;
    LoginClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing unless both input fields are bound.
        if (activity.userInput != null && activity.pwdInput != null) {
            String userName = activity.userInput.getText().toString();

            String password = activity.pwdInput.getText().toString();
            String encryptedPassword = null;
            try {
                encryptedPassword = Md5Encoder.getInstance().encode("n7=7=7d",
                        password);
            } catch (Exception e) {
                Logger.e(e);
            }

            if (userName.length() == 0) {
                ToastUtil.show(R.string.session_message_91AcountError);
                activity.userInput.requestFocus();
            } else if (encryptedPassword.length() == 0) {
                ToastUtil.show(R.string.session_message_passwordError);
                activity.pwdInput.requestFocus();
            } else {
                // Flag 1: the password is already encrypted.
                UserSessionInfo currentUser = new UserSessionInfo();
                currentUser.setUserId(userName);
                currentUser.setPassword(encryptedPassword);

                currentUser.setFlag(1);

                Intent t = new Intent();
                // Defaults are false and 0 when the launching Intent lacks these extras.
                t.putExtra("key_auto_scroll", activity.getIntent().getBooleanExtra("key_auto_scroll", false));
                t.putExtra("key_auto_playbook",
                        activity.getIntent().getIntExtra("key_auto_playbook", 0));
                // The activity's finishOnExit setting is passed through to the task.
                new UserLoginTask(activity, true, currentUser, activity.finishOnExit, t).execute();
            }
        }
    }
}
