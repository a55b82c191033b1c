package com.tormelin.common.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tormelin.home.Changdu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShelfGuideActivityTest {

	@Test
	public void theGuideShowsOnceThenForwardsToTheMainWindow() {
		ShelfGuideActivity first = Robolectric.buildActivity(ShelfGuideActivity.class).setup().get();
		assertFalse(first.isFinishing());
		assertNull(shadowOf(first).getNextStartedActivity());

		ShelfGuideActivity again = Robolectric.buildActivity(ShelfGuideActivity.class).setup().get();
		assertTrue(again.isFinishing());
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(Changdu.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(Changdu.EXTRA_FROM_GUIDE, false));
	}
}
