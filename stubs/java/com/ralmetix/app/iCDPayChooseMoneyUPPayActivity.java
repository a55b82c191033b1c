package com.ralmetix.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

import com.ralmetix.protocol.base.PayConfig;
import com.ralmetix.resource.generated.R;

/**
 * Stand-in for the pay SDK's charge screen (billing, not rebuilt here), which PayEntry opens: it
 * offers the SMS and phone card recharges and fetches the bank card payment plug-in
 * (ResourceDownloadThread); fetched or not, it says that nothing can be charged, and confirming
 * closes it unpaid.
 */
public class iCDPayChooseMoneyUPPayActivity extends BaseActivity {
	boolean downloading;
	String localDirPath;
	String localFilePath;
	String downloadUrl;

	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			if (msg.what == -5) {
				new ChooseMoneyHolder(iCDPayChooseMoneyUPPayActivity.this).showReturnDialog();
			} else {
				new AlertDialog.Builder(iCDPayChooseMoneyUPPayActivity.this).setMessage(R.string.ipay_plugin_failed)
						.setPositiveButton(R.string.ipay_close, new ChooseMoneyDialogClickListener(iCDPayChooseMoneyUPPayActivity.this))
						.setCancelable(false).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StandInPage.show(this, R.string.ipay_recharge_title, R.string.ipay_recharge_tip, R.string.ipay_sms_recharge,
				v -> startActivity(new Intent(this, iCDPaySmsRechargeActivity.class)));
		Button card = (Button) findViewById(R.id.ipay_page_button2);
		card.setText(R.string.ipay_card_recharge);
		card.setVisibility(Button.VISIBLE);
		card.setOnClickListener(v -> startActivity(new Intent(this, iCDPayPhoneCardRechargeStep2.class)));
		localDirPath = getCacheDir() + "/ipay";
		localFilePath = localDirPath + "/UPPayPlugin.apk";
		downloadUrl = PayConfig.payHost + "/ipay/UPPayPlugin.apk";
		showLoading();
		new ResourceDownloadThread(this).start();
	}

	void onDialogConfirm() {
		setResult(RESULT_CANCELED);
		onClose();
		finish();
	}
}
