/*
 * Feeds a list of chapter bookmarks to a list view, each drawn as an NdChapterView with its name
 * and progress at a fixed 60 dp height. One row, chosen by setSelectedIndex, gets the highlight
 * background and red text and is tagged "selected". getView never reuses a view with that tag, so
 * the highlight cannot carry over to another row. setChapters and clear reset the selection to -1,
 * meaning none.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.common.ThemeResources;
import com.tormelin.favorite.data.BookMark;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

/**
 * 章节适配器
 */
public class ChapterAdapter extends BaseAdapter {

	private ArrayList<BookMark> chapters = new ArrayList<BookMark>();

	private Context context = null;

	/**
	 * -1 means no row is highlighted; getView compares it with each position.
	 */
	private int selectedIndex = -1;

	// 列表项高度
	private int itemHeight = 60;

	@Override
	public int getCount() {
		return chapters.size();
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Empties the current list in place, which also empties any list passed earlier to
	 * setChapters.
	 */
	public void clear() {
		chapters.clear();
		notifyDataSetChanged();
		selectedIndex = -1;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, including the extra row at chapters.size(), yield null.
		return position >= 0 && position < chapters.size() ? chapters
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ChapterAdapter(Context context) {
		// Converts 60 dp to pixels, replacing the field's raw default of 60.
		itemHeight = AppHelper.dipToPxInt(60);
		this.context = context;
	}

	public void setChapters(ArrayList<BookMark> chapters) {
		selectedIndex = -1;
		// The list is kept by reference, so later addChapter calls also change the caller's list.
		this.chapters = chapters;
		notifyDataSetChanged();
	}

	public void addChapter(BookMark ci) {
		chapters.add(ci);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		NdChapterView cv = null;
		// A position equal to the list size builds a plain text row with the search_new_chapter
		// label instead of a chapter view, and a new TextView is made each time.
		if (position == chapters.size()) {
			TextView view = new TextView(context);
			v = view;
			view.setTextSize(17);
			view.setText(context.getString(R.string.search_new_chapter));
			view.setTextColor(ApplicationInit.appContext.getResources()
					.getColorStateList(R.color.list_text_selector));
			view.setMaxLines(2);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, itemHeight));
			view.setBackgroundResource(R.drawable.list_selector);
			view.setPadding(10, 0, 10, 0);

		} else {
			// A new view is made when there is none to reuse, when it is not an NdChapterView, or
			// when it was last drawn as the selected row.
			if (convertView == null || !(convertView instanceof NdChapterView)
					|| (convertView.getTag() != null && ((String) convertView.getTag())
							.equals("selected"))) {
				cv = new NdChapterView(context);
				v = cv;
				cv.setChapterName(chapters.get(position).getChapterName());
				cv.setPercentView(chapters.get(position).getProgress());
			} else {
				cv = (NdChapterView) convertView;
				v = cv;
				cv.setChapterName(chapters.get(position).getChapterName());
				cv.setPercentView(chapters.get(position).getProgress());
			}
			cv.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, itemHeight));
			// 是否是夜间模式
			boolean isNight = ReadSettings.getInstance().isNightMode();
			// For example, with selectedIndex 3 only position 3 gets the tag, the highlight
			// drawable and a fixed red colour; every other row gets a state-list text colour and a
			// null tag.
			if (position == selectedIndex) {
				cv.setTag(new String("selected"));
				cv.setBackgroundResource(ThemeResources.getResourceId(
						"drawable", "list_height_selector",
						R.drawable.list_height_selector, isNight));
				cv.setColor(ApplicationInit.appContext.getResources().getColor(
						R.color.uniform_red));
			} else {
				cv.setTag(null);
				cv
				.setBackgroundResource(ThemeResources.getResourceId("drawable",
						"list_selector", R.drawable.list_selector, isNight));
				cv.setColor(ApplicationInit.appContext.getResources()
						.getColorStateList(R.color.uniform_list_text_selector));
			}
			cv.setPadding(10, 0, 10, 0);

		}
		return v;
	}

}
