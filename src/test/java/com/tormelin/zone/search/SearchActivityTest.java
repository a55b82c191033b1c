package com.tormelin.zone.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.AppConfig;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.style.ZoneConfigManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(0);
		server.start();
		AppConfig.serverBase = server.baseUrl();
		AppConfig.apiServerUrl = server.baseUrl() + "/api.ashx";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void aSearchShowsTheMatchingBooksAndIsKeptInTheHistory() throws Exception {
		ZoneConfigManager.loadZoneConfigDefault(new NetRequestHandler(), true, null);
		for (int i = 0; i < 100 && ZoneConfigManager.getSignedSearchUrl() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.search_input)).setText("星河");
		activity.findViewById(R.id.search_button).performClick();

		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 100 && shown.indexOf("共") < 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			shown.setLength(0);
			texts(activity.findViewById(R.id.style_content), shown);
		}
		// of the three books only one is named with the keyword
		assertTrue(shown.toString(), shown.indexOf("共1本") >= 0);
		assertEquals("星河", SearchHelper.loadHistory("星")[0]);
	}
}
