/*
 * Opens the login screen when clicked, passing is_from_person as true and starting it for a result
 * with request code 59768. The outcome therefore comes back to the activity's onActivityResult
 * under that code.
 */
package com.tormelin.zone.style;

import android.content.Intent;
import android.view.View;

import com.tormelin.zone.sessionmanage.UserLoginActivity;

class LoginClickListener implements View.OnClickListener {
    final StyleActivity activity;

    LoginClickListener(StyleActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        Intent lIntent = new Intent(activity, UserLoginActivity.class);
        lIntent.putExtra("is_from_person", true);
        activity.startActivityForResult(lIntent, 59768);
    }
}
