/*
 * Runs ndaction links through NdAction. Entity.parse splits a link into an action name and its
 * arguments, createAction finds the action registered under that name, and performAction runs it.
 * Each test then checks the intent the activity started, a callback, or the returned code. Some
 * actions fetch data first; runOnServer starts the server from StandInRun.start, puts its base URL
 * in place of SERVER, and polls until a screen is started.
 */
package com.tormelin.zone.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.bookshelf.usergrade.UserMessageActivity;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A link of the form ndaction:name(arguments) runs the action registered under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class NdActionLinkTest {

	/**
	 * A fresh WebView and the parsed entity go to performAction, whose return code is passed on.
	 * The tobrowser and help tests expect 0.
	 */
	private static int run(Activity activity, String link) {
		NdAction.Entity entity = NdAction.Entity.parse(link);
		NdAction action = NdAction.createAction(activity, entity.getAction());
		return action.performAction(new WebView(activity), entity, null, false);
	}

	@Test
	public void tobrowserLinkOpensItsAddressInTheBrowser() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// The address inside the parentheses becomes the data of an ACTION_VIEW intent, unchanged.
		assertEquals(0, run(activity, "ndaction:tobrowser(http://127.0.0.1:8080/book?id=3)"));

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://127.0.0.1:8080/book?id=3", started.getDataString());
	}

	@Test
	public void tobrowserLinkWhoseAddressHoldsACommaOpensThatAddress() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// The comma inside the argument must not split it; the whole address, including ",4", has
		// to reach the intent.
		assertEquals(0, run(activity, "ndaction:tobrowser(http://127.0.0.1:8080/books?ids=3,4)"));

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://127.0.0.1:8080/books?ids=3,4", started.getDataString());
	}

	@Test
	public void searchbookLinkHandsItsKeywordOn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The argument is percent-encoded; the assertion expects the callback to receive it
		// decoded.
		NdAction.Entity entity = NdAction.Entity.parse("ndaction:SearchBook(%E4%B9%A6)");
		SearchBookNdAction action = (SearchBookNdAction) NdAction.createAction(activity, entity.getAction());
		final String[] searched = new String[1];
		action.setCallback(new SearchBookNdAction.SearchKeywordCallback() {
			@Override
			public void onKeywordSearched(String keyword) {
				searched[0] = keyword;
			}
		});

		// No WebView is passed; this action reports only through the callback set above.
		action.performAction(null, entity, null, false);

		assertEquals("书", searched[0]);
	}

	@Test
	public void readuserdoTypeComesFromItsArgumentOrItsUrl() {
		// The type is chosen from the link: the first readuserdo URL with a bookid gives FAVORITE,
		// the one with acttype=13 gives COMMEND, and a go link gives NONE.
		assertEquals(NdDataConst.FrameUserDoType.FAVORITE,
				NdAction.getUserDoType("ndaction:readuserdo(http://127.0.0.1/a?ActionID=7001&bookid=3,1)"));
		assertEquals(NdDataConst.FrameUserDoType.COMMEND,
				NdAction.getUserDoType("ndaction:readuserdo(http://127.0.0.1/a?ActionID=7001&acttype=13)"));
		assertEquals(NdDataConst.FrameUserDoType.NONE, NdAction.getUserDoType("ndaction:go(http://127.0.0.1/a)"));
	}

	@Test
	public void unknownNamesAndOtherTextAreNoActions() {
		// parse returns null when the text does not begin with ndaction:, even if ndaction:
		// appears inside it. createAction returns null for an unknown name, even with no activity.
		assertNull(NdAction.Entity.parse("http://127.0.0.1/ndaction:go(x)"));
		assertNull(NdAction.createAction(null, "nosuchaction"));
	}

	/** Runs a link against the stand-in server; the screen it opens. */
	private static Intent runOnServer(String link) throws Exception {
		// Each call has its own server, which is stopped in the finally block even when the action
		// throws.
		StandInServer server = StandInRun.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			run(activity, link.replace("SERVER", server.baseUrl()));
			Intent started = null;
			// Each round runs 100 ms of looper time and sleeps 20 ms so background fetches can
			// post. After 100 rounds, null is returned and the caller's getComponent throws.
			for (int i = 0; i < 100 && started == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				started = shadowOf(activity).getNextStartedActivity();
			}
			return started;
		} finally {
			server.stop();
		}
	}

	@Test
	public void readusermessageLinkOpensTheReadersPageAsTheServerGivesIt() throws Exception {
		Intent started = runOnServer("ndaction:readusermessage(SERVER/?ActionID=1015&uid=1001)");

		assertEquals(UserMessageActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("夜读人", started.getStringExtra("nickname"));
		assertEquals("1001", started.getStringExtra("user_id"));
	}

	@Test
	public void readonlineLinkDownloadsTheChapterAndOpensItInTheReader() throws Exception {
		Intent started = runOnServer("ndaction:readonline(SERVER/?ActionID=1007&bookid=102&siteid=&name=x&chapterindex=0)");

		assertEquals(TextViewerActivity.class.getName(), started.getComponent().getClassName());
		String path = FileUtil.FileStorage.resolvePath(started.getStringExtra("absolutePath"));
		// The path in the extra is resolved through FileStorage.resolvePath; the first line of the
		// downloaded chapter must be its title.
		assertEquals("第1章", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim().split("\n")[0]);
	}

	@Test
	public void helpLinkOpensTheHelpTextInTheReader() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		assertEquals(0, run(activity, "ndaction:help()"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), started.getComponent().getClassName());
		File help = new File(started.getStringExtra("absolutePath"));
		assertEquals("Pand Reader Help", new String(Files.readAllBytes(help.toPath()), StandardCharsets.UTF_8).split("\n")[0]);

		// a second tap opens the kept copy
		run(activity, "ndaction:help()");
		assertEquals(help.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("absolutePath"));
	}

	@Test
	public void rechargepandacoinLinkAsksForALoginFirst() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// This relies on no session being left by earlier tests, since a logged-in user would not
		// be sent to login.
		assertFalse(UserSession.isLoggedIn());

		run(activity, "ndaction:rechargepandacoin()");
		// The login screen is started from a posted task, so the looper is run before the intent
		// is read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void talkLinkOpensAChatWithTheReaderItNames() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// The arguments are &-joined key=value pairs, and nick is percent-encoded. They reach
		// SmsDetailActivity as one serializable MessageMetaData.Entry.
		run(activity, "ndaction:talk(userid=1001&nick=%E5%A4%9C%E8%AF%BB%E4%BA%BA&headurl=h1)");

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SmsDetailActivity.class.getName(), started.getComponent().getClassName());
		MessageMetaData.Entry user = (MessageMetaData.Entry) started.getSerializableExtra("message_user");
		assertEquals("1001", user.uid);
		assertEquals("夜读人", user.nickName);
		assertEquals("h1", user.headUrl);
	}
}
