// Stand-in for the app's repackaged support-v4 PagerAdapter: hands on to
// android.support.v4.view.PagerAdapter (support-v4 r7), with the short names the code overrides.
package changdu.android.support.v4.view;

public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {

	/** The pager has come to another page; adapters that keep per-page state reset it here. */
	public void h() {
	}
}
