/*
 * Signs the user in again in the background, using the active session or the credentials kept in
 * the reader database's system config, and then applies the outcome on the UI thread. login, run
 * from doInBackground, tries a password login or a user-info fetch, then saves and installs the
 * session. On success it also syncs favorite book ids through two server requests. When there is
 * no user at all, it restores the user from a 1001 request instead. handleResult, run from
 * onPostExecute, refreshes the home screen's user state and title, and it calls the
 * RestoreCallback only after a restore.
 */
package com.tormelin.zone.sessionmanage.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.database.BookDatabase;
import com.tormelin.database.ReaderDatabase;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.home.Changdu;
import com.tormelin.home.callback.RestoreCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.sessionmanage.SessionStore;
import com.tormelin.zone.sessionmanage.LoginService;
import com.tormelin.zone.sessionmanage.SessionUtils;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class LoginTask extends AsyncTask<String, Integer, LoginStatus>
{
	private Context context;
	
	/**
	 * Optional; it is notified only after a STATE_RESTORED result.
	 */
	private RestoreCallback callback = null;
	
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
	
	public LoginTask(Context context, RestoreCallback callback)
	{
		this.context = context;
		
		this.callback = callback;
	}
	
	/**
	 * Runs on the AsyncTask worker thread and does not read params. The returned state is SUCCESS,
	 * RESTORED or FAILED, or it stays 0 when the user-info request throws.
	 */
	protected LoginStatus login(String... params)
	{
		LoginStatus status = new LoginStatus();
		
		// Holding this task's monitor stops concurrent calls of login on the same instance from
		// interleaving; it does not guard other instances.
		synchronized(this)
		{
            UserSessionInfo user = SessionUtils.getActiveSession(this.context);
            
            // Gives the worker thread a Looper, which Android requires before a Handler can be
            // made on it. The myLooper check avoids the exception that Looper.prepare throws when
            // a Looper already exists.
            if (Looper.myLooper() == null)
            {
                Looper.prepare();
            }
            
            // With no active session, falls back to the saved APP_LOGIN_USERID and
            // APP_LOGIN_PASSWD pair. Both must be non-empty; otherwise user stays null and the
            // restore branch below runs.
            if (user == null)
            {
                ReaderDatabase database = BookDatabase.getReaderDatabase();
                String userId = database.getSysConfig("APP_LOGIN_USERID");
                String passwd = database.getSysConfig("APP_LOGIN_PASSWD");
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(passwd))
                {
                    user = new UserSessionInfo();
                    user.setUserId(userId);
                    user.setPassword(passwd);
                    user.setFlag(0);
                    user.setAutoLogin(1);
                }
            }
            
            if (user != null)
            {
    			LoginService loginService = new LoginService(this.context);
    			
    			Message message = new Message();
                Bundle messageBundle = new Bundle();
                message.setData(messageBundle);
                
        		try
        		{
        			LoginReply result;
        			
        			// A stored password selects a full password login; without one, only the user
        			// info is fetched.
        			if(!TextUtils.isEmpty(user.getPassword()))
        			{
        			    result = loginService.loginWithPassword(user.getUserId(), user.getPassword(), user.getFlag());
        			    // A null reply throws here and ends in the catch below as STATE_FAILED.
        			    Logger.info("$$ Login: operateCode: " + result.code);
        			}
        			else
        			{
        				result = loginService.fetchUserInfo();
        			}
    	
        			// Only code 0 counts as success; any other code, or a null reply, takes the
        			// failure branch.
        			if(result != null && result.code == 0)
        			{
        				// Without response data, the existing user object is saved unchanged.
        				if(result.response != null)
                        {
        					user = new UserSessionInfo().copyFromResult(user, result);
        					
    	    				user.setVipLv(result.response.vipLv);
    	    				
    	    				user.setAcc(result.response.acc);
                        }
        				
        				// The session is persisted before it becomes the current user.
        				SessionUtils.saveSession(user, ApplicationInit.appContext);
        				
        				UserSession.setCurrentUser(user);
        				
        				// Set before the favorites sync, so an exception thrown by the sync is
        				// caught below and turns the result into STATE_FAILED even though the
        				// session is already saved.
        				status.setState(LoginStatus.STATE_SUCCESS);

                        ArrayList<ProtocolData.Favorite> favorites = BookDatabase.getReaderDatabase().getFavorites();
                        
                        if(favorites != null && favorites.size() > 0)
                        {
                            String clientUnionBookId = "";
                            String unionBookIds = "";
                            String chapterIds = "";
                            // Each non-empty bookID is followed by a comma, and chapterIds gets
                            // one "1," per id; favorites A, empty, B give "A,B," and "1,1,".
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
                            // With no usable ids, returns early with STATE_SUCCESS already set and
                            // skips both requests.
                            if(TextUtils.isEmpty(unionBookIds)){
                                return status;
                            }
                            
                            NetRequestHandler netRequestHandler = new NetRequestHandler(Looper.getMainLooper());
                            NetWriter clientUnionBookIdNetWriter = new NetWriter(); 
                            clientUnionBookIdNetWriter.append("BookIds", unionBookIds);
                            clientUnionBookIdNetWriter.append("ChapterIds", chapterIds);
                            String requestProtocolURL = clientUnionBookIdNetWriter.url(6009);
                            // The id list goes out as protocol 6009 on a handler bound to the main
                            // Looper; the reply lists books, each with a changduBookId and an
                            // androidBookId.
                            ProtocolData.Response_6009 response=netRequestHandler.request(NetRequestHandler.RequestType.ACT, 7001, requestProtocolURL.toString(), ProtocolData.Response_6009.class);
                            
                            if(response!=null && response.books!=null && response.books.size()>0){
                                String bookKeys = "";
                                int count=0;
                                // count always equals i + 1, so only the last book is written
                                // without a trailing comma; two books give "c1,c2" from
                                // changduBookId and "a1,a2" from androidBookId.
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
                              if(TextUtils.isEmpty(bookKeys)){
                                  return status;
                              }
                              // Reuses the writer from the 6009 request and adds the matched book
                              // keys before building the 10006 URL.
                              clientUnionBookIdNetWriter.append("BookIds", bookKeys);
                              String requestProtocolURL2 = clientUnionBookIdNetWriter.url(10006);
                              ProtocolData.BaseResponse response2=netRequestHandler.request(NetRequestHandler.RequestType.ACT, 7001, requestProtocolURL2.toString(), ProtocolData.BaseResponse.class);
                              // Only a RESULT_SUCCSSED reply clears the add time of the matching
                              // local books, which are passed as the comma-joined androidBookId
                              // list.
                              if(response2 != null && response2.resultState==ProtocolData.RESULT_SUCCSSED){
                                  BookDatabase.getReaderDatabase().clearAddTime(clientUnionBookId);
                              }
                                
                            }
                     }
        			}
        			else
        			{
        				// On failure, the current user falls back to whatever session SessionStore
        				// reports as logged in.
        				Logger.e(loginService.getResultMessage());
        				
        				status.setState(LoginStatus.STATE_FAILED);
        				
    					UserSession.setCurrentUser(new SessionStore().getLoggedInSession());
        			}
        		}
        		catch(Exception e)
        		{
        			Logger.e(e.toString());
        			
        			status.setState(LoginStatus.STATE_FAILED);
        		}
            }
            else
            {
                // With no session and no saved credentials, asks the server for the user info and
                // restores the session from it.
                try
                {
                    String url = new NetWriter().url(1001);    //组装请求
                    ProtocolData.GetUserInfoResponse response = new NetRequestHandler().request(
                            NetRequestHandler.RequestType.ACT,
                            1001, url.toString(), ProtocolData.GetUserInfoResponse.class);  //发送请求并获取数据
                    if (response != null)
                    {
                        UserSessionInfo session = new UserSessionInfo().copyFromResponse(new UserSessionInfo(),response);
                        UserSession.setCurrentUser(session);
                        SessionUtils.saveSession(session, ApplicationInit.appContext);
                        // RESTORED rather than SUCCESS, so handleResult runs the RestoreCallback
                        // but not refreshUserStatic.
                        status.setState(LoginStatus.STATE_RESTORED);
                    }
                    else
                    {
                        status.setState(LoginStatus.STATE_FAILED);
                        
                        ToastUtil.show(R.string.common_message_netConnectFail);
                    }
                }
                catch (Exception e)
                {
                    // An exception here leaves the state at 0, which handleResult ignores.
                    Logger.e(e.toString());
                }
            }
    		
    		return status;
		}
	}
	
	/**
	 * Runs on the UI thread after login has returned.
	 */
	protected void handleResult(LoginStatus result)
	{
		super.onPostExecute(result);
		
		if(result.getState() == LoginStatus.STATE_SUCCESS)
		{
            Changdu.refreshUserStatic();
		}

		if(result.getState() == LoginStatus.STATE_SUCCESS ||
			result.getState() == LoginStatus.STATE_RESTORED)
		{
            // login set the current user on both paths before returning these states, so its user
            // id is available here.
            if(Changdu.titleText != null)
            {
                Changdu.titleText.setText(this.context.getString(R.string.session_label_logout, UserSession.getCurrentUser().getUserId()));
            }
			
			if(result.getState() == LoginStatus.STATE_RESTORED && callback != null)
			{
				callback.onRestored();
			}
		}
	}
}
