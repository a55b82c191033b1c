/*
 * Shows the about screen. It fills the version label from the package manager and shows or hides
 * panels according to AdaptConfig. It also wires the back button, the version panel and the
 * update-check button to their listeners. When ApplicationInit.deviceId matches HIDE_UPDATE_ID,
 * the update button and its row are hidden. A result with request code 1 opens the returned
 * version URL, and the back key is swallowed while isWaiting() reports true.
 */
package com.tormelin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.m.UpdateChecker;
import com.fenlevel.pandreader.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
	public static final int REQUEST_CODE_UPDATE = 2311;
	public static final int REQUEST_CODE_OTHER = 2341;

	public static final String HIDE_UPDATE_ID = "3000002289";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		TextView message_txt = (TextView) findViewById(R.id.name_label);
		message_txt.setText(R.string.about);
		// One visibility value from AdaptConfig drives both the first row and, unless the id check
		// below hides them, the update button, so the two show or hide together.
		int visibility = AdaptConfig.getInstance().getPanelVisibility();
		LinearLayout line1 = (LinearLayout) findViewById(R.id.line_1);
		line1.setVisibility(visibility);
		if (AdaptConfig.getInstance().isSpecialSortEnabled()) {
			findViewById(R.id.about_logo).setVisibility(View.GONE);
			findViewById(R.id.dxb_about).setVisibility(View.VISIBLE);
			findViewById(R.id.homepage).setVisibility(View.GONE);
		}
		View m2 = findViewById(R.id.check_update_button);
		PackageManager manager = this.getPackageManager();
		// If the lookup throws, the stack trace is printed and the version label keeps the text
		// the layout gave it.
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			TextView version_txt = (TextView) findViewById(R.id.tv_version);
			version_txt.setText(version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// Matching ignores case; on a match both views are hidden whatever the configured
		// visibility, and no click listener is attached to the button.
		if (ApplicationInit.deviceId.equalsIgnoreCase(HIDE_UPDATE_ID)) {
			m2.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		} else {
			m2.setVisibility(visibility);
			m2.setOnClickListener(new AboutActivityClickListener(this));
		}

		View common_back = findViewById(R.id.common_back);
		common_back.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		common_back.setOnClickListener(new AboutCloseListener(this));
		findViewById(R.id.panel_version).setOnClickListener(new AboutNoOpListener(this));
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// On screens taller than 854 pixels the service view's top padding grows by half, e.g. a
		// top padding of 20 becomes (int)(20 * 1.5) = 30, with the other sides unchanged.
		if (dm.heightPixels > 854) {
			View tView = findViewById(R.id.customer_service_tel);
			int padd = tView.getPaddingTop();
			tView.setPadding(tView.getPaddingLeft(), (int) (padd * 1.5), tView.getPaddingRight(),
					tView.getPaddingBottom());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Release runs only when updateManager has been set.
		if (updateManager != null)
			updateManager.release();
	}

	UpdateChecker updateManager;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// With RESULT_OK, the lastVersionUrl extra is parsed and opened with ACTION_VIEW;
		// FLAG_ACTIVITY_NO_HISTORY keeps that viewer off the back stack once the user leaves it.
		case 1:
			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras();
				String uriString = b.getString("lastVersionUrl");
				Uri uri = Uri.parse(uriString);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听按键操作
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While isWaiting() is true the back key is consumed, so the screen stays open until
			// the wait ends.
			if (isWaiting())
				return true;
		}
		// 其它按键
		return super.onKeyDown(keyCode, event);
	}

}
