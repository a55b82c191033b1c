/*
 * Opens the login activity for a result when a link in the hero area is clicked. The clicked URL
 * and widget are not used.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tormelin.zone.personal.SimpleUrlSpan;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

class HeroAreaLoginListener implements SimpleUrlSpan.OnUrlClickListener {
    final HeroAreaFormView owner;
    HeroAreaLoginListener(HeroAreaFormView parent) {
        this.owner = parent;
    }

    @Override
    public void onClick(String url, View widget) {
        Context context = owner.getContext();
        // Nothing happens unless the form's context is an Activity, since only an Activity can
        // start another one for a result.
        if (context != null && context instanceof Activity) {
        	Intent intent = new Intent(context, UserLoginActivity.class);
			// request code for the login result
			((Activity) context).startActivityForResult(intent, 59768);
		}
    }
}
