package com.tormelin.bookread.text;

import android.view.View;
import android.widget.EditText;

import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

/**
 * Picks preset reward index: the custom amount is cleared and the message hint follows the preset.
 */
class RewardCoinItemListener implements View.OnClickListener {

	final ReWardActivity activity;
	private final int index;
	private final String[] hints;

	RewardCoinItemListener(ReWardActivity activity, int index, String[] hints) {
		this.activity = activity;
		this.index = index;
		this.hints = hints;
	}

	@Override
	public void onClick(View v) {
		activity.selectedIndex = index;
		activity.refreshSelection();
		EditText coin = (EditText) activity.mainView.findViewById(R.id.editText_coin);
		// A preset and a typed custom amount are never both in force: picking a preset empties the
		// amount box and closes the keyboard.
		coin.setText(null);
		coin.clearFocus();
		AppHelper.hideSoftInput(coin);
		EditText content = (EditText) activity.mainView.findViewById(R.id.editText_content);
		// A preset past the end of hints, or any preset while rewardFlag is off, gets the default
		// message as its hint.
		if (activity.rewardFlag && index < hints.length) {
			content.setHint(hints[index]);
		} else {
			content.setHint(activity.defaultMessage);
		}
	}
}
