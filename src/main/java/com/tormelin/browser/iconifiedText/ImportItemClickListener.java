/*
 * Handles a tap on an unimported file row in BookImportAdapter. It toggles the file's path in the
 * adapter's selectedPaths and repaints only this row's checkbox through the held view holder
 * instead of redrawing the list. It then refreshes the button bar.
 */
package com.tormelin.browser.iconifiedText;

import android.view.View;

import com.fenlevel.pandreader.R;

class ImportItemClickListener implements View.OnClickListener {

	private final FileInfo item;
	private final BookImportAdapter.ViewHolder2 holder;
	final BookImportAdapter owner;

	ImportItemClickListener(BookImportAdapter bookImportAdapter,FileInfo fileInfo, BookImportAdapter.ViewHolder2 holder2) {
		this.owner = bookImportAdapter;
		item = fileInfo;
		holder = holder2;
	}

	@Override
	public void onClick(View v) {
		if (owner.selectedPaths.contains(item.getPath())){
			holder.checkIconView.setBackgroundResource(R.drawable.checkbox_2_unsel);
			holder.checkView.setText("");
			owner.selectedPaths.remove(item.getPath());
		}else{
			holder.checkView.setText("");
			owner.selectedPaths.add(item.getPath());
			holder.checkIconView.setBackgroundResource(R.drawable.checkbox_2_sel);
		}

		owner.updateButtons();
	}

}
