package com.tormelin.bookread.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The end-of-book page's list of recommended books: a row a book, its name; a tap on a row goes to
 * the item listener (ItemClickForwarder) with the row's position.
 */
public class ClickableItemList extends LinearLayout {
	AdapterView.OnItemClickListener itemClickListener;

	public ClickableItemList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setItems(List<PageItem> items) {
		// Old rows are cleared first, so a second call replaces the list instead of adding to it.
		removeAllViews();
		// A null list throws here; an empty one leaves the list blank.
		for (int i = 0; i < items.size(); i++) {
			TextView row = new TextView(getContext());
			row.setText(items.get(i).title);
			row.setPadding(0, 12, 0, 12);
			// The index i is the position the listener receives.
			row.setOnClickListener(new ItemClickForwarder(this, row, i));
			addView(row);
		}
	}
}
