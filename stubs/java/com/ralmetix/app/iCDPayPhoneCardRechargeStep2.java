package com.ralmetix.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ralmetix.resource.generated.R;

/**
 * Stand-in for the pay SDK's phone card recharge screen (billing, not rebuilt here): submitting
 * charges nothing and shows the unpaid result (PayResultActivity).
 */
public class iCDPayPhoneCardRechargeStep2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipay_standin_page);
		setTopBar(R.string.ipay_card_recharge);
		((TextView) findViewById(R.id.ipay_page_message)).setText(R.string.ipay_card_tip);
		Button submit = (Button) findViewById(R.id.ipay_page_button1);
		submit.setText(R.string.ipay_submit);
		submit.setOnClickListener(new PhoneCardRechargeClickListener(this));
	}

	void onSubmitClick() {
		startActivity(new Intent(this, PayResultActivity.class));
		setResult(RESULT_CANCELED);
		finish();
	}
}
