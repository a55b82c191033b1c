// Stand-in for the app's repackaged support-v4 ViewPager: hands on to
// android.support.v4.view.ViewPager (support-v4 r7), with the app's own no-scroll, damping and
// show-top settings, and tells its adapter of each page it comes to.
package changdu.android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPager extends android.support.v4.view.ViewPager {

	/** while set, the pager does not page by touch */
	private boolean noScroll;
	private ShowTopListener showTopListener;

	/** Told of the page that the pager comes to, so that the page can fold its top away. */
	public interface ShowTopListener {
		boolean isTopShown(int position);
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

	/** The pager comes to its first page: the adapter is told as of any other page it comes to. */
	@Override
	public void setAdapter(android.support.v4.view.PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof PagerAdapter) {
			((PagerAdapter) adapter).onPageChanged();
		}
	}

	/** Damping: the edge glow and bounce when dragged past the first or last page. */
	public void setDampingSupport(boolean support) {
		setOverScrollMode(support ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	public void setShowTopListener(ShowTopListener listener) {
		showTopListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !noScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !noScroll && super.onTouchEvent(ev);
	}

	/** On a page selected, the show-top listener is told before the listener and the adapter after it. */
	@Override
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		super.setOnPageChangeListener(listener == null ? null : new OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			public void onPageSelected(int position) {
				if (showTopListener != null) {
					showTopListener.isTopShown(position);
				}
				listener.onPageSelected(position);
				if (getAdapter() != null) {
					getAdapter().onPageChanged();
				}
			}

			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}
