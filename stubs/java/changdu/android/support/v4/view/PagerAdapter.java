// Stand-in for the app's repackaged support-v4 PagerAdapter: hands on to
// android.support.v4.view.PagerAdapter (support-v4 r7), with the short names the code overrides.
package changdu.android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		b(container, position, object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		a(container, position, object);
	}

	/** destroyItem */
	public void b(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	/** setPrimaryItem */
	public void a(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	/** The pager has come to another page; adapters that keep per-page state reset it here. */
	public void h() {
	}
}
