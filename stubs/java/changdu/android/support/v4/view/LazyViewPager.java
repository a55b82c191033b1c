// Stand-in for the app's LazyViewPager, a ViewPager that leaves the touches to a nested pager
// while one is set under the finger.
package changdu.android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LazyViewPager extends ViewPager {

	private ViewPager nestViewPager;

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNestViewPager(ViewPager pager) {
		nestViewPager = pager;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (nestViewPager != null) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
