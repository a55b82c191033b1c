/*
 * Lets the user enter or change the email address bound to the account. The current address
 * arrives in the "eMail" extra; if it equals the no-email placeholder string, the input starts
 * empty and shows a hint instead. The top-right button runs submitEmail, which checks the input
 * loosely and sends it with request 30011 from inside the click handler. On resultState 10000, the
 * new address goes back to the caller under "eMail" with RESULT_OK. Any other outcome shows a
 * toast and keeps the screen open.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

public class MailBindingActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView backButton; //返回按钮
	private TextView rightButton;
	
	/**
	 * Used only by initViews to prefill the input; it is never empty-checked, so it must not be
	 * null.
	 */
	private String email = "";
	
	private EditText emailInput; // 邮箱输入框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.edit_mail_activity);
		try {
			// A missing extras bundle throws here and leaves the field empty; a bundle without the
			// key also leaves the field empty.
			email = getIntent().getExtras().getString("eMail", "");
		} catch (NullPointerException e) {
			e.printStackTrace();
			email = "";
		}
		// Must come after email is read, because initViews compares email with the placeholder
		// string.
		initViews();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			// The keyboard is hidden before leaving, in both the back and submit paths.
			AppHelper.hideKeyboard(this);
			finish();
			break;
			
		case R.id.right_view:// 提交
			AppHelper.hideKeyboard(this);
			submitEmail();
			break;
		}
	}
	
	private void initViews() {
		View top = findViewById(R.id.layout_top);
		TextView nameLabel = (TextView) top.findViewById(R.id.name_label);
		nameLabel.setText(R.string.usergrade_edit_bingding_email);
		backButton = (TextView) top.findViewById(R.id.common_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText("");
		backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backButton.setOnClickListener(this);
		rightButton = (TextView) top.findViewById(R.id.right_view);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.pad_text_complete);
		rightButton.setBackgroundResource(R.drawable.btn_topbar_edge_blue_selector);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		// 邮箱输入框
		emailInput = (EditText) findViewById(R.id.et_name);
		// The placeholder string usergrade_edit_none_email means no address is bound: the box
		// stays empty and shows the input hint instead.
		if(!email.equals(getResources().getString(R.string.usergrade_edit_none_email))){
			emailInput.setText(email);
		}else{
			emailInput.setText("");
			emailInput.setHint(getResources().getString(R.string.usergrade_edit_imput_email));
		}
	}
	
	/** 绑定邮箱 增加判断当前邮箱是否合法的判断 */
	private void submitEmail(){
		// Empty input returns silently, with no toast.
		String mEmail = emailInput.getText().toString();
		if(emailInput == null || TextUtils.isEmpty(mEmail)){
			return;
		}
		
		//合法的邮箱地址 以@符号和'.'为标记
		if(isValidEmail(mEmail)){
			NetWriter netWriter = new NetWriter();
			netWriter.append("EMail", mEmail);
			// 30011: 绑定邮箱接口
			String url = netWriter.url(30011);
			NetRequestHandler requestHandler = new NetRequestHandler(
					Looper.getMainLooper());
			ProtocolData.BaseResponse response = requestHandler.request(NetRequestHandler.RequestType.ACT,
					7001, url.toString(), ProtocolData.BaseResponse.class);
			// A null response gets a generic failure toast; a non-null response that is not 10000
			// shows the server's errMsg.
			if (response !=null){
				// 10000 表示请求成功
				if (response.resultState==10000) {
					ToastUtil.show(getResources().getString(R.string.usergrade_edit_seccess_email));
					// The caller reads the new address from this "eMail" extra.
					Intent intent = new Intent();
					intent.putExtra("eMail", mEmail);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					ToastUtil.show(response.errMsg);
				}
			}else{
				ToastUtil.show(getResources().getString(R.string.usergrade_edit_fail_email));
			}
		} else {
			ToastUtil.show(getResources().getString(R.string.usergrade_edit_error_email_add));
		}
	}
	
	/**
	 * 判断输入邮箱是否合法
	 */
	private  boolean isValidEmail(String email){

		// Both characters may appear anywhere and in any order; nothing else about the address is
		// checked.
		if(email.contains("@")){
			if(email.contains("."))
				return true;
		}
		return false;
	}
	
}
