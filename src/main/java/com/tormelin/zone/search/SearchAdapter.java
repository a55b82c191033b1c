/*
 * Builds the rows of the search suggestion list as plain TextViews from a list of SearchItem
 * entries. Each item's type picks the row style: 0 is a blank filler row, 1 and 2 are text rows
 * with an icon and the current keyword highlighted, and 3 is a centred action row. Each styled row
 * stores its SearchItem as the view tag, which the click handling reads instead of getItem or
 * getItemId.
 */
package com.tormelin.zone.search;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchAdapter extends BaseAdapter {
	/**
	 * Rows to show; null is treated as an empty list by getCount, so getView is never asked for a
	 * row.
	 */
	private ArrayList<SearchItem> items;
	private Activity context;
	/**
	 * Row height in pixels, applied only when a new TextView is created; recycled rows keep the
	 * height they were built with.
	 */
	private int itemHeight;
	/**
	 * Current search text; an empty value selects the history icon for type 1 rows and turns
	 * highlighting off.
	 */
	private String keyword;

	public SearchAdapter(Activity context) {
		this.context = context;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}
	
	public String getKeyword() {
		return this.keyword;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public void setItems(ArrayList<SearchItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return (items != null ? items.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Always null; clicks identify rows through the view tag set in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = null;

		if (convertView == null) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setTextSize(16);
			view.setSingleLine();
			view.setEllipsize(TextUtils.TruncateAt.END);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
		} else {
			view = (TextView) convertView;
		}

		SearchItem item = items.get(position);
		switch (item.type) {
		
		// 空
		case 0:
			view.setCompoundDrawables(null, null, null, null);
			view.setGravity(Gravity.CENTER | Gravity.LEFT);
			view.setText("");
			view.setBackgroundResource(R.drawable.item_bg);
			view.setTag(null);
			break;

		// 标题、条目、操作
		case 1:
		case 2:
		case 3:
			// Type 3 takes this branch; types 1 and 2 take the else branch.
			if (item.type != 1 && item.type != 2) {
				if (item.type == 3) {
					view.setCompoundDrawables(null, null, null, null);
					view.setGravity(Gravity.CENTER);
					view.setText(item.text);
					view.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_light_gray_red));
				}
			} else {
				// Only a type 1 row with no keyword gets the history icon; a type 1 row shown
				// while the keyword is "ab" gets the service icon, like every type 2 row.
				int drawableId = item.type == 1 && TextUtils.isEmpty(keyword) ? R.drawable.search_history_selector : R.drawable.search_service_selector;
				view.setCompoundDrawablesWithIntrinsicBounds(ApplicationInit.appContext.getResources().getDrawable(drawableId), null, null, null);
				
				// Adds 0.5 before the int cast so the converted padding rounds to the nearest
				// pixel instead of being truncated.
				view.setCompoundDrawablePadding((int)(AppHelper.toPixels(1, 5)+0.5));
				view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				
				if (!TextUtils.isEmpty(keyword)) {
					SpannableString sp = new SpannableString(item.text);
					try {
						// Pattern.quote makes the keyword match literally, so characters such as
						// "." or "+" are not read as regex syntax.
						Pattern p = Pattern.compile(Pattern.quote(keyword));
						Matcher m = p.matcher(sp);
						// Colours every occurrence: keyword "ab" in "abcab" gets spans over 0–2
						// and 3–5.
						while (m.find()) {
							sp.setSpan(new ForegroundColorSpan(ApplicationInit.appContext.getResources().getColor(R.color.common_black)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							sp.setSpan(new RelativeSizeSpan(1f), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
				        }
					} catch (Exception e) {
						Logger.debug("$$$ Pattern Throw Exception");
					}
					
					view.setText(sp);
				} else {
					view.setText(item.text);
				}
				
				view.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_black_red_selector));
			}
			// Types 1, 2 and 3 share this background, horizontal padding and tag; type 0 rows get
			// a null tag so clicks on them are ignored.
			view.setBackgroundResource(R.drawable.search_list_selector);
			int offset = (int) (AppHelper.toPixels(1, 15) + 0.5);
			view.setPadding(offset, 0, offset, 0);
			view.setTag(item);
			break;
			
		}
		
		return view;
	}
}
