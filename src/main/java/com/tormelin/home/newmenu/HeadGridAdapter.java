/*
 * Supplies the menu grid's cells from a Vector of HeadMenuItem. Each cell shows the item's title,
 * its icon when iconRes is above zero, and the badge image only while showBadge is set. Cell views
 * are recycled through a ViewHolder kept in each view's tag, and setItems replaces the whole list.
 */
package com.tormelin.home.newmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlevel.pandreader.R;

import java.util.Vector;

/**
 * 自定义菜单适配器，相当于一个grid view在此显示自定义菜单项
 */
public class HeadGridAdapter extends BaseAdapter{
	
	public Vector<HeadMenuItem> items=null;
    private Context context;
    

    public HeadGridAdapter(Context context){
        this.context=context;
        
        items = new Vector<HeadMenuItem>();
    }
    
    public Vector<HeadMenuItem> getItems(){
    	return items;
    }
    
    public void setItems(Vector<HeadMenuItem> _items){
    	this.items = _items;
    }
    
	@Override
	public int getCount() {
		// A null list counts as empty here, but getView reads items directly and needs a non-null
		// list.
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items==null?null:items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		ImageView iconView;
		TextView titleView;
		ImageView badgeView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Only a fresh cell is inflated and looked up. A recycled convertView reuses the holder
		// stored in its tag and skips the findViewById calls.
		if(convertView == null){
			final ViewHolder holder = new ViewHolder();
			
			convertView=LayoutInflater.from(context).inflate(R.layout.head_menu_grid_item, null);
			
			holder.iconView = (ImageView)convertView.findViewById(R.id.iv_head_img);
			holder.badgeView = (ImageView)convertView.findViewById(R.id.tv_head_count);
			
			holder.titleView= (TextView)convertView.findViewById(R.id.tv_head_name);
			convertView.setTag(holder);
		}
		
		final ViewHolder holder = (ViewHolder)convertView.getTag();
		final HeadMenuItem item = items.get(position);
		
		if (item.showBadge) {
			holder.badgeView.setVisibility(View.VISIBLE);
		} else {
			holder.badgeView.setVisibility(View.GONE);
		}
		 
        
		holder.titleView.setText(item.title);
        
		if(item.iconRes>0){
			// An OutOfMemoryError while setting the icon is only printed, and the cell keeps
			// whatever background it had.
			try {
				holder.iconView.setBackgroundResource(item.iconRes);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		convertView.setVisibility(View.VISIBLE);
		return convertView;
	}
	
	public static final String VERSION_TAG = "f64";

	
}
