/*
 * Forwards a click on one cover to the adapter's item click listener. It passes the cover's
 * absolute item index, a null AdapterView and id 0.
 */
package com.tormelin.bookread.text;

import android.view.View;

class ItemClickListener implements View.OnClickListener{
    
	
	final RecommendBookAdapter owner;
	private final View view;
	
	private final int position;
	
	ItemClickListener(RecommendBookAdapter owner, View v,final int position){
		this.owner = owner;
		view = v;
		this.position = position;
	}
	
	@Override
	public void onClick (View v) {
		if (owner.itemClickListener != null) {
			// Passes the stored cover view rather than the clicked v.
			owner.itemClickListener.onItemClick(null, view, position, 0);
		}
	}
}
