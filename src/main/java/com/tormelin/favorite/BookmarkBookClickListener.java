package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

class BookmarkBookClickListener implements AdapterView.OnItemClickListener {

	final BookmarkTabFragment fragment;

	BookmarkBookClickListener(BookmarkTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes books, the same list that refresh hands the adapter, so rows and
		// entries line up.
		fragment.openBook(fragment.books.get(position));
	}
}
