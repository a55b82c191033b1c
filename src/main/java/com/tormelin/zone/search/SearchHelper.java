/*
 * Static helpers for the search screen. They store search history through the shared BookDatabase,
 * build SearchItem rows from history strings and pad them to a fixed count, and launch
 * SearchActivity. Each database call catches and logs any exception instead of throwing, so a
 * failure reaches callers only as the null that loadHistory returns.
 */
package com.tormelin.zone.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class SearchHelper {
	private SearchHelper(){
		// do nothing
	}
	
	public static void saveHistory(final String keyword){
		try{
			BookDatabase.getInstance().insertSearchHistory(keyword);
		}catch(Exception e){
			Logger.e(e);
		}
	}

	public static void removeHistory(final String keyword){
		try{
			BookDatabase.getInstance().deleteSearchHistory(keyword);
		}catch(Exception e){
			Logger.e(e);
		}
	}
	
	public static void clearHistory(){
		try{
			BookDatabase.getInstance().clearSearchHistory();
		}catch(Exception e){
			Logger.e(e);
		}
	}
	
	/**
	 * Returns the database's matches for keyword, or null when the query throws.
	 */
	public static String[] loadHistory(String keyword){
		try {
			return BookDatabase.getInstance().querySearchHistory(keyword);
		} catch (Exception e) {
			Logger.e(e);
		}
		
		return null;
	}

	/**
	 * Returns null, not an empty list, when history is null or empty. Otherwise it builds one item
	 * of the given type per string, in the same order.
	 */
	public static ArrayList<SearchItem> createHistoryItems(final int type, String[] history) {
		ArrayList<SearchItem> list = null;
		
		if(history != null && history.length > 0){
			int length = history.length;
		
			list = new ArrayList<SearchItem>(length);
		
			for(int i = 0; i < length; i++){
				list.add(new SearchItem(type, history[i]));
			}
		}
		
		return list;
	}
	
	public static SearchItem createEmptyItem(){
		return new SearchItem(0, "");
	}
	
	public static SearchItem createClearItem(){
		return new SearchItem(3, ApplicationInit.appContext.getString(R.string.clear_search_history));
	}
	
	/**
	 * Appends empty items in place until the list holds maxCount, and leaves a longer list
	 * unchanged. For example, 2 items with maxCount 5 gain 3 blanks, and a null list becomes 5
	 * blanks.
	 */
	public static ArrayList<SearchItem> padItems(ArrayList<SearchItem> list, int maxCount){		
		
		if(list == null){
			list = new ArrayList<SearchItem>();
		}

		
		if(list.size() < maxCount){
			int size = maxCount - list.size();
			
			for(int i = 0; i < size; i++){
				list.add(createEmptyItem());
			}
		}
		
		return list;
	}
	
	public static void startSearchActivity(Activity activity, Bundle bundle){
		if(activity != null){
			// Only a BaseActivity can report being inside the activity group. Inside the group the
			// search screen is started through the parent group; otherwise a plain intent carries
			// the bundle.
			boolean inGroupActivity = (activity instanceof BaseActivity) ? ((BaseActivity)activity).isInChangduActivityGroup() : false;
			
			if (inGroupActivity) {
				try {
					AbstractActivityGroup.ActivityGroupHelper.startActivityInParentGroup(activity, SearchActivity.class,
							bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Intent intent = new Intent(activity, SearchActivity.class);
				if(bundle != null) {
					intent.putExtras(bundle);
				}
				
				activity.startActivity(intent);
			}
		}
	}
}
