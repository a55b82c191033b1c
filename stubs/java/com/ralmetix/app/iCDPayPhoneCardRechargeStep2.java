package com.ralmetix.app;

import android.content.Intent;
import android.os.Bundle;

import com.ralmetix.resource.generated.R;

/**
 * Stand-in for the pay SDK's phone card recharge screen (billing, not rebuilt here): submitting
 * charges nothing and shows the unpaid result (PayResultActivity).
 */
public class iCDPayPhoneCardRechargeStep2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StandInPage.show(this, R.string.ipay_card_recharge, R.string.ipay_card_tip, R.string.ipay_submit, new PhoneCardRechargeClickListener(this));
	}

	void onSubmitClick() {
		startActivity(new Intent(this, PayResultActivity.class));
		setResult(RESULT_CANCELED);
		finish();
	}
}
