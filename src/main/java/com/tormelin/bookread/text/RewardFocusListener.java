/*
 * Focus listener for a reward input field. Losing focus hides the keyboard from that view; gaining
 * focus shows the keyboard and clears the stored EditText's hint when the focused field is empty.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.helper.AppHelper;

class RewardFocusListener implements View.OnFocusChangeListener {
	private final EditText editText ;
    final ReWardActivity activity ;

    RewardFocusListener(ReWardActivity activity ,EditText et) {
        this.activity = activity ;
    	editText = et;
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			AppHelper.hideSoftInput(v);
		} else {
			AppHelper.showKeyboard(v);
			// v is cast to EditText, so the listener must be attached to an EditText.
			if (TextUtils.isEmpty(((EditText) v).getText().toString())) {
				editText.setHint(null);
			}
		}
	}
}
