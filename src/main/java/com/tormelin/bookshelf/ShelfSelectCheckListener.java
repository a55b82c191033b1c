/*
 * Toggles one book's selection from its check icon in edit mode.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.ImageView;

import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.fenlevel.pandreader.R;

/**
 * 单选复选框点击监听器
 */
class ShelfSelectCheckListener implements View.OnClickListener {
	
	final BookShelfActivity activity;
	
	ShelfSelectCheckListener(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.refreshTiles();
		
		Object tag = v.getTag();
		
		// Views without a ShelfItemTag are ignored.
		if(tag != null && tag instanceof ShelfItemTag) {
			BookshelfItem item = ((ShelfItemTag)tag).getItem();
			// Current membership decides the new state: a selected book is removed and shown
			// unselected, and an unselected one is added and shown selected. The view must be an
			// ImageView.
			if (activity.selectedBooks.contains(item)) {
				activity.selectedBooks.remove(item);
				((ImageView)v).setImageResource(R.drawable.btn_book_select_unsel);
			} else {
				activity.selectedBooks.add(item);
				((ImageView)v).setImageResource(R.drawable.btn_book_select_sel);
			}
			
			// Edit buttons are updated only when the view carries a ShelfItemTag.
			activity.updateEditButtons();
		}
	}

}
