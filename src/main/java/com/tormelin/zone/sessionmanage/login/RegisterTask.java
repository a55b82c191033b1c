/*
 * Registers a new account from the register screen, or signs in through a login mode from the
 * login screen, using whichever activity the chosen constructor set. isRegister picks the path in
 * each method. onPreExecute shows that screen's wait dialog, register calls LoginService on the
 * worker thread, and handleResult hides the dialog. handleResult then continues with a built
 * session, returns the credentials to the caller, or toasts the error. Each constructor leaves the
 * other screen's fields null.
 */
package com.tormelin.zone.sessionmanage.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserRegisterActivity;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.sessionmanage.LoginService;
import com.fenlevel.pandreader.R;

public class RegisterTask extends AsyncTask<String, Integer, LoginStatus>
{
	private boolean showWaiting;
	
	/**
	 * Must be true only for a task made with the register-screen constructor, because only that
	 * constructor sets registerActivity, which every isRegister branch dereferences.
	 */
	private boolean isRegister;
	
	/**
	 * When true, a successful result builds a session and hands it to the screen instead of
	 * returning the credentials through setResult.
	 */
	private boolean saveAccount;
	
	/** 注册用户名 */
	private String registerAccount;
	
	/** 注册密码 */
	private String registerPassword;
	
	/** 登录用户名 */
	private String loginAccount;
	
	/** 登录密码 */
	private String loginPassword;
	
	/** 登录模式 */
	private int loginMode;
	
	/** 注册界面 */
	private UserRegisterActivity registerActivity;
	
	/** 登录界面 */
	private UserLoginActivity loginActivity;
	
	/**
	 * 构造器
	 * 
	 * @param activity 注册界面
	 * @param showWaiting 显示等待框
	 * @param registerAccount 帐号
	 * @param registerPassword 密码
	 * @param saveAccount 标记为可保存帐号
	 * @param isRegister 标记为注册
	 */
	public RegisterTask(UserRegisterActivity activity, boolean showWaiting, 
			String registerAccount, String registerPassword, boolean saveAccount, boolean isRegister)
	{
		this.registerActivity = activity;
		
		this.showWaiting = showWaiting;
		
		this.registerAccount = registerAccount;
		
		this.registerPassword = registerPassword;
		
		this.saveAccount = saveAccount;
		
		this.isRegister = isRegister;
	}
	
	/**
	 * 构造器
	 * 
	 * @param activity 登录界面
	 * @param showWaiting 显示等待框
	 * @param loginMode 登录模式
	 * @param loginAccount 帐号
	 * @param loginPassword 密码
	 * @param saveAccount 标记为可保存帐号
	 * @param isRegister 标记为注册
	 */
	public RegisterTask(UserLoginActivity activity, boolean showWaiting, 
			int loginMode, String loginAccount, String loginPassword, boolean saveAccount, boolean isRegister)
	{
		this.loginActivity = activity;
		
		this.showWaiting = showWaiting;
		
		this.loginMode = loginMode;
		
		this.loginAccount = loginAccount;
		
		this.loginPassword = loginPassword;
		
		this.saveAccount = saveAccount;
		
		this.isRegister = isRegister;
	}
	
