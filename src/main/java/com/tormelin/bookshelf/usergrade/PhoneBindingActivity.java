/*
 * Manages binding a phone number to the account. A status panel shows whether a number is bound,
 * and an entry panel takes a number and an SMS code; bindPanelVisible chooses which one
 * refreshPanels shows. sendRequest runs request 50013 (send code), 50014 (check code) or 50015
 * (unbind) on a worker thread, then handles the answer on the UI thread. A successful answer
 * updates the stored session phone, the codeSent flag, or a countdown in which a Timer runs
 * PhoneBindingTimerTask every 1000 ms, starting from secondsLeft = 30. The on-screen back button
 * and the back key share one path: leave the entry panel, asking first once a code was sent, or
 * finish with the session phone as the result.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.sessionmanage.SessionStore;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

import java.util.Timer;

public class PhoneBindingActivity extends BaseActivity implements TextWatcher, View.OnClickListener{
	
	private ImageView statusIcon; //状态ICON 
	private TextView statusText; //状态文字提示
	private TextView boundNumberText; //绑定电话号码显示
	private TextView unbindButton; //解除绑定按钮
	private Button bindButton; //绑定按钮
	private ImageView clearButton; //清除按钮
	
	private EditText phoneInput; //电话输入框
	private EditText codeInput; //验证码输入框
	/**
	 * Loaded from china_mobile_value. A typed prefix counts as valid when any entry contains it.
	 */
	private String[] mobilePrefixes; //手机号码前3位
	/**
	 * Updated only when the input has at least three characters, so it keeps its last value while
	 * the text is shorter. When false, the send click shows a toast instead of sending.
	 */
	private boolean prefixValid = true;
	
	Button sendCodeButton; //发送验证码按钮
	
	private ImageView tipIcon; //信息显示ICON  
	private TextView tipText; //信息显示 包括验证码发送成功等信息提示
	private TextView tipState; //验证码发送情况
	private TextView backButton; //返回按钮
	private TextView tipLink; //验证码收不到 点击提示
	
	private Button okButton; //确定按钮
	
	private LinearLayout bindPanel;//绑定部分
	private LinearLayout unbindPanel;
	private LinearLayout tipPanel;
	/**
	 * True shows the status panel; false shows the code-entry panel.
	 */
	boolean bindPanelVisible = true;
	/**
	 * Set true only by a successful 50013 answer. While true, typing no longer restyles the send
	 * button, and back asks for confirmation.
	 */
	boolean codeSent = false;
	
	private String currentPhone;
	private String account;

	/**
	 * Counts successful send answers since the last resetForm. Above zero, the send button reads
	 * the edit_phone_resend text.
	 */
	private int sendCount; //第几次发送短信
	
    private Timer countdownTimer;
    /**
     * Zero means no countdown is running; send clicks are ignored while it is nonzero.
     */
    int secondsLeft;
    
    Handler handler = new PhoneBindingHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.edit_phone_activity);
		// initViews must run first, because loadArguments calls updateBindState, which writes to
		// the views.
		initViews();
		loadArguments();
	}
	
	private void initViews() {
		View top = findViewById(R.id.layout_top);
		TextView nameLabel = (TextView) top.findViewById(R.id.name_label);
		nameLabel.setText(R.string.edit_phone_text5);
		backButton = (TextView) top.findViewById(R.id.common_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText("");
		backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backButton.setOnClickListener(this);
		
		
		//绑定面板
		bindPanel = (LinearLayout)findViewById(R.id.edit_phone_view1);
		statusIcon = (ImageView)findViewById(R.id.eidt_phone_img);
		statusText = (TextView)findViewById(R.id.edit_phone_isbd);
		boundNumberText = (TextView)findViewById(R.id.edit_phone_isbd_num);
		bindButton = (Button)findViewById(R.id.edit_phone_ljbd);
		bindButton.setOnClickListener(this);
		unbindButton = (TextView)findViewById(R.id.edit_phone_unbind);
		unbindButton.setOnClickListener(this);
		
		unbindPanel = (LinearLayout)findViewById(R.id.edit_phone_view2);
		tipPanel = (LinearLayout)findViewById(R.id.edit_phone_tip);
		
		phoneInput = (EditText)findViewById(R.id.et_phone_num);
		phoneInput.addTextChangedListener(this);
		
		codeInput = (EditText)findViewById(R.id.et_phone_mes_num);
		
		sendCodeButton = (Button)findViewById(R.id.et_phone_send);
		sendCodeButton.setOnClickListener(this);
		
		okButton = (Button)findViewById(R.id.edit_phone_ok);
		okButton.setOnClickListener(this);
		
		tipLink = (TextView)findViewById(R.id.show_tip);
		tipLink.setOnClickListener(this);
		tipLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tipLink.getPaint().setAntiAlias(true);
		
		tipIcon = (ImageView)findViewById(R.id.edit_phone_tip_img);
		tipText = (TextView)findViewById(R.id.edit_phone_tip_text);
		tipState = (TextView)findViewById(R.id.edit_phone_tip_state);
		
		clearButton = (ImageView)findViewById(R.id.edit_phone_clear);
		clearButton.setOnClickListener(this);
		
	}
	
	private void loadArguments() {
		mobilePrefixes = getResources().getStringArray(R.array.china_mobile_value);
		// The starting intent must carry extras. The "account" value is sent with every request.
		account = getIntent().getExtras().getString("account");
		currentPhone =  getIntent().getExtras().getString("phone");
		//根据当前登录用户是否绑定电话  来决定显示状态
		updateBindState(isPhoneBound());
	}
	
	/**
	 * When true, shows the bound layout with the session's phone and the unbind button; otherwise
	 * shows the unbound layout and hides them.
	 */
	private void updateBindState(boolean isvisible){
		if(isvisible){
			statusIcon.setBackgroundResource(R.drawable.edit_phone_has_bd);
			boundNumberText.setText(UserSession.getCurrentUser().getPhone());
			boundNumberText.setVisibility(View.VISIBLE);
			statusText.setText(getResources().getString(R.string.edit_phone_text3));
			bindButton.setText(getResources().getString(R.string.edit_phone_text7));//修改绑定
			unbindButton.setVisibility(View.VISIBLE);
		}else{
			statusIcon.setBackgroundResource(R.drawable.edit_phone_no_bd);
			statusText.setText(getResources().getString(R.string.edit_phone_text2));
			boundNumberText.setVisibility(View.GONE);
			bindButton.setText(getResources().getString(R.string.edit_phone_text4));
			unbindButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the entry panel to a fresh state: inputs and tips cleared, countdown stopped,
	 * sendCount zeroed, codeSent false, and the original send label restored.
	 */
	private void resetForm() {
		phoneInput.setText("");
		codeInput.setText("");
		sendCodeButton.setBackgroundResource(R.drawable.edit_phone_send_select);
		tipIcon.setVisibility(View.GONE);
		tipText.setVisibility(View.GONE);
		tipState.setVisibility(View.GONE);
		
		stopCountdown();
		sendCount = 0;
		codeSent = false;

		sendCodeButton.setText(getResources().getString(R.string.edit_phone_text_sendmes));
		setSendButtonEnabled(true);
	}
	
    /**
     * Bound state is recomputed from the session each time the status panel appears, so a number
     * stored after a 50014 success shows up right away.
     */
    final void refreshPanels() {
        if(bindPanelVisible){
        	bindPanel.setVisibility(View.VISIBLE);
        	unbindPanel.setVisibility(View.GONE);
        	updateBindState(isPhoneBound());
        }else{
        	bindPanel.setVisibility(View.GONE);
        	unbindPanel.setVisibility(View.VISIBLE);
        }
    }
    
    /*
     * 判断当前登录用户是否绑定电话号码
     */
    private boolean isPhoneBound(){
    	try {
			// A phone counts as bound when it is non-empty and differs from the placeholder
			// string. Any exception, such as the session lookup failing, counts as not bound.
			if(!TextUtils.isEmpty(UserSession.getCurrentUser().getPhone()) && !UserSession.getCurrentUser().getPhone().equals(getResources().getString(R.string.usergrade_edit_none_email))){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
    }
    
    /**
     * A cancelled java.util.Timer cannot schedule again, which is why a new Timer is created for
     * each countdown. Zeroing secondsLeft lets send clicks through again.
     */
    final void stopCountdown() {
    	if(countdownTimer != null)
    		countdownTimer.cancel();
        secondsLeft = 0;
    }
    
    private void showTip(String tip){
    	tipIcon.setVisibility(View.VISIBLE);
    	tipText.setVisibility(View.VISIBLE);
    	tipState.setVisibility(View.GONE);
    	tipText.setText(tip);
    }
    
    /**
     * 设置发送验证码按钮的样式
     * @param enable true 显示为灰色的不可发送样式  false 显示为可发送样式
     */
    void setSendButtonEnabled(boolean enable){
    	// The false branch also resets the label according to sendCount; the true branch changes
    	// only the style and leaves the text as it is.
    	if(!enable){
    		sendCodeButton.setBackgroundResource(R.drawable.edit_phone_send_select);
    		sendCodeButton.setTextColor(getResources().getColor(R.color.white));
        	if(sendCount > 0){
        		sendCodeButton.setText(getResources().getString(R.string.edit_phone_resend));
        	}else{
        		sendCodeButton.setText(getResources().getString(R.string.edit_phone_text_sendmes));
        	}
    	}else{
    		sendCodeButton.setBackgroundResource(R.drawable.edit_phone_send_def);
    		sendCodeButton.setTextColor(getResources().getColor(R.color.alpha_black));
    	}
    }
    
    /**
     * 显示验证码发送结果
     * @param send 是否发送过
     * @param success 发送结果
     */
	final void setCodeState(boolean send, boolean success) {
		// requestSmsCode shows (true, false) while waiting; the 50013 answer then moves the
		// display to (true, true) or (false, false).
		if (send) {
			tipIcon.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			tipState.setVisibility(View.VISIBLE);
			if (success) {
				tipState.setText(getResources().getString(R.string.edit_phone_send_state2));
			} else {
				tipState.setText(getResources().getString(R.string.edit_phone_send_state1));
			}
		} else {
			if (success) {
				tipIcon.setVisibility(View.VISIBLE);
				tipText.setVisibility(View.VISIBLE);
				tipText.setText(getResources().getString(R.string.edit_phone_text_bind));
				tipState.setVisibility(View.GONE);
			} else {
				tipIcon.setVisibility(View.GONE);
				tipText.setVisibility(View.GONE);
				tipState.setVisibility(View.GONE);
			}
		}
	}
    
    /**
     * 发送验证码
     */
    final void requestSmsCode(){
		AppHelper.hideKeyboard(this);
		setSendButtonEnabled(true);
		// The number is taken at the moment of sending, and codeSent is cleared until the server
		// confirms.
		currentPhone = phoneInput.getText().toString();
		codeSent = false;
		setCodeState(true, false);
		// The request sets codeSent, and its answer starts the countdown or offers a resend.
		sendRequest(50013);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 绑定 点击绑定按钮   显示输入验证码部分
		case R.id.edit_phone_ljbd:
			// Switches to the entry panel and then clears it, so every visit starts empty.
			bindPanelVisible = false;
			refreshPanels();
			resetForm();
			break;
		// 解除绑定
		case R.id.edit_phone_unbind:
			showConfirmDialog(2);
			break;
		// 清空输入框
		case R.id.edit_phone_clear:
			if(this.phoneInput != null &&  !TextUtils.isEmpty(phoneInput.getText().toString())){
				// Setting the text also fires afterTextChanged. The button is still hidden and the
				// tips cleared explicitly afterwards.
				this.phoneInput.setText("");
			}
			if(this.clearButton.getVisibility() == View.VISIBLE){
				this.clearButton.setVisibility(View.GONE);
			}
			setCodeState(false, false);
			break;
		// 发送验证码
		case R.id.et_phone_send:
			if (prefixValid) {
				// Sending needs a valid prefix, no running countdown and at least 11 characters;
				// with 10 characters, the click does nothing.
				if(secondsLeft == 0 && !TextUtils.isEmpty(phoneInput.getText().toString()) && phoneInput.getText().toString().length() >= 11)
					showConfirmDialog(0);
			} else {
				ToastUtil.show(R.string.edit_phone_text10);
			}
			break;
		// 确定按钮
		case R.id.edit_phone_ok:
			// Only the code is sent with 50014. currentPhone, reread in sendRequest, is what the
			// session stores if the check succeeds.
			if (TextUtils.isEmpty(codeInput.getText().toString()) || TextUtils.isEmpty(phoneInput.getText().toString())) {
				ToastUtil.show(R.string.edit_phone_yzm);
			} else {
				AppHelper.hideKeyboard(this);
				sendRequest(50014);
			}
			break;
		// 收不到验证码
		case R.id.show_tip:
			showTipDialog();
			break;
		//返回按钮
		case R.id.common_back:
			AppHelper.hideKeyboard(this);
			stopCountdown();
			// From the status panel, the screen finishes and returns the session phone under
			// "phone".
			if(bindPanelVisible){
				Intent intent = new Intent();
				intent.putExtra("phone", UserSession.getCurrentUser().getPhone());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				if(codeSent){
					showConfirmDialog(1);
				} else {
					bindPanelVisible = true;
					refreshPanels();
				}
			}
			break;

		}
	}
	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so default key handling, including the normal back
		// behaviour, never runs here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			AppHelper.hideKeyboard(this);
			stopCountdown();
			if(bindPanelVisible){
				Intent intent = new Intent();
				intent.putExtra("phone", UserSession.getCurrentUser().getPhone());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				if(codeSent){
					showConfirmDialog(1);
				} else {
					bindPanelVisible = true;
					refreshPanels();
				}
			}
			break;
		}
		return true;
	}
	
	/**
	 * Type 0 confirms sending a code to the typed number, 1 confirms leaving the entry panel after
	 * a code was sent, and 2 confirms unbinding. The positive button runs the matching action; the
	 * negative button only dismisses. Any other type gives empty texts.
	 */
	private void showConfirmDialog(final int type) {
		
		String message = "";
		String yesStr = "";
		String noStr = "";
		if(type == 0){
			String phone = phoneInput.getText().toString();
			message = getResources().getString(R.string.edit_phone_send_message) + phone;
			yesStr = getResources().getString(R.string.common_btn_confirm);
			noStr = getResources().getString(R.string.cancel);
		} else if(type == 1){
			message = getResources().getString(R.string.edit_phone_send_tip1);
			yesStr = getResources().getString(R.string.common_btn_confirm);
			noStr = getResources().getString(R.string.common_button_return);
		} else if(type == 2){
			message = getResources().getString(R.string.edit_phone_send_tip2);
			yesStr = getResources().getString(R.string.edit_phone_jb);
			noStr = getResources().getString(R.string.cancel);
		}
		DialogBuilder.Builder b = new DialogBuilder.Builder(this);
		b.setTitle(R.string.title_listen_dialog);
		
		TextView tv = new TextView(this);
		// The message sits in a ScrollView so that long text can scroll inside the dialog.
		ScrollView sv = new ScrollView(this);
		tv.setTextColor(getResources().getColor(R.color.common_black));
		tv.setTextSize(20);
		tv.setPadding(10, 10, 10, 10);
		tv.setText(message);
		tv.setScrollContainer(true);
		sv.addView(tv);
		b.setView(sv);
		
		b.setPositiveButton(yesStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (type) {
				case 0:
					requestSmsCode();
					break;
				case 1:
					bindPanelVisible = true;
					refreshPanels();
					break;
				case 2:
					sendRequest(50015);
					break;
				}
				dialog.dismiss();
			}
		});
		b.setNegativeButton(noStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.create().show();
	}
	
	/**
	 * An information dialog with a single confirm button that only dismisses it.
	 */
	private void showTipDialog() {
		String message = getResources().getString(R.string.edit_phone_text11);
		String yesStr = getResources().getString(R.string.common_btn_confirm);
		DialogBuilder.Builder b = new DialogBuilder.Builder(this);
		b.setTitle(R.string.title_listen_dialog);
		
		TextView tv = new TextView(this);
		ScrollView sv = new ScrollView(this);
		tv.setTextColor(getResources().getColor(R.color.common_black));
		tv.setTextSize(18);
		tv.setPadding(10, 10, 10, 10);
		tv.setText(message);
		tv.setScrollContainer(true);
		sv.addView(tv);
		b.setView(sv);
		
		b.setPositiveButton(yesStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.create().show();
	}

	/**
	 * @param submitType 50013 发送验证码  50014 校验验证码  50015 解除绑定
	 */
	void sendRequest(final int submitType) {
		// Reread for every request type, so 50014 and 50015 also capture whatever the input holds
		// at that moment.
		currentPhone = phoneInput.getText().toString();
		NetWriter netWriter = new NetWriter();
		// Account is always sent. Phone is added only for 50013 and SMSCode only for 50014; 50015
		// carries the account alone.
		netWriter.append("Account", account);
		if(submitType == 50013){
			netWriter.append("Phone", currentPhone);
		} else if(submitType == 50014){
			netWriter.append("SMSCode", codeInput.getText().toString());
		}
		final String url = netWriter.url(submitType);
		// The request goes over the network, which the UI thread may not wait for; its answer is
		// shown on the UI thread once it is in.
		new Thread() {
			@Override
			public void run() {
				NetRequestHandler requestHandler = new NetRequestHandler(Looper.getMainLooper());
				final ProtocolData.BaseResponse response = requestHandler.request(NetRequestHandler.RequestType.ACT,7001, url.toString(), ProtocolData.BaseResponse.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (response !=null){
							// 10000 表示请求成功
							if (response.resultState==10000) {
								if(submitType == 50013){
									setCodeState(true, true);
									codeSent = true;
								} else if(submitType == 50014){
									// Stores the verified number in the session, persists it, and
									// returns to the status panel, which now shows it.
									UserSession.getCurrentUser().setPhone(currentPhone);
									new SessionStore().updateSession(UserSession.getCurrentUser());
									bindPanelVisible = true;
									refreshPanels();
									ToastUtil.show(getResources().getString(R.string.usergrade_edit_seccess_email));
								} else if(submitType == 50015) {
									// Shows the unbound layout, clears and persists the session
									// phone, and sets currentPhone to the placeholder string.
									updateBindState(false);
									UserSession.getCurrentUser().setPhone("");
									new SessionStore().updateSession(UserSession.getCurrentUser());
									currentPhone = getResources().getString(R.string.usergrade_edit_none_email);
								}
							} else {
								// A failed send clears the code state. errMsg is shown only when
								// it is non-empty.
								if(submitType == 50013){
									setCodeState(false, false);
									codeSent = false;
								}
								if(!TextUtils.isEmpty(response.errMsg))
									ToastUtil.show(response.errMsg);
							}
						}else{
							ToastUtil.show(getResources().getString(R.string.common_message_netConnectFail));
						}
						// Runs after every 50013 answer, null included. With a code sent,
						// secondsLeft becomes 30, sendCount rises and the task runs now and then
						// every 1000 ms. Otherwise the button shows the resend-message text.
						if(submitType == 50013){
							if(codeSent){
								secondsLeft = 30;
								countdownTimer = new Timer();
								sendCount ++;
								countdownTimer.schedule(new PhoneBindingTimerTask(PhoneBindingActivity.this),0,1000);
							}else{
								setSendButtonEnabled(false);
								sendCodeButton.setText(getResources().getString(R.string.edit_phone_text_resendmes));
							}
						}
					}
				});
			}
		}.start();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		phoneInput.requestFocus();
		String phoneStr = phoneInput.getText().toString().trim();
		// The check uses the first three characters after trimming. Shorter input hides all tips
		// instead.
		if (phoneStr.length() >= 3) {
			String prefix = phoneStr.substring(0, 3);
			if (!matchesMobilePrefix(prefix)) {
				showTip(getResources().getString(R.string.edit_phone_text10));
				prefixValid = false;
			} else {
				prefixValid = true;
			}
		} else {
			setCodeState(false, false);
		}
		// The clear button is shown exactly when the trimmed input is non-empty.
		if(phoneStr.length() == 0){ //空字符不显示清除按键
			if(clearButton.getVisibility() == View.VISIBLE)
				clearButton.setVisibility(View.GONE);
		}else if(phoneStr.length() >= 1 && clearButton.getVisibility() == View.GONE){
			clearButton.setVisibility(View.VISIBLE);
		}
		
		// Before a code is sent, the button style follows the length: under 11 characters gives
		// setSendButtonEnabled(true), and 11 or more gives false, which shows the send-ready
		// style.
		if(!codeSent){
			if(phoneStr.length() < 11){
				setSendButtonEnabled(true);
			}else{
				setSendButtonEnabled(false);
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	private boolean matchesMobilePrefix(String prefix) {
		// A null or empty prefix list makes every prefix invalid, because the method then returns
		// false.
		if (mobilePrefixes != null && mobilePrefixes.length > 0) {
			for (int i = 0; i < mobilePrefixes.length; i++) {
				if (mobilePrefixes[i].contains(prefix)) {
					return true;
				}
			}
		}
		return false;
	}
}
