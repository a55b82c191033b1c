/*
 * Fetches a random account from LoginService on a worker thread, optionally behind a wait dialog.
 * On success it opens UserRegisterActivity for a result, with the account in the "GetResult" extra
 * and the fromLogin flag under LOGIN_AT_REGISTER_KEY. On failure it toasts the service's message,
 * or a generic string when there is none.
 */
package com.tormelin.zone.sessionmanage.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.Wait;
import com.tormelin.zone.sessionmanage.UserRegisterActivity;
import com.tormelin.zone.sessionmanage.LoginService;
import com.fenlevel.pandreader.R;

public class RegisterIdTask extends AsyncTask<String, Integer, LoginStatus>
{
	private boolean showWaiting;
	
	private Activity activity;
	
	/** 是否是登录界面启动的注册 */
	private boolean fromLogin = false;
	
	/**
	 * Intent extra key under which fromLogin is passed to UserRegisterActivity.
	 */
	public static final String LOGIN_AT_REGISTER_KEY = "loginAtRegister";
	
	public RegisterIdTask(Activity activity, boolean showWaiting, boolean fromLogin)
	{
	    this.activity = activity;
		
		this.showWaiting = showWaiting;
		
		this.fromLogin = fromLogin;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		if(showWaiting)
		{
	        Wait.show(activity);
		}
	}

	@Override
	protected LoginStatus doInBackground(String... params)
	{
		return this.fetchUserId(params);
	}

	@Override
	protected void onPostExecute(LoginStatus result)
	{
		this.handleResult(result);
	}

	protected LoginStatus fetchUserId(String... params)
	{
		LoginService loginService = new LoginService(this.activity);
		
		LoginStatus status = new LoginStatus();
		
		status.setState(LoginStatus.STATE_PENDING);
		
		try
		{
			// Result 0 means success. The service's result message is copied in either case, and
			// on success it carries the account that handleResult passes on.
			int result = loginService.requestRandomAccount();
			
			status.setMessage(loginService.getResultMessage());
			
			if(result == 0)
			{
				status.setState(LoginStatus.STATE_SUCCESS);
			}
			else
			{
				status.setState(LoginStatus.STATE_FAILED);
			}
		}
		catch(Exception e)
		{
			// The message stays null here, so handleResult falls back to the generic failure
			// string.
			Logger.e(e.toString());
			
			status.setState(LoginStatus.STATE_FAILED);
		}
		
		Wait.hide();
		
		return status;
	}
	
	protected void handleResult(LoginStatus result)
	{
		super.onPostExecute(result);
		
		// Hidden again on the UI thread, since the wait dialog was also hidden at the end of
		// fetchUserId.
		Wait.hide();
		
		if(result.getState() == LoginStatus.STATE_PENDING)
		{
			Toast.makeText(this.activity, R.string.session_message_get91IdFail, Toast.LENGTH_LONG).show();
		}
		else if(result.getState() == LoginStatus.STATE_SUCCESS)
		{
			String account = result.getMessage();
			
			Intent intent = new Intent(this.activity, UserRegisterActivity.class);
			
			intent.putExtra("GetResult", account);
			
			intent.putExtra(LOGIN_AT_REGISTER_KEY, fromLogin);
			
			activity.startActivityForResult(intent, 1);
		}
		else
		{
			if(result.getMessage() != null)
			{
				Toast.makeText(this.activity, result.getMessage(), Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this.activity, R.string.session_message_get91IdFail, Toast.LENGTH_LONG).show();
			}
		}
	}
}
