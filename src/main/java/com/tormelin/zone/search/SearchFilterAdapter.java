/*
 * Feeds a list of search filters to a list view, one SearchFilterLayout row per filter. The list
 * is supplied after construction through setSearchFilters, and the count is zero until then. Each
 * row view is rebound to its filter every time getView is called.
 */
package com.tormelin.zone.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.zone.search.view.SearchFilterLayout;

import java.util.ArrayList;

public class SearchFilterAdapter extends BaseAdapter{
	
	private Context context;
	
	private ArrayList<NdSearchFilterData.SearchFilter> searchFilters;
	
	public SearchFilterAdapter(final Context context){
		this.context = context;
	}
	
	/**
	 * Only stores the reference and does not notify observers, so a changed list appears only
	 * after the list view is told to refresh.
	 */
	public void setSearchFilters(ArrayList<NdSearchFilterData.SearchFilter> searchFilters){
		this.searchFilters = searchFilters;
	}
	
	@Override
	public int getCount() {
		return searchFilters != null ? searchFilters.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchFilterLayout layout =null;
		
		// A recycled view is reused only when it is a SearchFilterLayout. setSearchFilter then
		// replaces that view's previous selector and chips.
		if(convertView != null && convertView instanceof SearchFilterLayout){
			layout = (SearchFilterLayout)convertView;
		}else{
			layout = new SearchFilterLayout(context);
		}
				
		layout.setSearchFilter(searchFilters.get(position));
		
		return layout;
	}
}
