package com.tormelin.wheel.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.wheel.widget.adapters.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// The event is taken from the MotionEvent pool and recycled once it has been delivered.
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	/** A drag of one row moves the item by one and tells the listener; the ends hold. */
	@Test
	public void dragMovesTheCurrentItemWithinTheItems() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		// Five visible rows in the 500-pixel layout below make each row 100 pixels tall.
		wheel.setVisibleItems(5);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(wheel.getContext(), new String[] {"1", "2", "3"}));
		wheel.layout(0, 0, 100, 500); // rows of 100
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});

		// Moving from 300 to 190 is 110 pixels up, more than one 100-pixel row, so item 0 moves to
		// item 1.
		touch(wheel, MotionEvent.ACTION_DOWN, 300);
		touch(wheel, MotionEvent.ACTION_MOVE, 190); // up by more than a row: the next item
		touch(wheel, MotionEvent.ACTION_UP, 190);
		assertEquals(1, wheel.getCurrentItem());

		touch(wheel, MotionEvent.ACTION_DOWN, 0);
		touch(wheel, MotionEvent.ACTION_MOVE, -1000); // far past the last item
		touch(wheel, MotionEvent.ACTION_UP, -1000);
		// The drag stops at the last index, 2, and the listener hears a single 1>2 change.
		assertEquals(2, wheel.getCurrentItem());

		// A negative index is held at 0, and the listener gets 2>0 in one step.
		wheel.setCurrentItem(-4);
		assertEquals(0, wheel.getCurrentItem());
		// One entry per change, in the order the changes were made.
		assertEquals("[0>1, 1>2, 2>0]", changes.toString());
	}
}
