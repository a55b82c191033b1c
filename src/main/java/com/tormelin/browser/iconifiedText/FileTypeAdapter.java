/*
 * Shows a list of FileInfo rows as a name and an extension, with one row marked as selected. Rows
 * are inflated from layout_file_type at a fixed height of 60 dp converted to pixels. The selected
 * row gets the highlight background and a red name, and the others get the normal selector and
 * text color list. Each drawable is chosen through ThemeResources using the night-mode flag.
 * setItems must be called before the list asks for a count, and neither setItems nor
 * setSelectedPosition redraws, so callers must notify afterwards.
 */
package com.tormelin.browser.iconifiedText;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ThemeResources;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class FileTypeAdapter extends BaseAdapter {
	private ArrayList<FileInfo> items = null;
	private int selectedPosition = -1;
	/**
	 * Overwritten in the constructor with 60 dp in pixels and used as every row's height.
	 */
	private int itemHeight = 60;
	private Context context;
	
	public FileTypeAdapter(Context c){
		itemHeight = AppHelper.dipToPxInt(60);
		context=c;
	}
	
	/**
	 * Requires setItems to have been called first, since items starts null.
	 */
	public void addItem(FileInfo it) {
        items.add(it);
        notifyDataSetChanged();
	}

	public void setItems(ArrayList<FileInfo> newFiles) {
		items = newFiles;
	}	
	
    public int getCount() {
        return items.size();
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }
    
    public Object getItem(int position) {
        return (Object)items.get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView  == null){
			convertView = createItemView();
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.file_name);
		TextView typeView = (TextView) convertView.findViewById(R.id.file_type);
		
		typeView.setText(items.get(position).getExtension());
		// The night-mode setting, held in a variable named isHorizontal, picks the themed drawable
		// variant.
		boolean isHorizontal = ReadSettings.getInstance().isNightMode();
		
		if (position == selectedPosition) {
			convertView.setBackgroundResource(ThemeResources.getResourceId("drawable", "list_height_selector", R.drawable.list_height_selector,
							isHorizontal));
			
			nameView.setTextColor(ApplicationInit.appContext.getResources().getColor(R.color.uniform_red));
		} else {
			convertView.setBackgroundResource(ThemeResources.getResourceId("drawable", "list_selector", R.drawable.list_selector,isHorizontal));
			nameView.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_list_text_selector));
		}
		
		try {
			String path = items.get(position).getName();
			// A name containing "/sdcard/" shows the book-store label followed by the name from
			// index 21 on; failures are logged and leave the old text.
			if (path.contains("/sdcard/")){
				nameView.setText(context.getString(R.string.common_label_bookStore)+ path.substring(21));
			}else{
				nameView.setText(path);
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		
		return convertView;
	}
	
    private View createItemView(){
    	View view = View.inflate(context, R.layout.layout_file_type,null);
    	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
    				AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
        view.setLayoutParams(lp);
        return view;
    }

}
