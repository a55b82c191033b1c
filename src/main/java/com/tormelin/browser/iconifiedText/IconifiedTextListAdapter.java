/*
 * Backs a list of IconifiedText rows with IconifiedTextView_list views, applying a configurable
 * text size and 10-pixel side padding. A view that was drawn as the selected row is never
 * recycled; getView builds a fresh view in its place. Only unselected views are reused and
 * refilled with text and icon. Neither setItems nor setSelectedPosition redraws the list.
 */
package com.tormelin.browser.iconifiedText;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormelin.ApplicationInit;
import com.tormelin.common.ThemeResources;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of IconifiedText rows; the selected row gets a highlight background and red text.
 */
public class IconifiedTextListAdapter extends BaseAdapter {

	/** Remember our context so we can use it when constructing views. */
	private Context context;
	private List<IconifiedText> items = new ArrayList<IconifiedText>();
	/**
	 * Text size applied to every row; change it with setTextSize before rows are drawn.
	 */
	int textSize=17;
	int textColor=Color.DKGRAY;
	/**
	 * -1 matches no position, so no row is selected until setSelectedPosition is called.
	 */
	int selectedPosition = -1;

	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}

	public void addItem(IconifiedText it) {
		items.add(it);
		notifyDataSetChanged();
	}

	public void setItems(List<IconifiedText> newFiles) {
		items = newFiles;
	}

	public IconifiedTextListAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public void setTextSize(int size){
		this.textSize=size;
	}
	
	public void setTextColor(int color){
		this.textColor=color;
	}
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		IconifiedTextView_list btv;
		// A convertView tagged "selected" is discarded rather than reused, so the selected styling
		// cannot carry over to another row.
		if (convertView == null
				|| (convertView.getTag() != null && ((String) convertView
						.getTag()).equals("selected"))) {
			btv = new IconifiedTextView_list(context, items.get(position));
			btv.setTextSize(textSize);
		} else {
			btv = (IconifiedTextView_list) convertView;
			btv.setText(items.get(position).getName());
			btv.setIcon(items.get(position).getIcon());
			btv.setTextSize(textSize);
		}
		boolean isHorizontal = ReadSettings.getInstance().isNightMode();
		if (position == selectedPosition) {
			// The tag marks this view so a later getView call will not recycle it.
			btv.setTag(new String("selected"));
			btv.setBackgroundResource(ThemeResources.getResourceId("drawable", "list_height_selector", R.drawable.list_height_selector,
							isHorizontal));
			 btv.setColor(ApplicationInit.appContext.getResources().getColor(R.color.uniform_red));
		} else {
			btv.setTag(null);
			btv.setBackgroundResource(ThemeResources.getResourceId("drawable", "list_selector", R.drawable.list_selector,
							isHorizontal));
			btv.setColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_list_text_selector));
		}
		btv.setPadding(10, 0, 10, 0);
		return btv;
	}
}
