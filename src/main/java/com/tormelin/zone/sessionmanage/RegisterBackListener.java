/*
 * Back button handler for registration that hides the keyboard, then posts MSG_FINISH 150 ms later
 * so RegisterHandler closes the screen.
 */
package com.tormelin.zone.sessionmanage;

import android.view.View;

import com.tormelin.helper.AppHelper;

class RegisterBackListener implements View.OnClickListener {
    final UserRegisterActivity activity;
    RegisterBackListener(UserRegisterActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        AppHelper.hideKeyboard(activity);
        activity.handler.sendEmptyMessageDelayed(UserRegisterActivity.MSG_FINISH, 150);
    }
}
