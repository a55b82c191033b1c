package com.ralmetix.app;

import android.app.AlertDialog;

import com.ralmetix.resource.generated.R;

/**
 * Stand-in for the charge screen's view holder (billing, not rebuilt here): it answers the bank card
 * payment with a dialog saying that nothing is charged.
 */
class ChooseMoneyHolder {
	final iCDPayChooseMoneyUPPayActivity activity;

	ChooseMoneyHolder(iCDPayChooseMoneyUPPayActivity activity) {
		this.activity = activity;
	}

	void showReturnDialog() {
		new AlertDialog.Builder(activity).setMessage(R.string.ipay_bank_unavailable)
				.setPositiveButton(R.string.ipay_close, new ReturnDialogClickListener(this)).setCancelable(false).show();
	}
}
