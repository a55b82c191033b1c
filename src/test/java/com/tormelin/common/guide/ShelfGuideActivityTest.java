package com.tormelin.common.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenlevel.pandreader.R;
import com.tormelin.bookshelf.BookShelfTabTest;
import com.tormelin.home.Changdu;
import com.tormelin.setting.SettingAllTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShelfGuideActivityTest {

	/**
	 * The launcher opens the guide: on a first start it shows its pages, whose last page's button opens the main
	 * window, and the shelf there shows its own guide once; later starts go straight on to the main window.
	 */
	@Test
	public void theGuideShowsOnceThenForwardsToTheMainWindow() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ShelfGuideActivity first = Robolectric.buildActivity(ShelfGuideActivity.class, launch).setup().get();
		assertFalse(first.isFinishing());
		assertNull(shadowOf(first).getNextStartedActivity());
		ViewGroup pager = (ViewGroup) first.findViewById(R.id.guid_view_flow);
		((changdu.android.support.v4.view.ViewPager) pager).setCurrentItem(1, false);
		BookShelfTabTest.idle();
		assertEquals("Start reading", button(pager).getText().toString());
		button(pager).performClick();
		Intent main = shadowOf(first).getNextStartedActivity();
		assertEquals(Changdu.class.getName(), main.getComponent().getClassName());

		SettingAllTest.hostDownloadService(app);
		Robolectric.buildActivity(Changdu.class, main).setup();
		for (int i = 0; i < 100 && !GuideManager.isGuideShowing(GuideManager.GuideType.shelf); i++) {
			BookShelfTabTest.idle();
		}
		assertTrue(GuideManager.isGuideShowing(GuideManager.GuideType.shelf));

		ShelfGuideActivity again = Robolectric.buildActivity(ShelfGuideActivity.class, launch).setup().get();
		assertTrue(again.isFinishing());
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(Changdu.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(Changdu.EXTRA_FROM_GUIDE, false));
	}

	/** On the last page a drag that turns back and goes on opens the main window once, however far it goes. */
	@Test
	public void aDragOnTheLastPageOpensTheMainWindowOnce() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ShelfGuideActivity guide = Robolectric.buildActivity(ShelfGuideActivity.class, launch).setup().get();
		ViewGroup pager = (ViewGroup) guide.findViewById(R.id.guid_view_flow);
		((changdu.android.support.v4.view.ViewPager) pager).setCurrentItem(1, false);
		BookShelfTabTest.idle();
		long down = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		int[] xs = { 100, 160, 200, 190, 180, 170 };
		for (int i = 0; i < xs.length; i++) {
			MotionEvent e = MotionEvent.obtain(down, down + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], y, 0);
			pager.dispatchTouchEvent(e);
			e.recycle();
		}
		Intent main = shadowOf(guide).getNextStartedActivity();
		assertEquals(Changdu.class.getName(), main.getComponent().getClassName());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	public static Button button(View v) {
		if (v instanceof Button && v.isShown()) return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button found = button(((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}
}
