// Stand-in for the app's repackaged support-v4 ViewPager: hands on to
// android.support.v4.view.ViewPager (support-v4 r7), mapping the short names the code calls.
package changdu.android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {

	/** OnPageChangeListener under its short names */
	public interface f {
		/** onPageScrolled */
		void a(int position, float positionOffset, int positionOffsetPixels);

		/** onPageSelected */
		void a(int position);

		/** onPageScrollStateChanged */
		void b(int state);
	}

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public PagerAdapter getAdapter() {
		return (PagerAdapter) super.getAdapter();
	}

	/** the adapter when it goes by the short names */
	public i d() {
		android.support.v4.view.PagerAdapter adapter = super.getAdapter();
		return adapter instanceof i ? (i) adapter : null;
	}

	/** getCurrentItem */
	public int e() {
		return getCurrentItem();
	}

	/** setOffscreenPageLimit */
	public void a(int limit) {
		setOffscreenPageLimit(limit);
	}

	public void setOnPageChangeListener(final f listener) {
		setOnPageChangeListener(listener == null ? null : new OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.a(position, positionOffset, positionOffsetPixels);
			}

			public void onPageSelected(int position) {
				listener.a(position);
			}

			public void onPageScrollStateChanged(int state) {
				listener.b(state);
			}
		});
	}
}
