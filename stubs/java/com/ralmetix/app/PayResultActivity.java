package com.ralmetix.app;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ralmetix.resource.generated.R;

/**
 * Stand-in for the pay SDK's result screen (billing, not rebuilt here): every recharge ends unpaid.
 */
public class PayResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipay_standin_page);
		setTopBar(R.string.ipay_pay_result);
		((TextView) findViewById(R.id.ipay_page_message)).setText(R.string.ipay_unpaid);
		Button close = (Button) findViewById(R.id.ipay_page_button1);
		close.setText(R.string.ipay_close);
		close.setOnClickListener(new PayResultFinishClickListener(this));
	}
}
