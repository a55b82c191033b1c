package com.ralmetix.app;

import android.os.Bundle;

import com.ralmetix.resource.generated.R;

/**
 * Stand-in for the pay SDK's result screen (billing, not rebuilt here): every recharge ends unpaid.
 */
public class PayResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StandInPage.show(this, R.string.ipay_pay_result, R.string.ipay_unpaid, R.string.ipay_close, new PayResultFinishClickListener(this));
	}
}
