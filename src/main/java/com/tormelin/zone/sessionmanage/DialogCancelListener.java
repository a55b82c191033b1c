/*
 * Dialog button handler that hides the soft keyboard of the given input field and then dismisses
 * the dialog.
 */
package com.tormelin.zone.sessionmanage;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tormelin.helper.AppHelper;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final UserLoginActivity activity;
    private final EditText input;

    DialogCancelListener(UserLoginActivity act, EditText editText) {
        activity = act;
        input = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // A null field is allowed: the keyboard step is skipped and the dialog is still dismissed.
        if (input != null) {

            AppHelper.hideSoftInput(input);
        }
        dialogInterface.dismiss();
    }
}
