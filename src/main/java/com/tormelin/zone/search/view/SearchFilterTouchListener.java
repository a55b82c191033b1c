/*
 * Touch listener installed by SearchFilterLayout. It returns true for every event, so the layout
 * consumes every touch delivered to it.
 */
package com.tormelin.zone.search.view;

import android.view.MotionEvent;
import android.view.View;

class SearchFilterTouchListener implements View.OnTouchListener {
	
	final SearchFilterLayout layout; 
	
	SearchFilterTouchListener(SearchFilterLayout layout){
		this.layout = layout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// consume every touch event
		return true;
	}
}
