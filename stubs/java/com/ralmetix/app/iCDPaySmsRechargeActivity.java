package com.ralmetix.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ralmetix.protocol.ApiResponses;
import com.ralmetix.resource.generated.R;
import com.ralmetix.widget.DataSource;

/**
 * Stand-in for the pay SDK's SMS recharge screen (billing, not rebuilt here): the reader chooses an
 * operator and sends; the order is taken, no message is sent, and the recharge comes back unpaid
 * (PayResultActivity).
 */
public class iCDPaySmsRechargeActivity extends BaseActivity {
	private static iCDPaySmsRechargeActivity waiting;
	private int chosen = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StandInPage.show(this, R.string.ipay_sms_recharge, R.string.ipay_choose_operator, R.string.ipay_send, v -> {
			waiting = this;
			showLoading();
			v.post(() -> new SmsRechargeTaskListener(this).onResult(new ApiResponses.ApiResult(true, null)));
		});
		final String[] names = getResources().getStringArray(R.array.ipay_operators);
		final OperatorListAdapter adapter = new OperatorListAdapter(this, new DataSource() {
			public int getCount() {
				return names.length;
			}

			public OperatorInfo getData(int i) {
				OperatorInfo info = new OperatorInfo();
				info.name = names[i];
				return info;
			}

			public Object getObject(int i) {
				return getData(i);
			}
		}, getApplication());
		ListView list = (ListView) findViewById(R.id.ipay_page_list);
		list.setVisibility(ListView.VISIBLE);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> {
			adapter.unhighlightItem(chosen);
			chosen = position;
			adapter.highlightItem(position);
		});
	}

	static void onResponseReceived() {
		if (waiting != null) {
			waiting.hideLoading();
			waiting = null;
		}
	}

	/** the order is taken: nothing is sent, and the recharge's outcome is code 0, unpaid */
	void handleResult(ApiResponses.ApiResult result) {
		new SmsRechargeResultListener(this).onResult(0);
	}

	void handleResultCode(int code) {
		startActivity(new Intent(this, PayResultActivity.class));
		setResult(RESULT_CANCELED);
		finish();
	}
}
