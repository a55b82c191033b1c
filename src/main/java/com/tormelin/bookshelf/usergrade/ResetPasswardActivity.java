/*
 * Lets the user set a new password for the account passed in the launching intent's extras.
 * onCreate reads the account and a flag that hides the old-password row, then initViews wires the
 * top bar, the password fields and the forgot-password link. Tapping the right top-bar button runs
 * submitChange, then verifyAndSubmit, then resetPassword, which shows a waiting indicator and
 * starts ResetPasswordThread with the old and new passwords. The forgot-password link opens an
 * email dialog whose buttons are handled by EmailConfirmListener and ClearInputClickListener, both
 * given the dialog's input field.
 */
package com.tormelin.bookshelf.usergrade;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

public class ResetPasswardActivity extends BaseActivity implements View.OnClickListener{
	private String account;
	/**
	 * When true the old-password row is hidden and submitChange sends an empty old password.
	 */
	private boolean isAutoAccount;
	
	
	private TextView backButton; 
	private TextView rightButton; 
	private LinearLayout oldPasswordLayout;
	private EditText oldPasswordInput;
	private TextView accountLabel; 
	private EditText firstPasswordInput;
	private EditText secondPasswordInput;
	private TextView forgetPasswordLink; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_reset_passward);
		
		// The launching intent must carry extras; the account string is shown in accountLabel by
		// initViews.
		account=this.getIntent().getExtras().getString("account");
		isAutoAccount=this.getIntent().getExtras().getBoolean("isAutoAccount "); 
		
		// Must run after both extras are read, because initViews uses isAutoAccount for the row
		// visibility and account for the label.
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_back:
			// Hide the soft keyboard before closing so it does not stay on screen.
			AppHelper.hideKeyboard(ResetPasswardActivity.this); 
			finish();
			break;
		case R.id.right_view:
			AppHelper.hideKeyboard(ResetPasswardActivity.this); 
			submitChange();
			break;
		case R.id.forget_ps:
			showEmailDialog(); 
			break;
		}
	}
	
	
	/** 显示输入Email的对话框 */
	private void showEmailDialog(){
		DialogBuilder.Builder builder=new DialogBuilder.Builder(this);
		builder.setTitle(R.string.usergrade_edit_imput_email);
		
		LinearLayout layout=new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// Ten dp of padding above and below the field, five dp at each side.
		int y=AppHelper.dipToPxInt(10.0F);
		layout.setPadding(AppHelper.dipToPxInt(5.0F),y, AppHelper.dipToPxInt(5.0F), y);
		
		final EditText emailInput=new EditText(this);
		emailInput.setBackgroundResource(R.drawable.search_word); 
		emailInput.setText("");
		emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailInput.setMaxLines(1); 
		emailInput.setTextColor(getResources().getColor(R.color.common_black));
		emailInput.setTextSize(18.0F);
		emailInput.setGravity(Gravity.CENTER); 
		emailInput.requestFocus(); 
		
		layout.addView(emailInput);
		builder.setView(layout); 
	
		// Both button listeners get the EditText so they can read or clear the typed address.
		builder.setPositiveButton(R.string.common_btn_confirm, 
				new EmailConfirmListener(this, emailInput));
		builder.setNegativeButton(R.string.cancel, 
				new ClearInputClickListener(this, emailInput));
		
		builder.show();
		// Requested right after show() with no delay so the user can type at once.
		AppHelper.showKeyboardDelayed(emailInput, 0L);  
	}
	
	
	private void initViews(){
		View topLayout=findViewById(R.id.layout_top);
		TextView tvTitle=(TextView)topLayout.findViewById(R.id.name_label);
		tvTitle.setText(R.string.usergrade_edit_reset_passward_title);
		
		backButton=(TextView)topLayout.findViewById(R.id.common_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText("");
		backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backButton.setOnClickListener(this);
		
		rightButton=(TextView)topLayout.findViewById(R.id.right_view); 
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.pad_text_complete);
		rightButton.setBackgroundResource(R.drawable.btn_topbar_edge_blue_selector);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		
		oldPasswordLayout=(LinearLayout)findViewById(R.id.ll_old_ps);
		if(!isAutoAccount){
			oldPasswordLayout.setVisibility(View.VISIBLE);
		}else{
			oldPasswordLayout.setVisibility(View.GONE);
		}
		
		oldPasswordInput=(EditText)findViewById(R.id.old_passward);
		accountLabel=(TextView)findViewById(R.id.current_account);
		accountLabel.setText(account);
		
		firstPasswordInput=(EditText)findViewById(R.id.first_passward); 
		secondPasswordInput=(EditText)findViewById(R.id.second_passward);
		
		forgetPasswordLink=(TextView)findViewById(R.id.forget_ps);
		// setFlags replaces every paint flag with the underline flag, which drops anti-aliasing,
		// so the next line turns it back on.
		forgetPasswordLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPasswordLink.getPaint().setAntiAlias(true);//抗锯齿  
		forgetPasswordLink.setOnClickListener(this); 
	}
	
	
	private void submitChange(){
		
		// Whether the old-password row is visible decides whether an old password is required;
		// when required but empty a toast is shown and nothing is sent.
		if(oldPasswordLayout.getVisibility()==View.VISIBLE){
			if(oldPasswordInput!=null){
				String oldPassword=oldPasswordInput.getText().toString(); 
				if(TextUtils.isEmpty(oldPassword)){
					ToastUtil.show(getResources().getString(R.string.hint_impt_old_pwd));
				}else{
					verifyAndSubmit(oldPassword); 
				}
			}
		}else{
			verifyAndSubmit(""); 
		}
	}
	
	private void verifyAndSubmit(String oldPassword){
		if(firstPasswordInput==null || secondPasswordInput==null)
			return; 
		String input1=firstPasswordInput.getText().toString();
		String input2=secondPasswordInput.getText().toString(); 
		
		 // Checks run in order: fewer than 6 characters, more than 12, then a mismatch, so only a
		 // 6 to 12 character password typed the same twice reaches resetPassword. For example
		 // "abc12" fails the first check, and "abcdef" against "abcdeg" fails the last. Only the
		 // first field's length is tested; the second is only compared.
		 if(input1.length()<6){
			 ToastUtil.show(R.string.session_message_password_length_below_error); 
			 firstPasswordInput.requestFocus();
		 }else if(input1.length()>12){
			 ToastUtil.show(R.string.session_message_password_length_above_error); 
			 firstPasswordInput.requestFocus();
		 }else if(!input1.equals(input2)){
			 ToastUtil.show(R.string.session_message_passwordRepeatError); 
			 firstPasswordInput.requestFocus(); 
		 }else{
			 resetPassword(oldPassword,input1); 
		 }
	}
	
	
	private void resetPassword(String oldpassword,String newpassword){
		// Avoids stacking a second waiting indicator on repeated taps, though a new thread is
		// still started on each call.
		if(!isWaiting()){
			showWaiting(false, 1);
		}
		ResetPasswordThread thread=new ResetPasswordThread(this,oldpassword,newpassword);
		thread.start();
	}
	
	/**
	 * True only when both '@' and '.' appear anywhere in the string: "a@b" gives false, "a.b@c"
	 * gives true.
	 */
	final boolean isValidEmail(String email) {
		return email.contains("@") && email.contains(".");
	}
	
	
	//================监听器===============
	
	Handler handler=new ResetPasswordHandler(this); 
}
