/*
 * Keeps the saved account name and password in a shared preferences file named CMReader, through a
 * static preferences instance and editor. init must set these before any save method runs.
 * Credentials are written encrypted with one fixed local key. The save methods only stage values
 * on the shared editor and leave committing to the caller. When the dirty flag is raised before
 * init, stored credentials are decrypted with a key chosen from the app version and saved again
 * under the local key.
 */
package com.obletec.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.sdk.httpservice.common.CipherUtil;
import com.obletec.sdk.util.LogUtil;
import com.obletec.sdk.util.SdkConfig;

public class ReaderPreferences
{
	/**
	 * Shared by all callers and null until init has run.
	 */
	protected static SharedPreferences preferences;
	
	protected static SharedPreferences.Editor editor;
	
	private static String playStatusKey = "CURPlAYSTATUS";
	
	private static String backPosKey = "BACKPOS";
	
	private static String fontPosKey = "FONTPOS";
	
	private static String backAngleKey = "BACKANGLE";
	
	private static String fontAngleKey = "FONTANGLE";
	
	private static String fontColorKey = "FONTCOLOR";
	
	private static String backColorKey = "BACKCOLOR";
	
	/**
	 * Raised by other code to ask for one pass of credential re-encryption; decryptCredentials
	 * clears it after that pass.
	 */
	public static boolean dirty=false; 
	
	public static void init(Context appContext)
	{
		
		try
		{
			
			// Mode 0 is Context.MODE_PRIVATE.
			preferences= appContext.getSharedPreferences("CMReader", 0);
			editor= preferences.edit();
			if (dirty)
			{
				decryptCredentials();
				dirty=false;
			}
			
			
		}
		catch(Exception ex)
		{
			// Failures are only logged, so if getSharedPreferences threw, preferences and editor
			// stay unset.
			LogUtil.error("ReaderPreferences","Neu0001943 load(Activity a)="+ex);
		}
		
	}
	
	
	
	
	public static void saveAccountNumber(String accountName)
	{
		// Null or empty input stores an empty string rather than an encrypted one, and nothing is
		// committed here.
		if(null != accountName && !"".equals(accountName))
		{
			editor.putString("eptAccountnumber",CipherUtil.encrypt(accountName,"PLACEHOLDER_LOCAL_KEY".getBytes()));
		}
		else
		{
			editor.putString("eptAccountnumber","");
		}

	}
	
	
	
	
	public static void savePassword(String password)
	{
		if(null != password && !"".equals(password))
		{
			editor.putString("eptPassword",CipherUtil.encrypt(password,"PLACEHOLDER_LOCAL_KEY".getBytes()));
		}
		else
		{
			editor.putString("eptPassword","");
		}
	}
	
	public static String getSecretKey()
	{
		
		// Server config is loaded only when no app version is known yet. The substring checks
		// below run in order, so a version holding several markers gets the first matching key,
		// and one holding none gets the default.
		if(null == SdkConfig.appVersion)
		{
			SdkConfig.loadServerConfig();
		}
		
		if (SdkConfig.appVersion.contains("_prein_"))
		{
			return "PLACEHOLDER_KEY_PREIN";
		}
		
		if (SdkConfig.appVersion.contains("_ICS_"))
		{
			return "PLACEHOLDER_KEY_ICS";
		}
		
		if (SdkConfig.appVersion.contains("_360_"))
		{
			return "PLACEHOLDER_KEY_360";
		}
		return "PLACEHOLDER_KEY_DEFAULT";
	}
	
	// Decrypts the stored credentials with the version key and stores them again with the local key.
	public static void decryptCredentials()
	{
		
		if (dirty)
		{
			String accountNumber=preferences.getString("eptAccountnumber", "");
			String password=preferences.getString("eptPassword", "");
			
			String secretKey = getSecretKey();
			
			if (secretKey!=null && accountNumber!=null && password!=null)
			{
				
				String userAccountName=CipherUtil.decrypt(accountNumber, secretKey.getBytes());
				String passWord=CipherUtil.decrypt(password, secretKey.getBytes());
				
				ReaderPreferences.saveAccountNumber(userAccountName);
				ReaderPreferences.savePassword(passWord);
				
				// A single commit writes both values that the save calls above staged.
				editor.commit();
			}
		
			dirty=false;
		}
		

	}

}
