/*
 * Registration screen that shows a titled form with user name, password and confirm fields. It
 * wires them to the Register* listeners, which keep this activity and read its package-visible
 * fields. Submitting runs RegisterTask, and the back button ends the screen by posting MSG_FINISH
 * to the handler. The "loginAtRegister" extra is read after the views are set up. loginWithAccount
 * starts a UserLoginTask for a given account.
 */
package com.tormelin.zone.sessionmanage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.zone.sessionmanage.login.UserLoginTask;
import com.fenlevel.pandreader.R;

public class UserRegisterActivity extends BaseActivity {

    /**
     * Message code handled by RegisterHandler; it shares the value 1000 with the login screen's
     * close message, but goes to a different handler.
     */
    static final int MSG_FINISH = 1000;

    private TextView titleLabel;
    private TextView backButton;

    TextView userInput;

    EditText pwdInput;
    EditText confirmPwdInput;
    boolean loginAtRegister = false;
    private Button registerButton;
    /**
     * The listeners and the handler are created in field initializers, before onCreate runs, so
     * initViews can attach them.
     */
    private TextView.OnEditorActionListener pwdEditorListener = new RegisterPasswordEditorListener(this);
    private View.OnClickListener backListener = new RegisterBackListener(this);
    /**
     * Message MSG_FINISH on this handler finishes the screen as cancelled; see RegisterHandler.
     */
    Handler handler = new RegisterHandler(this);
    private View.OnClickListener registerListener = new RegisterSubmitListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.session_user_register);

        initViews();
        // Without extras, loginAtRegister stays false.
        if (null != getIntent() && null != getIntent().getExtras()) {
            loginAtRegister = getIntent().getExtras().getBoolean("loginAtRegister", false);
        }
    }

    private void initViews() {

        titleLabel = (TextView) findViewById(R.id.name_label);
        titleLabel.setText(R.string.register);

        backButton = (TextView) findViewById(R.id.common_back);
        backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        backButton.setText("");
        backButton.setOnClickListener(backListener);

        userInput = (TextView) findViewById(R.id.input_user);
        // Pre-fills the user name from the "GetResult" extra.
        userInput.setText(getIntent().getStringExtra("GetResult"));

        pwdInput = (EditText) findViewById(R.id.input_pwd);
        pwdInput.setOnEditorActionListener(pwdEditorListener);

        confirmPwdInput = (EditText) findViewById(R.id.confirm_pwd);

        registerButton = (Button) findViewById(R.id.register);
        registerButton.setOnClickListener(registerListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void loginWithAccount(UserSessionInfo currentUser) {
        // Passes no result Intent to the login task.
        new UserLoginTask(this, true, currentUser, null, true).execute();
    }
}
