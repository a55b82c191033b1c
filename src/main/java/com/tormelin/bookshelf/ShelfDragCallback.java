/*
 * Carries out the shelf drag controller's requests on the activity's book list. It swaps and moves
 * entries, merges books into new or existing folders, moves a book out of a folder, toggles
 * selection, and refreshes the shelf. canMerge and mergeBooks get indices relative to the current
 * page and add the page start to them; swapBooks and moveBook use their indices as given. Folder
 * changes are written to the book store through BookNameBinder.moveToClass, and most edits end
 * with refreshAfterEdit(false).
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.fenlevel.pandreader.R;

import java.util.List;

class ShelfDragCallback implements
		ShelfDragController.ShelfHost {
	final BookShelfActivity activity;

	ShelfDragCallback(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void endDrag() {
		// In list mode the adapter is told about the new order before the shared refresh runs.
		if (activity.isListMode()) {
			activity.listAdapter.notifyDataSetChanged();
		}
		activity.refreshAfterEdit(false);
	}

	@Override
	public void resetLayout() {
		activity.exitEditMode();
		activity.refreshAfterEdit(false);
	}

	@Override
	public void swapBooks(int from_index, int to_index) {
		// Both indices must be below the list size; otherwise the list is left as it is.
		if (activity.bookList.size() > from_index
				&& activity.bookList.size() > to_index) {
			BookshelfItem from_item = activity.bookList
					.get(from_index);
			activity.bookList.set(from_index,
					activity.bookList.get(to_index));
			activity.bookList.set(to_index, from_item);
		}
	}

	@Override
	public void moveBook(int from_index, int to_index) {
		// Entries between the two indices shift by one place toward from_index, and the dragged
		// entry lands at to_index. For example, [A,B,C,D,E] moved from 1 to 4 gives [A,C,D,E,B],
		// and moved from 4 to 1 gives [A,E,B,C,D].
		if (activity.bookList.size() > from_index
				&& activity.bookList.size() > to_index) {
			if (from_index < to_index) {
				BookshelfItem from_item = activity.bookList
						.get(from_index);
				for (int i = from_index; i < to_index; i++) {
					activity.bookList.set(i,
							activity.bookList.get(i + 1));
				}
				activity.bookList.set(to_index, from_item);
			} else {
				BookshelfItem from_item = activity.bookList
						.get(from_index);
				for (int i = from_index; i > to_index; i--) {
					activity.bookList.set(i,
							activity.bookList.get(i - 1));
				}
				activity.bookList.set(to_index, from_item);
			}
		}
	}

	@Override
	public BookShelfTableLayout getShelfLayout() {
		// Returns null when there is no current page view or when that view is not a table layout.
		View view = activity.pagerAdapter.getCurrentPageView();
		if (view != null && view instanceof BookShelfTableLayout) {
			return (BookShelfTableLayout) view;
		}
		return null;
	}

	@Override
	public boolean canMerge(int from, int to) {
		boolean enable = false;
		// The page-relative positions become absolute list indices; for example, with a page start
		// of 12, position 2 becomes index 14.
		from = from + activity.getCurrentPageStart();
		to = to + activity.getCurrentPageStart();
		if (activity.bookList.size() > from
				&& activity.bookList.size() > to) {
			BookshelfItem target = activity.bookList.get(to);
			BookshelfItem source = activity.bookList.get(from);
			// A merge is only possible between two shelf items. A folder target is also checked
			// for a book of the same name.
			enable = source.isShelfItem() && target.isShelfItem();
			if (enable) {
				if (target.isFolder()) {
					// A true result from existsByNameAndClass is treated as a name clash inside the folder,
					// so the merge is refused with a toast.
					if (activity.bookStore.existsByNameAndClass(target.getFullPath(),
							source.name)) {
						Toast.makeText(activity.activity,
								R.string.pad_move_file_failed_for_same_name,
								Toast.LENGTH_SHORT).show();
						enable = false;
					}
				}
			}
		}
		return enable;
	}

	@Override
	public void mergeBooks(int from, int to) {
		// Merging does nothing while a search is active.
		if (activity.isSearching) {
			return;
		}
		int from_index = from + activity.getCurrentPageStart();
		int to_index = to + activity.getCurrentPageStart();
		if (activity.bookList.size() > from_index
				&& activity.bookList.size() > to_index) {
			BookshelfItem target = activity.bookList.get(to_index);
			BookshelfItem source = activity.bookList.get(from_index);
			if (source.isShelfItem() && target.isShelfItem()) {
				// Two plain books are put into a new folder. The folder name comes from a string
				// resource, with a number added if that name is taken.
				if (!target.isFolder()) {
					String folderBase = activity.currentFolder + "/"
							+ activity.getString(R.string.pad_create_folder);
					String folderPath = null;
					int id = 0;
					boolean exists;
					// append a number until the folder name is not taken
					do {
						// The first candidate has no suffix, then 1, 2, and so on until
						// getBookIdsExcept reports the path as not taken.
						folderPath = folderBase + (id > 0 ? id : "");
						id++;
						exists = activity.bookStore.getBookIdsExcept(folderPath);
					} while (exists);

					if (folderPath != null) {
						BookNameBinder.moveToClass(activity.bookList.get(
								from_index), folderPath, activity.bookStore);
						BookNameBinder.moveToClass(activity.bookList.get(
								to_index), folderPath, activity.bookStore);

						if (activity.selectedBooks.contains(source)) {
							activity.selectedBooks.remove(source);
						}
						if (activity.selectedBooks.contains(target)) {
							activity.selectedBooks.remove(target);
						}
						// The higher index is removed first so the lower index still points at the
						// right entry. The new folder takes the lower index; for example, with
						// from 5 and to 2, indices 5 and then 2 are removed and the folder goes in
						// at 2.
						int new_position = to_index;
						if (from_index > to_index) {
							activity.bookList.remove(from_index);
							activity.bookList.remove(to_index);
						}else {
							activity.bookList.remove(to_index);
							activity.bookList.remove(from_index);
							new_position = from_index;
						}
						// Removes the current folder and its slash from the front of the path; for
						// example, "a/New1" with current folder "a" gives "New1".
						String folderName = folderPath
								.substring(activity.currentFolder
										.length() + 1);
						BookshelfItem folder = activity.bookStore.createItem(
								"/" + activity.currentFolder + "/"
										+ folderName, folderName,
								activity.currentFolder);
						activity.bookList.add(new_position, folder);
					}
				} else {
					// If the folder already holds a book of that name, a toast is shown and the
					// method returns before any list change or refresh.
					if (activity.bookStore.existsByNameAndClass(
							target.getFullPath(), source.name)) {
						Toast.makeText(activity.activity,
								R.string.pad_move_file_failed_for_same_name,
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						BookNameBinder.moveToClass(activity.bookList.get(
								from_index), target.getFullPath(),
								activity.bookStore);
						// Only the source is removed; the target folder keeps its slot.
						activity.bookList.remove(from_index);
						if (activity.selectedBooks.contains(source)) {
							activity.selectedBooks.remove(source);
						}
					}
				}
				// Both branches leave the list one entry shorter, so size + 1 is the count before
				// the merge.
				boolean pagecountChanged = activity.isPageCountChanged(
						activity.bookList.size() + 1, 1);

				// If the page count changed and the current page is now past the last page, the
				// pager moves back one page; for example, 3 pages shrinking to 2 while on page 2
				// moves it to page 1.
				if (pagecountChanged
						&& activity.shelfPager.getCurrentItem() > 0
						&& activity.shelfPager.getCurrentItem() >= activity.pagerAdapter
								.getPageCount()) {
					activity.shelfPager.setCurrentItem(activity.shelfPager
							.getCurrentItem() - 1);
				}
				activity.setCurrentPage(activity.shelfPager
						.getCurrentItem());
				activity.refreshAfterEdit(false);
			}
		}
	}

	@Override
	public void openBook(View imgView) {
		// The view must hold a cover view with a ShelfItemTag and a delete image; the image shows
		// whether the book is selected.
		ShelfItemTag tag = (ShelfItemTag) imgView.findViewById(
				R.id.shelf_cover).getTag();
		View delete = imgView.findViewById(R.id.shelf_delete);

		// Each tap toggles the tagged book in selectedBooks and swaps the marker image; a tag
		// index past the list end is ignored.
		if (tag.getIndex() < activity.bookList.size()) {
			BookshelfItem item = tag.getItem();
			if (activity.selectedBooks.contains(item)) {
				activity.selectedBooks.remove(item);
				((ImageView) delete)
						.setImageResource(R.drawable.btn_book_select_unsel);
			} else {
				activity.selectedBooks.add(item);
				((ImageView) delete)
						.setImageResource(R.drawable.btn_book_select_sel);
			}
			activity.updateEditButtons();
		}
	}

	@Override
	public View getShelfRoot() {
		return (View) activity.findViewById(R.id.shelf_edit_main_view);
	}

	@Override
	public int insertBook(BookshelfItem book_item) {
		// Returns 0 when the book is null or its name already exists in the parent folder.
		int index = 0;
		if (book_item != null) {
			if (activity.bookStore.existsByNameAndClass(book_item.getParentPath(),
					book_item.name)) {
				Toast.makeText(activity.activity,
						R.string.pad_move_out_file_failed_for_same_name,
						Toast.LENGTH_SHORT).show();
			} else {
				BookshelfItem folder = book_item.getFolderItem();
				BookNameBinder.moveToClass(book_item,
						book_item.getParentPath(), activity.bookStore);

				// The children are read after the move, so an empty list means the book was the
				// folder's last entry.
				List<BookshelfItem> children = folder == null ? null
						: folder.getChildren();
				if (folder != null && (children == null || children.size() == 0)) {
					if (activity.selectedBooks.contains(folder)) {
						activity.selectedBooks.remove(folder);
					}
					// In that case the book takes the folder's slot and the empty folder is
					// deleted from the store.
					index = replaceItem(folder, book_item);
					activity.bookStore.deleteByPath(folder.path);
					activity.hideEditMainView();
				} else {
					index = activity.getCurrentPageStart();
					activity.bookList.add(index, book_item);
				}
				activity.refreshAfterEdit(false);
				// The returned index is relative to the current page, or 0 in list mode; for
				// example, absolute index 14 with page start 12 gives 2.
				index = activity.isListMode() ? 0 : index
						- activity.getCurrentPageStart();
			}
		}
		return index;
	}

	@Override
	public void refreshShelf() {
		// In list mode, unless touch is suppressed, the drag layer is cleared and the helper reset
		// before the list reloads; otherwise the panel leaves edit mode.
		if (activity.isListMode() && !activity.suppressTouch) {
			ViewGroup layoutDrag = (ViewGroup) activity.findViewById(R.id.layout_drag);
			layoutDrag.removeAllViews();
			activity.dragHelper.reset();
			activity.bookActionPanel.refreshList();
		} else {
			activity.bookActionPanel.exitEdit(true);
		}
	}

	@Override
	public int getColumnCount() {
		// Returns the number of slots on one page, rows times columns; for example, 3 rows of 3
		// give 9.
		return activity.layoutMetrics.getRowCount()
				* activity.layoutMetrics.getColumnCount();
	}

	/**
	 * Replaces only the first entry equal to oldItem and returns its index, or 0 if none matches,
	 * which looks the same as a match at index 0.
	 */
	private int replaceItem(BookshelfItem oldItem, BookshelfItem newItem) {
		int index = 0;

		for (int i = 0, size = activity.bookList.size(); i < size; i++) {
			if (activity.bookList.get(i).equals(oldItem)) {
				activity.bookList.set(i, newItem);
				View view = activity.bookActionPanel.getEditView();
				// The index goes through the task so the edit view is rebound on the main thread
				// once the list holds the new item.
				new MoveAnimationTask(this, view)
						.execute(i);
				index = i;
				break;
			}
		}
		return index;
	}
}
