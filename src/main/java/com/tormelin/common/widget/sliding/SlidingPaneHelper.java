/*
 * Finds, for a touch on a SlidingPaneLayout, a child view that scrolls horizontally.
 * createResolver maps a type constant to a resolver class and instantiates it by reflection.
 * BaseSlidingHelper descends the view tree one level per class in a path list, moving the touch
 * point into each matched child's coordinates. DefaultSlidingHelper builds a fixed class path
 * ending at a ViewPager and returns the hit view only if it is a HorizontalScrollView or
 * ViewPager.
 */
package com.tormelin.common.widget.sliding;

import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import changdu.android.support.v4.view.ViewPager;

import com.tormelin.changdulib.util.Logger;

import java.util.ArrayList;

public class SlidingPaneHelper {

	public static final int TYPE_BASIC = 0;

	public static final int TYPE_DEFAULT = 1;

	/**
	 * Only TYPE_DEFAULT maps to a class, so TYPE_BASIC and unknown values return null. A failed
	 * newInstance is logged and also yields null; it needs the public no-argument constructor that
	 * DefaultSlidingHelper gets implicitly.
	 */
	public static TouchTargetResolver createResolver(int type) {
		Class<? extends TouchTargetResolver> clazz = null;
		switch (type){
			case TYPE_DEFAULT:
				clazz = DefaultSlidingHelper.class;
				break;
		}

		if (clazz!=null){
			try {
				return clazz.newInstance();
			}catch (Exception e){
				Logger.e(e);
			}
		}
		return null;
	}

	public interface TouchTargetResolver{

		View findTouchTarget(SlidingPaneLayout slidingPaneLayout, MotionEvent motionEvent);
	}
	
	public static abstract class BaseSlidingHelper implements TouchTargetResolver{

		/**
		 * isAssignableFrom makes subclasses of HorizontalScrollView and ViewPager count as well.
		 */
		public boolean isHorizontalScrollable(View view){
			if (view == null){
				return false;
			}

			Class<? extends View> clazz = view.getClass();

			if (HorizontalScrollView.class.isAssignableFrom(clazz)){
				return true;
			}

			if (ViewPager.class.isAssignableFrom(clazz)){
				return true;
			}

			return false;
		}

		/**
		 * Returns the first visible child, in child-index order, whose class is hitViewClass or a
		 * subclass and whose bounds contain the point. The point is truncated to int, so 10.9 is
		 * tested as 10.
		 */
		public View findHitChild(ViewGroup parent,float x,float y, Class<? extends View> hitViewClass){
			if (parent == null || hitViewClass == null){
				return null;
			}

			Rect rect = new Rect();
			View child;
			for (int i = 0,count = parent.getChildCount(); i < count; i++){
				child = parent.getChildAt(i);
				if (child == null){
					continue;
				}

				if (child.getVisibility() != View.VISIBLE){
					continue;
				}

				Class<? extends View> clazz = child.getClass();
				if (!hitViewClass.isAssignableFrom(clazz)){
					continue;
				}

				// getHitRect reports bounds in the parent's coordinates, so x and y must already
				// be in that space.
				child.getHitRect(rect);
				if (rect.contains((int)x, (int)y)){
					return child;
				}
			}
			return null;
		}

		/**
		 * Each class in the path is matched among the children of the previous match. Any miss, or
		 * a non-ViewGroup match before the last step, ends the search with null.
		 */
		public View findHitChildPath(ViewGroup parent,float x,float y, ArrayList<Class<? extends View>> path){
			if (parent == null || path==null || path.isEmpty()){
				return null;
			}

			int count = path.size();
			ViewGroup rootView = parent;
			View target = null;

			for (int i = 0; i < count; i++){
				target = findHitChild(rootView,x,y,path.get(i));

				if (target == null){
					return null;
				} else {
					if (i == count - 1){
						return target;
					}
					if (!(target instanceof ViewGroup)){
						return null;
					}else{
						rootView = (ViewGroup)target;
						// Moves the point into the matched child's coordinates: x=300 with the
						// child's left at 100 becomes 200 for the next level.
						x -= target.getLeft();
						y -= target.getTop();
					}
				}
			}
			return null;
		}

		/**
		 * Returns null if the class cannot be loaded; that null entry in a path makes findHitChild
		 * return null, so the whole path fails.
		 */
		public Class<? extends View> getDecorViewClass(){
			try {
				Class<?> clazz = Class.forName("com.android.internal.policy.impl.PhoneWindow$DecorView");
				if (clazz!=null){
					return (Class<? extends View>) clazz;
				}
			}catch (Exception e){
				Logger.e(e);
			}
			return null;
		}
	}

	public static class DefaultSlidingHelper extends BaseSlidingHelper{

		@Override
		public View findTouchTarget(SlidingPaneLayout slidingPaneLayout, MotionEvent motionEvent) {
			if (slidingPaneLayout == null || motionEvent == null){
				return null;
			}

			float x = motionEvent.getX();
			float y = motionEvent.getY();
			// Adding the pane's scroll offset puts the event in the same coordinates as the
			// children's hit rects.
			x += slidingPaneLayout.getScrollX();
			y += slidingPaneLayout.getScrollY();

			// view hierarchy walked from the pane down to the horizontally scrolling pager
			ArrayList<Class<? extends View>> path = new ArrayList<Class<? extends View>>();
			path.add(android.widget.LinearLayout.class);
			path.add(android.widget.FrameLayout.class);
			path.add(getDecorViewClass());
			// On API 11 and above, the path expects one more LinearLayout level between the decor
			// view and the inner frames.
			if (Build.VERSION.SDK_INT>=11){
				path.add(android.widget.LinearLayout.class);
			}
			path.add(android.widget.FrameLayout.class);
			path.add(android.widget.FrameLayout.class);
			path.add(ViewPager.class);
			View view = findHitChildPath(slidingPaneLayout,x,y,path);
			return isHorizontalScrollable(view) ? view : null;
		}
	}
}
