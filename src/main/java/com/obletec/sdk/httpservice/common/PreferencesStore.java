/*
 * Opens the "CMReader" preferences of the package com.obletec.bplusc through a context built for
 * that package, or returns null when that package is not installed.
 */
package com.obletec.sdk.httpservice.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.obletec.sdk.httpservice.core.HttpConfig;

public class PreferencesStore {

	public static SharedPreferences getPreferences(){
		SharedPreferences sharedPreferences = null;
		try {
			// HttpConfig must already hold a context here.
			Context p_context = HttpConfig.getContext().createPackageContext("com.obletec.bplusc", Context.CONTEXT_IGNORE_SECURITY);			
			sharedPreferences = p_context.getSharedPreferences("CMReader", Context.MODE_PRIVATE);			
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
			// Callers must check for null.
			sharedPreferences = null;	
		}	
		
		return sharedPreferences;
	}
}
