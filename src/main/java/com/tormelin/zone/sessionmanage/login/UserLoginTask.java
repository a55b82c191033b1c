/*
 * Logs a given user in on a worker thread for an activity, then reports the outcome on the UI
 * thread. It does this with toasts, an optional LoginCallback and, by default, by finishing that
 * activity and any UserLoginActivity found on ActivityStack. login tries a password login or a
 * user-info fetch, saves and installs the session, syncs favorite book ids through two requests,
 * and notifies BookDatabase of the account change. The static requestUserInfo separately fetches a
 * URL while cookies are accepted.
 */
package com.tormelin.zone.sessionmanage.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.database.BookDatabase;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.sessionmanage.LoginService;
import com.tormelin.zone.sessionmanage.SessionUtils;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class UserLoginTask extends AsyncTask<String, Integer, LoginStatus>
{
	private BaseActivity activity;
	
	private boolean showWaiting;
	
	/**
	 * Defaults to true. Only the first constructor and create set it, so a task built with the
	 * second constructor alone keeps finishing on.
	 */
	private boolean finishActivity = true;
	
	/**
	 * login replaces it with the copy built from the reply, and that copy is what handleResult
	 * passes to onSuccess.
	 */
	private UserSessionInfo userInfo;
	
	/**
	 * Only create sets it; a task built directly with a constructor runs without a callback.
	 */
	private LoginCallback callback;
	
	private boolean finishOnExit = false;
	
	private Intent resultIntent = null;
	
	public UserLoginTask(BaseActivity activity, boolean showWaiting, UserSessionInfo userInfo, Intent resultIntent, boolean finishActivity)
	{
		this.activity = activity;
		
		this.showWaiting = showWaiting;
		
		this.userInfo = userInfo;
		
		this.resultIntent = resultIntent;
		
		this.finishActivity = finishActivity; 
	}
	
	/**
	 * Unlike the first constructor, this one keeps finishActivity at its default of true.
	 */
	public UserLoginTask(BaseActivity activity, boolean showWaiting, UserSessionInfo userInfo, boolean finishOnExit, Intent resultIntent)
	{
		this.activity = activity;
		
		this.showWaiting = showWaiting;
		
		this.userInfo = userInfo;
		
		this.finishOnExit = finishOnExit;
		
		this.resultIntent = resultIntent;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		if(showWaiting)
		{
			this.activity.showWaiting(0);
		}
	}
	
	/** 登录入口 */
	@Override
	protected LoginStatus doInBackground(String... params)
	{
		return this.login(params);
	}
	
	@Override
	protected void onPostExecute(LoginStatus result)
	{
		this.handleResult(result);
	}
	
	/**
	 * Runs on the worker thread and does not read params. userInfo must be non-null; otherwise the
	 * first access throws and the catch returns STATE_FAILED.
	 */
	protected LoginStatus login(String... params)
	{
		LoginService loginService = new LoginService(this.activity);
		
		LoginStatus status = new LoginStatus();
		
		// Gives the worker thread a Looper, which Android requires before a Handler can be made on
		// it; the check avoids preparing twice, which throws.
		if (Looper.myLooper() == null)
        {
            Looper.prepare();
        }
		
		try
		{
			LoginReply result;
			
			if(!TextUtils.isEmpty(this.userInfo.getPassword()))
			{
			    result = loginService.loginWithPassword(this.userInfo.getUserId(), this.userInfo.getPassword(), this.userInfo.getFlag());
			    
			    // A null reply throws here, and the catch turns it into STATE_FAILED with no
			    // message.
			    Logger.info("$$ Login: operateCode: " + result.code);
			}
			else
			{
				result = loginService.fetchUserInfo();
			}
	
			if(result != null && result.code == 0)
			{
                // Without response data, the passed-in userInfo is saved as it is.
                if(result.response != null)
                {
                    this.userInfo = new UserSessionInfo().copyFromResult(this.userInfo, result);
                }
				
				SessionUtils.saveSession(this.userInfo, this.activity);
				
				UserSession.setCurrentUser(this.userInfo);
				
				status.setState(LoginStatus.STATE_SUCCESS);

				ArrayList<ProtocolData.Favorite> favorites = BookDatabase.getReaderDatabase().getFavorites();
                
                if(favorites != null && favorites.size() > 0)
                {
                    String clientUnionBookId = "";
                    String unionBookIds = "";
                    String chapterIds = "";
                    // Every non-empty bookID is followed by a comma, and chapterIds gets "1," per
                    // id; favorites A and B give "A,B," and "1,1,".
                    for (ProtocolData.Favorite item : favorites)
                    {
                        if(TextUtils.isEmpty(item.bookID)){
                            continue;
                        }
                        if(favorites.size()==0){
                            unionBookIds+=item.bookID;
                            chapterIds+="1";
                        }else{
                            unionBookIds+=item.bookID+",";
                            chapterIds+="1"+",";
                           
                        }
                                                      
                    }
                    // Here empty lists skip only the sync, so onAccountChanged below still runs.
                    if(!TextUtils.isEmpty(unionBookIds)){
                        NetRequestHandler netRequestHandler = new NetRequestHandler(Looper.getMainLooper());
                        NetWriter clientUnionBookIdNetWriter = new NetWriter(); 
                        clientUnionBookIdNetWriter.append("BookIds", unionBookIds);
                        clientUnionBookIdNetWriter.append("ChapterIds", chapterIds);
                        String requestProtocolURL = clientUnionBookIdNetWriter.url(6009);
                        ProtocolData.Response_6009 response=netRequestHandler.request(NetRequestHandler.RequestType.ACT, 7001, requestProtocolURL.toString(), ProtocolData.Response_6009.class);
                        
                        if(response!=null && response.books!=null && response.books.size()>0){
                            String bookKeys = "";
                            int count=0;
                            // count always equals i + 1, so only the last book lacks a trailing
                            // comma; two books give "c1,c2" from changduBookId and "a1,a2" from
                            // androidBookId.
                            for(int i = 0; i < response.books.size(); i++){
                                count++;
                                if(count==response.books.size()){
                                    bookKeys+=response.books.get(i).changduBookId;
                                    clientUnionBookId+=response.books.get(i).androidBookId;
                                }else{
                                    bookKeys+=response.books.get(i).changduBookId+",";
                                    clientUnionBookId+=response.books.get(i).androidBookId+",";
                                }
                            }
                            if(!TextUtils.isEmpty(bookKeys)){
                                // Reuses the 6009 writer and adds the matched book keys before
                                // building the 10006 URL.
                                clientUnionBookIdNetWriter.append("BookIds", bookKeys);
                                String requestProtocolURL2 = clientUnionBookIdNetWriter.url(10006);
                                ProtocolData.BaseResponse response2=netRequestHandler.request(NetRequestHandler.RequestType.ACT, 7001, requestProtocolURL2.toString(), ProtocolData.BaseResponse.class);
                                if(response2 != null && response2.resultState==ProtocolData.RESULT_SUCCSSED){
                                    BookDatabase.getReaderDatabase().clearAddTime(clientUnionBookId);
                                }
                            }
                        }
                    }
                }
                
                // Runs only on the success path, after the session is installed and the sync has
                // been attempted.
                BookDatabase.onAccountChanged();
                
                appSynchronized();
			}
			else
			{
				status.setState(LoginStatus.STATE_FAILED);
				
				// The reply's own message takes priority; the service's result message is the
				// fallback.
				if (result != null && !TextUtils.isEmpty(result.message)) {
                    status.setMessage(result.message);
				} else {
				    status.setMessage(loginService.getResultMessage());
				}
				
				// Code 2 also clears the current user; other failure codes leave it unchanged.
				if(result != null && result.code == 2)
				{
					UserSession.setCurrentUser((UserSessionInfo)null);
				}
			}
		}
		catch(Exception e)
		{
			// An exception thrown after STATE_SUCCESS, such as one from the sync, turns the result
			// into STATE_FAILED even though the session was already saved.
			Logger.e(e);
			
			status.setState(LoginStatus.STATE_FAILED);
		}
		
		return status;
	}
	
	private void appSynchronized()
    {
    }

    /**
     * Runs on the UI thread once login returns. On both outcomes, the wait dialog is hidden only
     * if it is still marked as shown.
     */
    protected void handleResult(LoginStatus result)
	{
		super.onPostExecute(result);
		
		Logger.info("$$ Login: onPostExecute: " + result.getState());
		
		if(result.getState() == LoginStatus.STATE_SUCCESS)
		{
			Toast.makeText(this.activity, R.string.session_message_loginSuccess, Toast.LENGTH_LONG).show();
	
			if(showWaiting)
			{
				showWaiting = false;
				
				this.activity.hideWaiting();
				
		    	Logger.info("$$ Login: hideWaiting!");
			}
	
            Changdu.refreshUserStatic();
	
			if(callback != null)
			{
				callback.onSuccess(this.userInfo);
			}
			
			//关闭自己
            if (finishActivity == true)
            {
                // The result is RESULT_CANCELED even on success, and it carries the resultIntent
                // given at construction.
                this.activity.setResult(Activity.RESULT_CANCELED, resultIntent);
                
                this.activity.finish();
                
                //关闭登录Activity
                BaseActivity loginActivity = ActivityStack.getInstance().findActivity(new LoginActivityFilter(this));
                
                // The filter matches the user_login type, and the instanceof check also requires
                // the found activity to be a UserLoginActivity before it is finished.
                if (loginActivity != null && loginActivity instanceof UserLoginActivity)
                {
                    loginActivity.finish();
                }
            }
			
		    Logger.info("$$ Login: return: ACTION_SUCCESS");
		}
		else
		{
			if(showWaiting)
			{
				showWaiting = false;
				
				this.activity.hideWaiting();
				
		    	Logger.info("$$ Login: hideWaiting!");
			}
	
            // Shows the message chosen in login, or the generic failure string when there is none,
            // as after an exception.
            if (!TextUtils.isEmpty(result.getMessage()))
            {
                Toast.makeText(this.activity, result.getMessage(), Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(this.activity, R.string.session_message_loginFail, Toast.LENGTH_LONG).show();
            }

			if(callback != null)
			{
				callback.onFailed();
			}
			
	        Logger.info("$$ Login: return: ACTION_UNKNOW");
		}
	}
	
	public interface LoginCallback
	{
		void onFailed();
		
		void onSuccess(UserSessionInfo user);
	}
	
	public static UserLoginTask create(BaseActivity activity, boolean showWaiting, UserSessionInfo userInfo, Intent resultIntent, LoginCallback action, boolean finishActivity)
	{
		// Built with finishOnExit false; finishActivity and callback are then set directly on the
		// new task before it is returned.
		UserLoginTask task = new UserLoginTask(activity, showWaiting, userInfo, false, resultIntent);
        task.finishActivity = finishActivity;
		task.callback = action;
		return task;
	}
	
	/**
	 * Does nothing for a null or empty URL. Otherwise, cookie acceptance is turned on only around
	 * the GET of the URL, the returned bytes are not kept, and the calling thread then sleeps for
	 * 1000 ms.
	 */
	public static void requestUserInfo(String userInfoURL)
	{
		if(!TextUtils.isEmpty(userInfoURL))
		{
			Logger.info(userInfoURL);

			Logger.info("$$ Login: \u8bbf\u95ee1001\u63a5\u53e3.");
			
			DownloadUtils.setAcceptCookies(true);
			
			DownloadHelper.create(DownloadUtils.DownloadType.get).fetchBytes(userInfoURL, -1, null);
			
			DownloadUtils.setAcceptCookies(false);
			
			Logger.info("$$ Login: 1001 ok");
			
			try
			{
				Thread.sleep(1000L);
			}
			catch(Exception e)
			{
				Logger.e(e);
			}
		}
	}
}
