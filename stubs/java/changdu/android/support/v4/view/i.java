// Stand-in for the app's repackaged support-v4 PagerAdapter under its short name: every
// PagerAdapter method the code overrides here goes by its short name.
package changdu.android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class i extends PagerAdapter {

	@Override
	public int getCount() {
		return e();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return a(view, object);
	}

	@Override
	public int getItemPosition(Object object) {
		return a(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return b(container, position);
	}

	/** getCount */
	public abstract int e();

	/** isViewFromObject */
	public abstract boolean a(View view, Object object);

	/** getItemPosition */
	public int a(Object object) {
		return POSITION_UNCHANGED;
	}

	/** instantiateItem */
	public Object b(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
}
