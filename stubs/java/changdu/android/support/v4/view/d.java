// Stand-in for the app's repackaged support-v4 adapter that repeats its items: e() is the page
// count the pager sees, d() the number of real items, b(int) a page's item index.
package changdu.android.support.v4.view;

public abstract class d extends i {

	/** number of real items */
	public int d() {
		return e();
	}

	/** item index of a page */
	public int b(int position) {
		int count = d();
		return count > 0 ? position % count : position;
	}
}
