/*
 * Checks the active session again, synchronously, by logging in with its stored user id, password
 * and flag, and reports whether that worked. It is a singleton reached through getInstance and
 * holds no state of its own.
 */
package com.tormelin.zone.sessionmanage.login;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.sessionmanage.LoginService;
import com.tormelin.zone.sessionmanage.SessionUtils;

public class SessionVerifier
{
	public static SessionVerifier getInstance()
	{
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * The holder class is initialized, and the single instance created, on the first getInstance
	 * call; the JVM runs class initialization only once.
	 */
	private static final class InstanceHolder 
	{
		public static final SessionVerifier INSTANCE = new SessionVerifier();
	}
	
	private SessionVerifier()
	{
		
	}
	
	public boolean verifyLogin()
	{
		UserSessionInfo user = SessionUtils.getActiveSession(ApplicationInit.appContext);
		
    	LoginStatus status = new LoginStatus();
    	
    	status.setState(LoginStatus.STATE_PENDING);
    	
		if(user != null)
		{
			LoginService loginService = new LoginService(ApplicationInit.appContext);
            
    		try
    		{
    			LoginReply result = loginService.loginWithPassword(user.getUserId(), user.getPassword(), user.getFlag());
	
    			// On success the same user object is saved and made current; nothing from the
    			// reply is copied into it.
    			if(result != null && result.code == 0)
    			{
    				SessionUtils.saveSession(user, ApplicationInit.appContext);
    				
    				UserSession.setCurrentUser(user);
    				
    				status.setState(LoginStatus.STATE_SUCCESS);
    			}
    			else
    			{
    				Logger.e(loginService.getResultMessage());
    				
    				status.setState(LoginStatus.STATE_FAILED);
    			}
    		}
    		catch(Exception e)
    		{
    			Logger.e(e);
    			
    			status.setState(LoginStatus.STATE_FAILED);
    		}
		}
		
		// No active session, a non-zero code, a null reply or an exception all give false.
		return status.getState() == LoginStatus.STATE_SUCCESS;
	}
}
