package com.tormelin.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.BookMark;
import com.tormelin.favorite.ndview.ChapterAdapter;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

/**
 * 书签列表: the bookmarks of the book at absolutePath, newest first; a tap reads the book from the
 * mark. In the reader's own contents screen (text_chapter) the mark goes back to the reader.
 */
public class BookmarkListFragment extends FavoriteBaseFragment {

	private View rootView;
	private View emptyLayout;
	private View listLayout;
	private ChapterAdapter adapter;
	private String path;
	ArrayList<BookMark> marks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The book path comes only from the saved-state bundle. With no bundle, path stays null
		// and queryMarks is called with null.
		path = savedInstanceState == null ? null : savedInstanceState.getString("absolutePath");
		rootView = View.inflate(activity, R.layout.label_nddata, null);
		emptyLayout = rootView.findViewById(R.id.layout_none);
		listLayout = rootView.findViewById(R.id.layout_has);
		((TextView) rootView.findViewById(R.id.text)).setText(R.string.bookmark_none);
		((TextView) rootView.findViewById(R.id.detail)).setText(R.string.bookmark_detail);
		((ImageView) rootView.findViewById(R.id.image)).setImageResource(R.drawable.dn_day_bookmark_none);
		adapter = new ChapterAdapter(activity);
		ListView listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BookmarkClickListener(this));
		// The marks are loaded once, here. Unlike BookmarkTabFragment, this fragment does not
		// reload on resume.
		refresh();
	}

	@Override
	public View getContentView() {
		return rootView;
	}

	public void refresh() {
		try {
			marks = BookDatabase.getBookMarkStore().queryMarks(path);
		} catch (Exception e) {
			Logger.e(e);
			marks = null;
		}
		// A failed or null query becomes an empty list, so marks is never null after refresh and
		// the click listener can index it.
		if (marks == null) {
			marks = new ArrayList<BookMark>();
		}
		adapter.setChapters(marks);
		adapter.notifyDataSetChanged();
		// Exactly one of the empty layout and the list layout is visible.
		emptyLayout.setVisibility(marks.isEmpty() ? View.VISIBLE : View.GONE);
		listLayout.setVisibility(marks.isEmpty() ? View.GONE : View.VISIBLE);
	}

	void openMark(BookMark mark) {
		Intent intent = new Intent(activity, TextViewerActivity.class);
		// These extras are the mark's place: the book path, the chapter, and the location and
		// offsets within it.
		intent.putExtra("absolutePath", mark.getAbsolutePath());
		intent.putExtra("chapterName", mark.getChapterName());
		intent.putExtra("chapterIndex", mark.getChapterIndex());
		intent.putExtra("location", mark.getLocation());
		intent.putExtra("sectOffset", mark.getSectOffset());
		intent.putExtra("actualOffset", mark.getActualOffset());
		// activity must be a BaseActivity, or this cast throws. From the reader's contents screen
		// the mark goes back as result 45 and no second reader starts. Either way this screen then
		// finishes.
		if (((BaseActivity) activity).getActivityType().equals(BaseActivity.ActivityType.text_chapter)) {
			activity.setResult(45, intent);
		} else {
			activity.startActivity(intent);
		}
		activity.finish();
	}
}
