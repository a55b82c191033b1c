package com.tormelin.zone.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.style.ZoneConfigManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Collects every TextView's text, depth-first, each followed by '|'.
	 */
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
		// The search address comes from the zone config, which loads in the background.
		ZoneConfigManager.loadZoneConfigDefault(new NetRequestHandler(), true, null);
		// Until the signed search URL is there, a search would have no address to go to.
		for (int i = 0; i < 100 && ZoneConfigManager.getSignedSearchUrl() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.search_input)).setText("星河");
		activity.findViewById(R.id.search_button).performClick();

		StringBuilder shown = new StringBuilder();
		// Polls until the results' count line has shown.
		for (int i = 0; i < 100 && shown.indexOf("共") < 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			shown.setLength(0);
			texts(activity.findViewById(R.id.style_content), shown);
		}
		// of the three books only one is named with the keyword
		assertTrue(shown.toString(), shown.indexOf("共1本") >= 0);
		// The history, looked up by the keyword's first character, has this search first.
		assertEquals("星河", SearchHelper.loadHistory("星")[0]);
	}

	/**
	 * Matches by prefix, since filter labels carry a count after the name, as in 游记(1).
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Returns the last snapshot even if the text never showed, so the assert message prints it.
	 */
	private static String waitForText(View root, String text) throws InterruptedException {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 100 && shown.indexOf(text) < 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			shown.setLength(0);
			texts(root, shown);
		}
		return shown.toString();
	}

	@Test
	public void theChosenFiltersAndOrderReachTheSearch() throws Exception {
		ZoneConfigManager.loadZoneConfigDefault(new NetRequestHandler(), true, null);
		for (int i = 0; i < 100 && ZoneConfigManager.getSignedSearchUrl() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
		((EditText) activity.findViewById(R.id.search_input)).setText("林间");
		activity.findViewById(R.id.search_button).performClick();
		View results = activity.findViewById(R.id.style_content);
		String found = waitForText(results, "山海行记");
		// Two books match this keyword before any filter is applied.
		assertTrue(found, found.contains("共2本|"));

		// the result page's filter link opens the filter screen
		findText(results, "筛选").performClick();
		ShadowActivity.IntentForResult request = null;
		// The filter screen is started for a result, and only after some rounds.
		for (int i = 0; i < 50 && request == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			request = shadowOf(activity).getNextStartedActivityForResult();
		}
		assertEquals(SearchFilterActivity.class.getName(), request.intent.getComponent().getClassName());
		// Built from the request's own intent, so it sees what the search passed it.
		SearchFilterActivity filters = Robolectric.buildActivity(SearchFilterActivity.class, request.intent)
				.setup().visible().get();
		View list = filters.findViewById(R.id.refreshListLayout);
		// the categories of the keyword's books, counted, and the orders
		String offered = waitForText(list, "书名");
		assertTrue(offered, offered.contains("游记(1)") && offered.contains("都市(1)") && offered.contains("最近更新"));
		// Each click toggles a choice: the two categories and the newest-first order.
		findText(list, "游记").performClick();
		findText(list, "都市").performClick();
		findText(list, "最近更新").performClick();
		filters.findViewById(R.id.btn_confirm).performClick();
		// Confirming sets the filter screen's result to OK.
		assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
		// The result is handed back by hand, as the framework would do on return.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filters).getResultIntent());

		// both categories, newest first
		String shown = "";
		// The old results already show 共2本, so each waitForText returns after one round. This loop
		// repeats until the new order puts 茶馆夜话 before 山海行记.
		for (int i = 0; i < 100 && !(shown.indexOf("茶馆夜话|") >= 0 && shown.indexOf("茶馆夜话|") < shown.indexOf("山海行记|")); i++) {
			shown = waitForText(results, "共2本");
		}
		assertTrue(shown, shown.contains("共2本") && shown.indexOf("茶馆夜话|") < shown.indexOf("山海行记|"));
	}
}
