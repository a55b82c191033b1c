// Stand-in for the app's repackaged support-v4 adapter of views: getCount() is the page count the pager
// sees, d() the number of real items, b(int) a page's item index; a keeps the pages built so far
// by position, and the pages' views are put into and taken out of the pager here.
package changdu.android.support.v4.view;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class d extends PagerAdapter {

	/** pages built so far, by position */
	public SparseArray<Object> a = new SparseArray<Object>();

	private int currentPosition;

	/** the pages the pager holds now, by position: one view may stand at several positions */
	private final SparseArray<Object> shown = new SparseArray<Object>();

	/** number of real items */
	public int d() {
		return getCount();
	}

	/** item index of a page */
	public int b(int position) {
		int count = d();
		return count > 0 ? position % count : position;
	}

	/** the page the pager shows */
	public int getCurrentPosition() {
		return currentPosition;
	}

	/** the page at a position, as the subclass builds or keeps it */
	public Object b(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object page = b(container, position);
		shown.put(position, page);
		if (page instanceof View && ((View) page).getParent() == null) {
			container.addView((View) page);
		}
		return page;
	}

	/** The page's view leaves the pager (it stays in a), unless it stands at another position still held */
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
