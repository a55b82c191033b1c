package com.ralmetix.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.resource.generated.R;
import com.ralmetix.util.ContextUtil;
import com.ralmetix.widget.CustomDialog;

/**
 * The pay SDK's screens: a top bar whose back button closes the page, back asks whether to leave the
 * recharge (leaving closes every pay page), and a waiting view while a page loads. The page on top is
 * the SDK's context, through which its dialogs and toasts show.
 */
public class BaseActivity extends Activity {
	/** the reader left the recharge: each pay page still open closes as it comes back */
	static boolean exitRequested;
	/** a pay page's dialog shows */
	static boolean dialogShowing;
	/** this page is the one the reader left from */
	boolean exitConfirmed;
	private Dialog loading;
	private Dialog exitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// a new pay page begins a new visit
		exitRequested = false;
		// Each new page becomes the context that dialogs and toasts show through.
		ContextUtil.setAppContext(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on return, so after another page closes, the page now on top is the context.
		ContextUtil.setAppContext(this);
		if (exitRequested && !exitConfirmed) {
			// Posted so onResume completes before the page finishes; the page the reader left from
			// is not closed here.
			new Handler().post(new FinishRunnable(this));
		}
	}

	@Override
	protected void onDestroy() {
		// Only hand back the app context when no newer page has taken over; otherwise that page
		// would lose it.
		if (ContextUtil.getAppContext() == this) {
			ContextUtil.setAppContext(getApplicationContext());
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back never closes the page directly; it asks first.
		showExitDialog();
	}

	/** the top bar of the page's layout (ipay_common_topbar): its title, and back closes the page */
	protected void setTopBar(int title) {
		((TextView) findViewById(R.id.ipay_topbar_title)).setText(title);
		findViewById(R.id.ipay_topbar_back).setOnClickListener(new ExitClickListener(this));
	}

	/** whoever opened the pay screens asked to be closed with them */
	boolean needQuit() {
		return getIntent().getBooleanExtra("needQuitOrNot", false);
	}

	/** the page closes: its dialogs go */
	void onClose() {
		hideLoading();
		if (exitDialog != null) {
			exitDialog.dismiss();
		}
	}

	/** the reader dismissed a dialog and stays on the page; a page that had work waiting on it goes on here */
	void afterDialogDismiss() {
	}

	void showExitDialog() {
		// At most one pay dialog at a time across all pages, since the flag is static.
		if (dialogShowing) {
			return;
		}
		View view = getLayoutInflater().inflate(R.layout.ipay_exit_dialog, null);
		exitDialog = new CustomDialog(this, view);
		view.findViewById(R.id.ipay_exit_confirm).setOnClickListener(new ConfirmExitClickListener(this));
		view.findViewById(R.id.ipay_exit_cancel).setOnClickListener(new DialogDismissClickListener(this, exitDialog));
		exitDialog.setOnDismissListener(new DialogDismissListener());
		dialogShowing = true;
		exitDialog.show();
	}

	public void showLoading() {
		if (loading == null) {
			loading = new CustomDialog(this, new ProgressBar(this));
			// Not cancelable, so back can't hide it while work is waiting.
			loading.setCancelable(false);
		}
		// A dialog shown on a finishing page's window may throw; the dialog is kept for a later
		// call.
		if (!isFinishing()) {
			loading.show();
		}
	}

	public void hideLoading() {
		if (loading != null) {
			loading.dismiss();
		}
	}
}
