// Stand-in for the app's adapter of views that may loop over its items: getCount() is the page
// count the pager sees, getRealCount() the number of real items, getItemIndex(int) a page's item
// index; pagesByPosition keeps the pages built so far by position, and the pages' views are put
// into and taken out of the pager here.
package changdu.android.support.v4.view;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class LoopPagerAdapter extends PagerAdapter {

	/** pages built so far, by position */
	public SparseArray<Object> pagesByPosition = new SparseArray<Object>();

	private int currentPosition;

	/** the pages the pager holds now, by position: one view may stand at several positions */
	private final SparseArray<Object> shown = new SparseArray<Object>();

	/** number of real items */
	public int getRealCount() {
		return getCount();
	}

	/** item index of a page */
	public int getItemIndex(int position) {
		int count = getRealCount();
		return count > 0 ? position % count : position;
	}

	/** the page the pager shows */
	public int getCurrentPosition() {
		return currentPosition;
	}

	/** the page at a position, as the subclass builds or keeps it */
	public Object instantiatePage(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object page = instantiatePage(container, position);
		shown.put(position, page);
		if (page instanceof View && ((View) page).getParent() == null) {
			container.addView((View) page);
		}
		return page;
	}

	/** The page's view leaves the pager (it stays in pagesByPosition), unless it stands at another position still held */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		shown.remove(position);
		if (object instanceof View && shown.indexOfValue(object) < 0) {
			container.removeView((View) object);
		}
	}

	/** The page the pager shows is noted. */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentPosition = position;
		super.setPrimaryItem(container, position, object);
	}
}
