/*
 * Cover picker click handler for the edit panel, where the clicked image's Integer tag is its slot
 * index. Every slot except the last selects a cover: it updates the hint dots, selected states,
 * the edited item's rank and position, and the preview cover. The last slot launches
 * FileImageBrowser for a result.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.browser.filebrowser.FileImageBrowser;
import com.fenlevel.pandreader.R;

class PageSelectClickListener implements View.OnClickListener {

	final BookShelfEditPanel owner;

	PageSelectClickListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		BookShelfImageView thisImage = (BookShelfImageView) v;
		owner.selectedCover = (Integer) thisImage.getTag();
		// The last cover slot opens the image browser instead of selecting a cover.
		if (owner.selectedCover < owner.coverContainer.getChildCount() - 1) {
			// Each hint is reset and hidden first, so only the chosen slot ends with the selected
			// background; slots whose image is GONE skip the selection logic.
			int childCount = owner.coverContainer.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View hint = owner.coverHintLayout.getChildAt(i);
				ViewGroup container = (ViewGroup) owner.coverContainer.getChildAt(i);
				BookShelfImageView image = (BookShelfImageView) container.getChildAt(0);
				hint.setBackgroundResource(R.drawable.hint_normal);
				hint.setVisibility(View.GONE);
				if (image.getVisibility() == View.GONE) {
					continue;
				}

				if (owner.selectedCover == i) {
					View selectedHint = owner.coverHintLayout.getChildAt(i);
					selectedHint.setBackgroundResource(R.drawable.hint_selected);
					image.setSelected(true);

					// Slot 0 stores rank 0 with position -1; slot n > 0 stores rank 2 with
					// position n - 1, e.g. slot 3 gives position 2.
					if (owner.selectedCover == 0) {
						owner.editItem.rank = 0;
						owner.editItem.position = -1;
						owner.activity.updateBookState(owner.editItem);
					} else {
						owner.editItem.rank = 2;
						owner.editItem.position = owner.selectedCover - 1;
						owner.activity.updateBookState(owner.editItem);
					}

					if (owner.editView != null) {
						BookShelfImageView cover = ((BookShelfImageView) owner.editView
							.findViewById(R.id.shelf_cover));
						cover.setImageDrawable(image.getDrawable());
						cover.setTextShow(i > 0);
						cover.invalidate();
					}
				} else {
					image.setSelected(false);
				}
				image.invalidate();
			}
			owner.coverHintLayout.invalidate();

			// In list mode the cover is saved at once and the list adapter refreshed to show it.
			if (owner.activity.isListMode()) {
				owner.saveCover();
				owner.activity.listAdapter.notifyDataSetChanged();
			}
		} else {
			Intent intent1 = new Intent(owner.activity, FileImageBrowser.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("curBookShelfItem", owner.editItem);
			intent1.putExtras(bundle);
			owner.activity.startActivityForResult(intent1, 1020);
		}
	}
}
