package com.tormelin.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.BookMark;
import com.tormelin.favorite.ndview.ChapterAdapter;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 书签: the favourites' bookmark tab, one row a book that has bookmarks (its latest mark); a tap
 * shows that book's bookmarks in BookMarkDetailActivity.
 */
public class BookmarkTabFragment extends FavoriteBaseFragment {

	private View rootView;
	private View emptyLayout;
	private View listLayout;
	private ChapterAdapter adapter;
	ArrayList<BookMark> books;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(activity, R.layout.label_nddata, null);
		emptyLayout = rootView.findViewById(R.id.layout_none);
		listLayout = rootView.findViewById(R.id.layout_has);
		((TextView) rootView.findViewById(R.id.text)).setText(R.string.bookmark_none);
		((TextView) rootView.findViewById(R.id.detail)).setText(R.string.bookmark_detail);
		((ImageView) rootView.findViewById(R.id.image)).setImageResource(R.drawable.dn_day_bookmark_none);
		adapter = new ChapterAdapter(activity);
		ListView listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BookmarkBookClickListener(this));
		// Loaded here so the list is filled before the first resume. onResume loads it again.
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so changes made while this screen was hidden show on return.
		refresh();
	}

	@Override
	public View getContentView() {
		return rootView;
	}

	public void refresh() {
		try {
			books = BookDatabase.getBookMarkStore().queryMarkedBooks();
		} catch (Exception e) {
			Logger.e(e);
			books = null;
		}
		// A failed or null query becomes an empty list, so books is never null and the click
		// listener can index it.
		if (books == null) {
			books = new ArrayList<BookMark>();
		}
		adapter.setChapters(books);
		adapter.notifyDataSetChanged();
		emptyLayout.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
		listLayout.setVisibility(books.isEmpty() ? View.GONE : View.VISIBLE);
	}

	void openBook(BookMark mark) {
		Intent intent = new Intent(activity, BookMarkDetailActivity.class);
		// showName is the last part of the path: /books/a.txt gives a.txt.
		intent.putExtra("showName", new File(mark.getAbsolutePath()).getName());
		intent.putExtra("absolutePath", mark.getAbsolutePath());
		intent.putExtra(BOOK_NAME_KEY, mark.getBookName());
		activity.startActivity(intent);
	}
}