	/** 显示等待框 */
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		if(showWaiting)
		{
			// The loginActivity null check stops a register-screen task with isRegister false from
			// touching the absent login screen.
			if(this.isRegister)
			{
				this.registerActivity.showWaiting(0);
			}
			else if(this.loginActivity != null)
			{
				this.loginActivity.showWaiting(0);
			}
		}
	}
	
	/** 异步 */
	@Override
	protected LoginStatus doInBackground(String... params)
	{
		return this.register(params);
	}

	/** 处理返回 */
	@Override
	protected void onPostExecute(LoginStatus result)
	{
		this.handleResult(result);
	}
	
	/**
	 * 注册或登录
	 * 
	 * @param params
	 * @return
	 */
	protected LoginStatus register(String... params)
	{
		LoginService loginService = new LoginService(this.registerActivity);
		
		LoginStatus status = new LoginStatus();
		
		status.setState(LoginStatus.STATE_PENDING);
		
		//注册
		if(this.isRegister)
		{
			try
			{
				// Result 0 means success; for any other value, the service's message is kept for
				// the toast in handleResult.
				int result = loginService.loginWithAccount(this.registerAccount, this.registerPassword);
				
				if(result == 0)
				{
					status.setState(LoginStatus.STATE_SUCCESS);
				}
				else
				{
					status.setState(LoginStatus.STATE_FAILED);
					
					status.setMessage(loginService.getResultMessage());
				}
			}
			catch(Exception e)
			{
				// An exception leaves the message null, so handleResult shows the generic
				// registration failure string.
				Logger.e(e);
				
				status.setState(LoginStatus.STATE_FAILED);
			}
		}
		//登录
		else
		{
			try
			{
				// loginMode is passed on unchanged, together with the login screen's account and
				// password.
				int result = loginService.loginWithThirdParty(this.loginMode, this.loginAccount, this.loginPassword);
				
				if(result == 0)
				{
					status.setState(LoginStatus.STATE_SUCCESS);
				}
				else
				{
					status.setState(LoginStatus.STATE_FAILED);
					
					status.setMessage(loginService.getResultMessage());
				}
			}
			catch(Exception e)
			{
				Logger.e(e);
				
				status.setState(LoginStatus.STATE_FAILED);
			}
		}
		
		// The state returned is always SUCCESS or FAILED, since each branch and each catch sets
		// one of them.
		return status;
	}
	
	/**
	 * 异步返回
	 * 
	 * @param result
	 */
	protected void handleResult(LoginStatus result)
	{
		super.onPostExecute(result);
		
		this.showWaiting = false;
		
		if(this.isRegister)
		{
			this.registerActivity.hideWaiting();
		}
		else if(this.loginActivity != null)
		{
			this.loginActivity.hideWaiting();
		}
		
		if(result.getState() == LoginStatus.STATE_PENDING)
		{
			if(this.isRegister)
			{
				Toast.makeText(this.registerActivity, R.string.session_message_registerSFail, Toast.LENGTH_LONG).show();
			}
			else if(this.loginActivity != null)
			{
				Toast.makeText(this.loginActivity, R.string.session_message_registerSFail, Toast.LENGTH_LONG).show();
			}
		}
		else if(result.getState() == LoginStatus.STATE_SUCCESS)
		{
			// With saveAccount, the flow continues to a login on the screen that started the task
			// instead of returning to the caller.
			if(this.saveAccount)
			{
				LoginService loginService = new LoginService(this.registerActivity);
				
				if(this.isRegister)
				{
					UserSessionInfo registerSession = loginService.buildUserSession(this.registerAccount, this.registerPassword);
					
					this.registerActivity.loginWithAccount(registerSession);
				}
				else if(this.loginActivity != null)
				{
					// The login path builds its session from empty account and password strings,
					// not from loginAccount and loginPassword.
					UserSessionInfo loginSession = loginService.buildUserSession("", "");
					
					this.loginActivity.loginWithSession(loginSession);
				}
			}
			else
			{
				// Without saveAccount, the new account and password are handed back to the caller
				// through the result intent. This path is skipped when the task came from the
				// login screen, where registerActivity is null.
				if(this.registerActivity != null)
				{
					Intent intent = new Intent();
		
					intent.putExtra("GetResult", this.registerAccount);
		
					intent.putExtra("GetPassword", this.registerPassword);
		
					this.registerActivity.setResult(Activity.RESULT_OK, intent);
		
					this.registerActivity.finish();
				}
			}
		}
		else
		{
			// A message is present only when the service reported a non-zero result; after an
			// exception, the generic string is used.
			if(result.getMessage() != null)
			{
				if(this.isRegister)
				{
					Toast.makeText(this.registerActivity, result.getMessage(), Toast.LENGTH_LONG).show();
				}
				else if(this.loginActivity != null)
				{
					Toast.makeText(this.loginActivity, result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				if(this.isRegister)
				{
					Toast.makeText(this.registerActivity, R.string.session_message_registerSFail, Toast.LENGTH_LONG).show();
				}
				else if(this.loginActivity != null)
				{
					Toast.makeText(this.loginActivity, R.string.session_message_registerSFail, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
