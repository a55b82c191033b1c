package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

class BookmarkClickListener implements AdapterView.OnItemClickListener {

	final BookmarkListFragment fragment;

	BookmarkClickListener(BookmarkListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes marks, the same list that refresh hands the adapter, so rows and
		// entries line up.
		fragment.openMark(fragment.marks.get(position));
	}
}
