/*
 * Keeps callbacks in a lazily created singleton: unkeyed ones on a stack invoked last in first
 * out, and keyed ones in a map. invokeCallback sends an empty key to the top of the stack and any
 * other key to the map. Each callback is dropped after it runs, except a keyed one that returns
 * Boolean false.
 */
package com.tormelin.common;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Stack;

public class CallbackRegistry {
	public static final String CALLBACK_CODE_KEY = "CODE_ON_CALLBACK";
	
	private static CallbackRegistry instance;
	
	private Stack<Callback> pendingCallbacks = new Stack<Callback>() ; 
    private HashMap<String, Callback> keyedCallbacks = new HashMap<String, Callback>() ; 
    
	public static CallbackRegistry getInstance() {
		// The second null check under the class lock stops two callers that both saw null from
		// each building an instance.
		if (instance == null) {
			synchronized (CallbackRegistry.class) {
				if (instance == null) {
					instance = new CallbackRegistry();
				}
			}
		}
		
		return instance;
	}
	
	private CallbackRegistry() {
		super();
	}
	
    public Object invokeTopCallback(Bundle args) {  
    	// The callback stays on the stack while it runs and is popped after it returns; an empty
    	// stack gives null.
    	if (this.pendingCallbacks.size() > 0) {
    		Callback callback = this.pendingCallbacks.peek();  
			if (callback != null) {
				Object result = callback.onCallback(args); 
				pendingCallbacks.pop();
				
				return result;
			}
    	}
    	
		return null; 
    }
	
    public Object invokeCallback(String key, Bundle args) {  
    	Object result = null;

    	// A null or empty key falls back to the most recently pushed unkeyed callback.
    	if (TextUtils.isEmpty(key)) {
			result = this.invokeTopCallback(args);
		}
		else{
			Callback callback = this.keyedCallbacks.get(key);  
			if (callback != null) {
				result = callback.onCallback(args); 
				// the callback stays registered only when it returns Boolean false
				if (result == null || !(result instanceof Boolean) || (Boolean)result) {
					keyedCallbacks.remove(key);
				}
			}
		}
    	
		return result; 
    }
    
    public void registerCallback(Callback callback)
    {  
    	if (callback != null) {
    		this.pendingCallbacks.push(callback); 
		}
    }  
    
    public void registerCallback(String key, Callback callback)
    {  
    	if (TextUtils.isEmpty(key)) {
			this.pendingCallbacks.push(callback);
		}
		else{
			// Registering again under the same key replaces the earlier callback.
			this.keyedCallbacks.put(key, callback); 
		}
    }
    
    public void unregisterCallback(String key){
    	if(!TextUtils.isEmpty(key)
    			&& keyedCallbacks != null
    			&& keyedCallbacks.containsKey(key)){
    		keyedCallbacks.remove(key);
    	}
    }

	/** 
     * interface of callback 
     */  
    public interface Callback 
    {  
        public Object onCallback(Bundle args); 
    }
}
