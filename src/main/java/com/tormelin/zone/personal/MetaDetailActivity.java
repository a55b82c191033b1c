/*
 * Hosts a MetaDetail panel chosen by the MetaDetailHelper.Entry passed under CODE_META_DATA,
 * building it in requestBySwitchUser and placing its view full size inside panel_meta_detail.
 * Lifecycle calls, key presses, options menus and activity results go to that panel first. The
 * activity's own handling runs only when the panel does not consume them. When the entry code is
 * "Message" in any letter case, the activity also listens for pushed messages and asks PushManager
 * to pull every 20 seconds, and onDestroy undoes both. A cancelled login started from this screen
 * rebuilds the panel.
 */
package com.tormelin.zone.personal;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.PreferenceHelper;
import com.tormelin.push.NewMessageListener;
import com.tormelin.push.PushManager;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

import java.util.Timer;
import java.util.TimerTask;

public class MetaDetailActivity extends BaseActivity implements NewMessageListener {

	public static final String CODE_META_DATA = "meta_data";
	public static final String KEY_BACK_INTENT_LOGOUT = "logout";

	/**
	 * Created only for the "Message" entry; onDestroy cancels it, which stops its background
	 * thread.
	 */
	private Timer pullMsgTimer;
	private FrameLayout panelDetailShell;

	/**
	 * Entry read from the intent; when the extra is absent it is null, the default title is shown,
	 * and neither the push listener nor the timer is set up.
	 */
	private MetaDetailHelper.Entry metadata;

	MetaDetail metaDetail;

	/**
	 * Used by initView to convert the title, and only when AppConfig.payEnabledFlag is set.
	 */
	private PreferenceHelper conver = new PreferenceHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!UserSession.isLoggedIn())
			finish();

		setContentView(R.layout.layout_meta_detail);
		metadata = (MetaDetailHelper.Entry) getIntent().getSerializableExtra(CODE_META_DATA);
		initView();

		NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mgr.cancel(19819811);

		// compareToIgnoreCase lets "message" or "MESSAGE" match as well; onDestroy tests the same
		// condition, so whatever is registered here is released there.
		if (metadata != null
				&& metadata.code
						.compareToIgnoreCase("Message") == 0) {
			PushManager.getInstance(this).addListener(this);
			ApplicationInit.messageScreenOpen = true;
			pullMsgTimer = new Timer();
			// pull new messages every 20 seconds while a pull is not already running
			pullMsgTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The shared pulling flag is set before pullMessages is called, so a tick that
					// arrives while a pull is still running is skipped instead of starting a
					// second pull.
					if (!PushManager
							.getInstance(ApplicationInit.appContext).pulling) {
						PushManager
								.getInstance(
										ApplicationInit.appContext).pulling = true;
						PushManager
								.getInstance(
										ApplicationInit.appContext)
								.pullMessages();
					}
				}
			}, 0, 20000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (metaDetail != null)
			metaDetail.saveInstanceState(outState);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (metaDetail != null)
			metaDetail.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Mirrors the check in onCreate, so only a screen that registered the listener and started
		// the timer removes and cancels them.
		if (metadata != null
				&& metadata.code
						.compareToIgnoreCase("Message") == 0) {
			ApplicationInit.messageScreenOpen = false;
			PushManager.getInstance(this).removeListener(this);
			if (pullMsgTimer != null)
				pullMsgTimer.cancel();
		}

		// The panel's views are detached from the shell before the panel itself is destroyed.
		if (panelDetailShell != null)
			panelDetailShell.removeAllViews();
		if (metaDetail != null)
			metaDetail.destroy();

		super.onDestroy();
	}

	@Override
	public void finish() {
		// The panel is told to finish only after the activity has started finishing.
		super.finish();
		if (metaDetail != null)
			metaDetail.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (metaDetail != null && metaDetail.keyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (metaDetail != null) {
			// The panel sees the result first; a true return means it handled the result and
			// nothing else runs.
			if (metaDetail.activityResult(requestCode, resultCode, data))
				return;
		}
		// Request 59768 is the login screen opened from the right_view click; when it comes back
		// cancelled, the old panel is torn down and a new one is built by requestBySwitchUser.
		if (requestCode == 59768
				&& resultCode == RESULT_CANCELED) {
			if(panelDetailShell != null)
				panelDetailShell.removeAllViews();
			if(metaDetail != null)
				metaDetail.destroy();
			requestBySwitchUser();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.right_view: {
				// The tap opens the login screen only when AppHelper.checkState(v.hashCode(), 1000)
				// returns true.
				if (AppHelper.checkState(v.hashCode(), 1000)) {
					Intent intent = new Intent(MetaDetailActivity.this,
							UserLoginActivity.class);
					intent.putExtra("is_from_person", true);
					startActivityForResult(intent,
							59768);
				}
			}
				break;
			case R.id.common_back:
				finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * init ui console
	 */
	private void initView() {
		// The resource string is the fallback title, used when no entry was passed.
		String title = getString(R.string.usergrade_label);
		if (metadata != null) {
			title = metadata.title;
			if (AppConfig.payEnabledFlag && conver != null)
				title = conver.convert(title);
		}

		TextView tv = (TextView) findViewById(R.id.name_label);
		tv.setText(title);

		tv = (TextView) findViewById(R.id.common_back);
		tv.setText("");
		tv.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		tv.setOnClickListener(listener);

		panelDetailShell = (FrameLayout) findViewById(R.id.panel_meta_detail);
		// The panel is built only after panelDetailShell has been looked up, so its view can be
		// attached at once.
		requestBySwitchUser();
	}

	private void requestBySwitchUser() {
		try {
			// The factory receives the entry and all intent extras, the serialized entry among
			// them. If the factory or addView throws, the exception is only logged and the shell
			// gets no new view.
			metaDetail = MetaDetail.createMetaDetail(this, metadata,
					getIntent().getExtras());
			if (panelDetailShell != null && metaDetail != null
					&& metaDetail.getView() != null) {
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				panelDetailShell.addView(metaDetail.getView(), lp);
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Each menu hook returns true as soon as the panel handles the call; otherwise the default
		// Activity behaviour applies.
		return (metaDetail != null && metaDetail.createOptionsMenu(menu)) 
				? true
				: super.onCreateOptionsMenu(menu);
	};

	public boolean onPrepareOptionsMenu(Menu menu) {
		return (metaDetail != null && metaDetail.prepareOptionsMenu(menu))
				?  true
				: super.onPrepareOptionsMenu(menu);
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return (metaDetail != null && metaDetail.optionsItemSelected(item))
				?  true
				: super.onOptionsItemSelected(item);
	}

	@Override
	public void onNewMessageReceive() {
		// The refresh is posted to refreshHandler so that metaDetail.remuse runs on the thread
		// that created the activity, whatever thread delivers this callback.
		refreshHandler.sendEmptyMessage(-1);
	}

	/**
	 * Bound to the looper of the thread that builds the activity; -1 is the only message it acts
	 * on.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1: {
				if (metaDetail != null)
					metaDetail.remuse();
			}
				break;

			default:
				break;
			}
		}
	};
}
