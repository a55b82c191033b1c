package com.tormelin.webbook;

import static org.junit.Assert.assertEquals;

import com.tormelin.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(0);
		server.start();
		// Requests go to the running server's address.
		ApiRequest.baseUrl = server.baseUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void fetchesTheChapterListOfAWebBook() throws Exception {
		// The paging arguments "0" and "90000" cover all 6 chapters the server holds.
		JSONObject list = new JSONObject(ApiRequest.requestPagedJson("getchapterlist", "0", "90000", "bookid=101&siteid=1"));
		assertEquals(0, list.getInt("code"));
		JSONArray chapters = list.getJSONArray("result");
		assertEquals(6, chapters.length());
		assertEquals("第1章", chapters.getJSONObject(0).getString("name"));
		assertEquals(6, chapters.getJSONObject(5).getInt("seri_number"));
	}

	@Test
	public void anUnknownDomainIsRefusedAndAnUnreachableServerGivesNothing() throws Exception {
		// An unknown domain still gets an answer, with code 1.
		assertEquals(1, new JSONObject(ApiRequest.requestJson("nosuchdomain", "bookid=101")).getInt("code"));
		server.stop();
		// With the server stopped, requestJson gives an empty string instead of throwing.
		assertEquals("", ApiRequest.requestJson("getchapterlist", "bookid=101&siteid=1"));
	}
}
