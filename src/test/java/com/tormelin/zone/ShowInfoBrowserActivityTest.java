package com.tormelin.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fenlevel.pandreader.R;
import com.tormelin.zone.style.StyleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's browser shows its page, and a link of the page that is an ndaction runs the action.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowInfoBrowserActivityTest {

	@Test
	public void anNdactionLinkOfThePageRunsItsAction() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowInfoBrowserActivity.class);
		intent.putExtra(ShowInfoBrowserActivity.EXTRA_VISIT_URL, "http://127.0.0.1:1/page.html");
		ShowInfoBrowserActivity browser = Robolectric.buildActivity(ShowInfoBrowserActivity.class, intent).setup().get();
		WebView page = (WebView) browser.findViewById(R.id.webview);
		assertEquals("http://127.0.0.1:1/page.html", shadowOf(page).getLastLoadedUrl());

		// a book link of the page: its page opens as a store page
		String link = "ndaction:readbyte(http://127.0.0.1:1/?ActionID=1002&bookid=101)";
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(browser).getNextStartedActivity();
		assertEquals(StyleActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getStringExtra(StyleActivity.EXTRA_VISIT_URL).contains("ActionID=1002&bookid=101"));
	}
}
