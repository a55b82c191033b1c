/*
 * Login screen whose buttons are wired to listener classes in the package; it keeps the inputs and
 * loginHandler in package fields for them. Registration is started for a result. If it returns an
 * account, that account and its password are typed into the inputs and the normal login click
 * runs. If the user is logged in anyway, the screen closes through message 1000. Email binding
 * goes through showActionDialog, and loginWithSession logs in with a session built elsewhere.
 */
package com.tormelin.zone.sessionmanage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.zone.sessionmanage.login.RegisterIdTask;
import com.tormelin.zone.sessionmanage.login.UserLoginTask;
import com.fenlevel.pandreader.R;

import java.util.regex.Pattern;

/**
 * Login screen: account and password, a guest account, registration, and binding an email to
 * the account. The work is done by the package's listeners and the login tasks.
 */
public class UserLoginActivity extends BaseActivity {

	/**
	 * Request code of the registration screen, checked in onActivityResult.
	 */
	private static final int REQUEST_REGISTER = 1;

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	EditText userInput;

	EditText pwdInput;

	/**
	 * Passed on to UserLoginTask by loginWithSession; nothing in this class sets it.
	 */
	boolean finishOnExit = false;

	/**
	 * Message 1000 closes the screen; see LoginHandler.
	 */
	Handler loginHandler = new LoginHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.session_user_login);

		TextView titleLabel = (TextView) findViewById(R.id.name_label);
		titleLabel.setText(R.string.title_btn_login);

		TextView backButton = (TextView) findViewById(R.id.common_back);
		backButton.setOnClickListener(new LoginHideKeyboardListener(this));

		userInput = (EditText) findViewById(R.id.input_user);
		pwdInput = (EditText) findViewById(R.id.input_pwd);
		userInput.setOnEditorActionListener(new LoginPasswordEditorListener(this));

		((Button) findViewById(R.id.login)).setOnClickListener(new LoginClickListener(this));
		((Button) findViewById(R.id.guest_login)).setOnClickListener(new GuestLoginClickListener(this));
		((TextView) findViewById(R.id.bind_email)).setOnClickListener(new ActionClickListener(this));
		((Button) findViewById(R.id.register)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserLoginActivity.this, UserRegisterActivity.class);
				intent.putExtra(RegisterIdTask.LOGIN_AT_REGISTER_KEY, true);
				startActivityForResult(intent, REQUEST_REGISTER);
			}
		});
	}

	/**
	 * A registration started here without logging in hands back its account and password: log in
	 * with them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK && data != null
				&& data.getStringExtra("GetResult") != null) {
			userInput.setText(data.getStringExtra("GetResult"));
			pwdInput.setText(data.getStringExtra("GetPassword"));
			// Reuses the login button's listener, with null for the clicked view.
			new LoginClickListener(this).onClick(null);
		} else if (requestCode == REQUEST_REGISTER && UserSession.isLoggedIn()) {
			loginHandler.sendEmptyMessage(1000);
		}
	}

	/**
	 * Asks for an email address to bind to the account.
	 */
	void showActionDialog() {
		EditText input = new EditText(this);
		// The typed text reaches EmailDialogOkListener; the cancel listener gets the same input
		// field.
		new AlertDialog.Builder(this).setTitle(R.string.usergrade_edit_bingding_email).setView(input)
				.setPositiveButton(R.string.common_btn_confirm, new EmailDialogOkListener(this, input))
				.setNegativeButton(R.string.cancel, new DialogCancelListener(this, input)).show();
	}

	boolean isValidEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	/**
	 * Logs in with a session that a registration or third-party login built.
	 */
	public void loginWithSession(UserSessionInfo session) {
		new UserLoginTask(this, true, session, finishOnExit, new Intent()).execute();
	}
}
