// Stand-in for the app's repackaged support-v4 PagerAdapter: hands on to
// android.support.v4.view.PagerAdapter (support-v4 r7), and is told when the pager comes to a page.
package changdu.android.support.v4.view;

public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {

	/** The pager has come to another page; adapters that keep per-page state reset it here. */
	public void onPageChanged() {
	}
}
