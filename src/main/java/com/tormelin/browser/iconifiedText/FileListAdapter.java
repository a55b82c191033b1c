/*
 * Feeds image files and folders to a list for picking a bookshelf item's custom cover. Rows reuse
 * a ViewHolder2 kept in the view tag. File rows decode a thumbnail, cached by path through soft
 * references, and show a use or unuse label chosen by comparing the path with the item's extraB. A
 * tap on that label goes to CoverClickListener, which updates the item and redraws.
 */
package com.tormelin.browser.iconifiedText;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.database.BookDatabase;
import com.tormelin.database.BookShelfDatabase;
import com.fenlevel.pandreader.R;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FileListAdapter extends BaseAdapter{
	
	public static final int TYPE_FOLDER = 0;
	public static final int TYPE_FILE = 1;
	public static final int TYPE_OTHER = 2;
	
	static BookShelfDatabase database = BookDatabase.getShelfDatabase();
	
	Context context;

    private ArrayList<FileItem> items = null;
    private int selectedCount = 0;
	private BitmapFactory.Options decodeOptions;
	/**
	 * Maps a file path to a soft reference to its decoded thumbnail, so the garbage collector may
	 * reclaim entries under memory pressure; getView decodes again any entry it finds cleared or
	 * recycled.
	 */
	private Map<String,Reference<Bitmap>> bitmapCache = new HashMap<String,Reference<Bitmap>>();
	
	/**
	 * The item whose cover is being chosen; its extraB holds the currently selected image path.
	 */
	BookshelfManager.BookshelfItem bookshelfItem;

	public FileListAdapter(Context context, BookshelfManager.BookshelfItem item){
		
        this.context = context;
        this.bookshelfItem = item;
		decodeOptions = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height; getView changes this shared value for each
		// row before decoding.
		decodeOptions.inSampleSize=4;
	}
	
	
	public int getSelectedCount() {
		return selectedCount;
	}
	
	public void refresh() {
		notifyDataSetChanged();
	}
	
	public void setItems(ArrayList<FileItem> items) {
		this.items = items;
	}
	
    @Override
    public int getCount() {
        // items starts null, so this throws until setItems has supplied a list.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }


    class ViewHolder2{
    	TextView description;
    	TextView checkView;
    	TextView typeView;
    	ImageView moreView;
    	ImageView iconView;
    	ImageView folderIconView;
    	TextView nameView;
    	LinearLayout container;
    	
    	void bindViews(View view){
    		
    		description = (TextView)view.findViewById(R.id.discript);
    		checkView = (TextView)view.findViewById(R.id.check);
    		typeView = (TextView)view.findViewById(R.id.file_type);
    		moreView = (ImageView)view.findViewById(R.id.more_file);
    		iconView = (ImageView)view.findViewById(R.id.file_icon);
    		folderIconView = (ImageView)view.findViewById(R.id.file_icon2);
    		nameView = (TextView)view.findViewById(R.id.name);
    		container = (LinearLayout)view.findViewById(R.id.LinearLayout03);
    	}
    	
    	
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group)
    {
    	ViewHolder2 holder;
    	
		// A recycled row already carries its holder in the tag, so views are looked up only once
		// per inflated row.
		if(convertView==null){
			holder = new ViewHolder2();
			convertView = View.inflate(context, R.layout.file_list_img_item, null);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder2)convertView.getTag();
		}
    	
    	FileItem i = (FileItem)getItem(position);
    	// Everything below runs inside one catch that swallows errors, so a failing row is
    	// returned partly bound rather than breaking the list.
    	try {
    		String baseName = i.getBaseName();
    		
    		// show paths on the sd card under the bookstore label
    		if(baseName.contains("/sdcard/")){
    			baseName = context.getString(R.string.common_label_bookStore)+baseName.substring(21);
    		}
    		
    		
    		holder.iconView.setVisibility(View.VISIBLE);
    		holder.description.setVisibility(View.VISIBLE);
    		holder.nameView.setVisibility(View.VISIBLE);
    		
    		holder.nameView.setText(AppConfig.payEnabledFlag?ApplicationInit.configHolder.convert(baseName):baseName);
    		holder.nameView.setTextSize(20);
    		holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
    		
    		
    		if (!i.isFile()) {
    			holder.iconView.setVisibility(View.GONE);
    			holder.folderIconView.setVisibility(View.VISIBLE);
    			holder.folderIconView.setImageResource(R.drawable.folder);
    			holder.typeView.setVisibility(View.GONE);
			}else{
				holder.folderIconView.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.VISIBLE);
				
				// The sample size comes from the size text: 120KB parses to 120, which is above
				// 100, so 4; 80KB gives 1, full resolution; text without KB keeps 4. Text that
				// does not parse makes Float.valueOf throw, ending binding for this row.
				if (decodeOptions != null) {
					String description = i.getDescription(context);
					if (description.contains("KB")) {
						String sizeStr = description.replaceAll("KB", "").toString();
						float size = Float.valueOf(sizeStr);
						if(size > 100){
							decodeOptions.inSampleSize = 4;
						}else{
							decodeOptions.inSampleSize = 1;
						}
					} else {
						decodeOptions.inSampleSize = 4;
					}
				}

				if (bitmapCache == null) {
					bitmapCache = new HashMap<String, Reference<Bitmap>>();
				}
				// A cached path is decoded again only when its reference is null, cleared or holds
				// a recycled bitmap; otherwise the cached bitmap is shown.
				if (bitmapCache.containsKey(i.getPath())) {
					Reference<Bitmap> softRef = bitmapCache.get(i.getPath());
					if (softRef == null || softRef.get() == null|| softRef.get().isRecycled()) {
						
						Bitmap bitmap = BitmapFactory.decodeFile(i.getPath(), decodeOptions);
	    				
						holder.iconView.setImageBitmap(bitmap);
						bitmapCache.put(i.getPath(),new SoftReference<Bitmap>(bitmap));
					} else {
						holder.iconView.setImageBitmap(softRef.get());
					}
				} else {
					Bitmap bitmap = BitmapFactory.decodeFile(i.getPath(),decodeOptions);
					holder.iconView.setImageBitmap(bitmap);
					bitmapCache.put(i.getPath(),new SoftReference<Bitmap>(bitmap));
				}

				holder.typeView.setVisibility(View.GONE);
				holder.typeView.setText(i.getExtension());
			}
    		
    		holder.moreView.setImageResource(R.drawable.right_more_selector);
    	
        	holder.description.setText(i.getDescription(context));
        	
			holder.moreView.setVisibility(View.GONE);

			if(i.isFile()){
				holder.container.setVisibility(View.VISIBLE);
				holder.checkView.setVisibility(View.VISIBLE);
				
				if(isCoverSelected(i.getPath())){
					holder.checkView.setBackgroundColor(context.getResources().getColor(R.color.common_text_blue));
					holder.checkView.setTextColor(context.getResources().getColor(R.color.list_other_unsel));
					holder.checkView.setText(context.getResources().getString(R.string.cover_img_unuse));
				}else{
					holder.checkView.setBackgroundColor(context.getResources().getColor(R.color.gray));
					holder.checkView.setTextColor(context.getResources().getColor(R.color.black));
					holder.checkView.setText(context.getResources().getString(R.string.cover_img_use));
				}
				
				// A new listener on each bind captures this row's item, so a reused view never
				// acts on the file it showed before.
				holder.container.setOnClickListener(new CoverClickListener(this, holder, i));
			}else{
				holder.moreView.setVisibility(View.VISIBLE);
				holder.container.setVisibility(View.GONE);
				holder.checkView.setVisibility(View.GONE);
			}
     	} catch (Exception e) {}
        return convertView;
    }
    
    
    public void sortItems(int sortType){
    	try {
		    // Sorts the items list in place with a PinyinComparator built from sortType, then
		    // redraws; any exception, including one from a null list, is swallowed.
		    Collections.sort(items, new PinyinComparator(sortType));
	    	notifyDataSetChanged();
		} catch (Exception e) {
		}
    }

    
    /**
     * An empty or null path is never selected, so such rows show the use label.
     */
    public boolean isCoverSelected(String path){
    	if(TextUtils.isEmpty(path))
    		return false;
    	else if(path.equals(bookshelfItem.extraB))
    		return true;
    	else 
    		return false;
    }
	
	/**
	 * Recycles each cached bitmap that is still reachable and not yet recycled, then empties the
	 * map, so the next getView decodes every thumbnail again.
	 */
	public void clearBitmaps(){
		try {
			if(bitmapCache!=null){
				if(!bitmapCache.isEmpty()){
					for(Map.Entry<String, Reference<Bitmap>> entry : bitmapCache.entrySet()){
						if(entry!=null){
							Reference<Bitmap> softRef = entry.getValue();
							if(softRef!=null){
								Bitmap bitmap = softRef.get();
								if(bitmap!=null){
									if(!bitmap.isRecycled()){
										bitmap.recycle();
									}
								}
							}
						}
					}
				}
				bitmapCache.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
