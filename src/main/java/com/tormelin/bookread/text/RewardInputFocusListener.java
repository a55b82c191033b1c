/*
 * When the custom input gains focus, it clears the activity's selection (selectedIndex -1) and
 * redraws it. If the input is empty it also drops its hint, and an empty message field gets a new
 * hint. On losing focus it puts back reward_input_hint and hides the keyboard.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class RewardInputFocusListener implements View.OnFocusChangeListener {
	private final EditText hintEditText ;
	private final String[] hints ;
	
	
    final ReWardActivity activity ;
    RewardInputFocusListener(ReWardActivity ac, EditText editText, String[] hints) {
        this.activity = ac;
    	hintEditText = editText ;
    	this.hints = hints ;
    }
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.selectedIndex = -1;
			activity.refreshSelection();
			// 清除输入框hint
			if (TextUtils.isEmpty(((EditText) v).getText().toString())) {
				hintEditText.setHint(null);
			}
			EditText et_content = (EditText) activity.mainView
					.findViewById(R.id.editText_content);
			if (TextUtils.isEmpty(et_content.getText().toString())) {
				// The hint is the activity's defaultMessage when rewardFlag is false and hints[0]
				// when it is true, so hints must have at least one element in that case.
				et_content.setText("");
				if (!activity.rewardFlag) {
					et_content.setHint(activity.defaultMessage);
				} else {
					et_content.setHint(hints[0]);
				}
			}
		} else {
			// 显示输入框hint
			hintEditText.setHint(R.string.reward_input_hint);
			AppHelper.hideSoftInput(v);
		}
	}
}
