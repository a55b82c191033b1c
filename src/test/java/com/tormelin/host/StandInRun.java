/*
 * Points the app at a StandInServer on a free local port, signs a user in the way the login screen
 * does, reads link addresses from the server's HTML pages, and undoes all of it. A test calls
 * start first and stop in a finally block, because the addresses, the pinned default URL and the
 * current user are static and outlive the test.
 */
package com.tormelin.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tormelin.AppConfig;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.sessionmanage.LoginService;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;

/**
 * The setting a run gives the app: its server addresses point at a stand-in server on this machine, and,
 * where a job needs it, reader1 signed in as the login screen does it (once the app's start has run).
 */
public final class StandInRun {

	private StandInRun() {
	}

	public static StandInServer start() throws Exception {
		// Port 0 picks a free port; baseUrl then carries the one chosen.
		StandInServer server = new StandInServer(0);
		server.start();
		AppConfig.serverBase = server.baseUrl();
		AppConfig.apiServerUrl = server.baseUrl() + "/api.ashx";
		// an address an earlier test pinned would win over AppConfig
		NetWriter.SeDefaulttUrl(AppConfig.apiServerUrl);
		return server;
	}

	public static void signIn() throws Exception {
		LoginService login = new LoginService(RuntimeEnvironment.getApplication());
		// Code 0 means the server accepted the password; the test fails here otherwise.
		assertEquals(0, login.loginWithPassword("reader1", "secret1", 0).code);
		// The session is set only after the app's start-up work has finished, so it is not set
		// while that work is still running.
		AppStart.awaitInit();
		UserSession.setCurrentUser(login.buildUserSession("reader1", "secret1"));
	}

	/** The address of the link with that text on the stand-in's HTML page at url, as the page hands it to its web view. */
	public static String link(String url, String text) throws Exception {
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The text is quoted so characters such as dots or brackets in it match literally; only an
		// anchor whose sole attribute is href matches.
		Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(page);
		assertTrue(text + " in " + page, link.find());
		return link.group(1);
	}

	public static void stop(StandInServer server) {
		UserSession.setCurrentUser((UserSessionInfo) null);
		// Null drops the address pinned in start before the server goes away.
		NetWriter.SeDefaulttUrl(null);
		server.stop();
	}
}
