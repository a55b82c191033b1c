package com.tormelin.zone.style.view.form;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.bookread.text.SidebarActivity;
import com.tormelin.netprotocol.ProtocolData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A gift of a store page that is no readbyte page opens the book's sidebar.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftSidebarTest {

	@Test
	public void theSidebarOpensForTheGiftsBookAndResourceType() {
		// Robolectric records the intents this activity starts, so the test can read them back.
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		ProtocolData.PortalItem_Style20 gift = ProtocolData.getInstance().new PortalItem_Style20();
		// The id=101 and restype=3 in this href are the values the extras are checked against
		// below.
		gift.contentHref = "ndaction:readbyte(http://127.0.0.1/?act=8001&id=101&restype=3))";
		new GiftItemClickListener(new StyleLinearScrollingGiftFormView(page), gift).onClick(null);

		// This is null when nothing was started, and the next line then fails with a
		// NullPointerException instead of an assertion.
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(SidebarActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("101", started.getStringExtra(SidebarActivity.EXTRA_BOOK_ID));
		assertEquals(3, started.getIntExtra(SidebarActivity.EXTRA_RES_TYPE, -1));
	}
}
