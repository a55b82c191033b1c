/*
 * Handles a tap on an image row's cover label, making that file the cover of the adapter's
 * bookshelf item, saving it to the shelf database and redrawing the list.
 */
package com.tormelin.browser.iconifiedText;

import android.view.View;

import com.tormelin.browser.filebrowser.FileImageBrowser;
import com.fenlevel.pandreader.R;

class CoverClickListener implements View.OnClickListener {
	private final FileItem item;
	private final FileListAdapter.ViewHolder2 holder;
	final FileListAdapter adapter;

	CoverClickListener(FileListAdapter adapter, FileListAdapter.ViewHolder2 holder, FileItem item) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		this.holder.checkView.setBackgroundColor(this.adapter.context.getResources().getColor(R.color.common_text_blue));
		this.holder.checkView.setTextColor(this.adapter.context.getResources().getColor(R.color.list_other_unsel));
		this.holder.checkView.setText(this.adapter.context.getResources().getString(R.string.cover_img_unuse));
		// The adapter's isCoverSelected compares row paths with extraB, so after the redraw only
		// this file's row shows the selected style.
		this.adapter.bookshelfItem.extraB=(this.item.getPath());
		FileListAdapter.database.updateCustomCover(adapter.bookshelfItem);
		if (adapter.context instanceof FileImageBrowser) {
			((FileImageBrowser) this.adapter.context).updateBookItem(adapter.bookshelfItem);
		}
		this.adapter.notifyDataSetChanged();
	}
}
