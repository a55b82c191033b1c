package com.obletec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.sdk.exception.ParamsErrorException;
import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.ContentInfo;
import com.obletec.sdk.model.SDKProperties;
import com.obletec.sdk.model.VolumeInfo;
import com.obletec.sdk.stub.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the SDK against a local ContentServer holding two books; every SDK answer comes back as a
 * Message through the main-looper handler below.
 */
@RunWith(RobolectricTestRunner.class)
public class ObleTecTest {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, so the books and the sign-in state are shared by every
        // test, and a test that signs a user in must sign them out again.
        server = ContentServer.start();
        // Book 400100 has three chapters and only chapter 3 is paid; the tests expect a total of 3
        // and the code 2016 for chapter 3.
        server.addBook("400100", "River Town", "Lin")
                .chapter("1", "Spring", "The ice breaks on the river.", false)
                .chapter("2", "Summer", "Boats crowd the quay.", false)
                .chapter("3", "Autumn", "Paid words.", true);
        // Book 400200 has a single free chapter, so the whole book may be downloaded.
        server.addBook("400200", "Short Tales", "Ma").chapter("1", "One", "A fox and a crow.", false);
    }

    /**
     * Replies are never cleared between calls, so reply() returns the first message with a given
     * what; a test that waits for the same what twice must clear the list in between.
     */
    private final List<Message> replies = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message handed to handleMessage is recycled by the Looper after dispatch, so its
            // fields are copied before it is kept.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            replies.add(copy);
        }
    };

    /**
     * init is called on the shared singleton before each test, so every test starts from the same
     * properties.
     */
    private ObleTec sdk() {
        ObleTec sdk = ObleTec.getInstance();
        sdk.init(RuntimeEnvironment.getApplication(),
                new SDKProperties("client-1", "secret-1", "channel-1", "http://127.0.0.1/back"));
        return sdk;
    }

    /**
     * Polls at most 200 times with 25 ms sleeps, about 5 s, and drains the main looper each round
     * because the answer may be posted from another thread.
     */
    private Bundle reply(int what) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : replies) {
                if (m.what == what) {
                    return m.getData();
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no reply " + what);
    }

    @Test
    public void readsContentInfoChapterListAndChapter() throws Exception {
        ObleTec sdk = sdk();

        sdk.getContentInfo("400100", handler);
        Bundle info = reply(76);
        assertEquals(0, info.getInt("resultCode"));
        ContentInfo content = (ContentInfo) info.getSerializable("contentInfo");
        assertEquals("River Town", content.getContentName());
        assertEquals(3, content.getTotalChapterCount());

        // Asking from chapter 2 with room for 5 returns only chapters 2 and 3, while
        // totalRecordCount still counts all 3.
        sdk.getChapterList("400100", "2", "5", handler);
        Bundle list = reply(67);
        assertEquals(3, list.getInt("totalRecordCount"));
        ArrayList<VolumeInfo> volumes = (ArrayList<VolumeInfo>) list.getSerializable("volumeList");
        List<ChapterInfo> chapters = volumes.get(0).getChapterList();
        assertEquals(2, chapters.size());
        assertEquals("Summer", chapters.get(0).getChapterName());

        sdk.getChapterInfo("400100", "2", null, null, null, handler);
        Bundle chapter = reply(2);
        assertEquals(0, chapter.getInt("resultCode"));
        assertEquals("Boats crowd the quay.", ((ChapterInfo) chapter.getSerializable("chapterInfo")).getPageContent());
    }

    @Test
    public void paidChapterAndOrderChecksAnswerUnpaid() throws Exception {
        ObleTec sdk = sdk();

        sdk.getChapterInfo("400100", "3", null, null, null, handler);
        Bundle chapter = reply(2);
        // 2016 is the answer for a paid chapter with no order; no chapter body comes back with it.
        assertEquals(2016, chapter.getInt("resultCode"));
        assertNull(chapter.getSerializable("chapterInfo"));

        sdk.checkAgentOrder("400100", "3", handler);
        Bundle order = reply(3071);
        assertEquals(200, order.getInt("responseCode"));
        assertFalse(order.getBoolean("result"));

        sdk.checkBindPayMsisdn(handler);
        Bundle bind = reply(3072);
        assertEquals(200, bind.getInt("resultCode"));
        assertFalse(bind.getBoolean("isBind"));
    }

    @Test
    public void downloadsAFreeBookAndAcknowledgesIt() throws Exception {
        ObleTec sdk = sdk();

        sdk.downloadContent("400200", handler);
        Bundle download = reply(20);
        assertEquals(0, download.getInt("resultCode"));
        // The size is the chapter name and its text, each followed by a newline: 4 + 18 = 22
        // characters.
        assertEquals("One\nA fox and a crow.\n".length(), download.getLong("size"));
        assertTrue(download.getString("downloadUrl").endsWith("/content/400200"));

        sdk.downloadContentAck(download.getString("transactionId"), "400200", "1", "1",
                download.getLong("size"), "0", 40, handler);
        assertEquals(0, reply(21).getInt("resultCode"));

        replies.clear();
        sdk.downloadContent("400100", handler);
        Bundle unpaid = reply(20);
        assertEquals(2016, unpaid.getInt("resultCode"));
        assertNull(unpaid.getString("downloadUrl"));
    }

    @Test
    public void javascriptBridgeRunsBuiltInAndClientActions() {
        ObleTec sdk = sdk();
        final List<String> seen = new ArrayList<String>();
        ClientCallbackImpl client = new ClientCallbackImpl() {
            @Override
            public String onCallBack(JSActions action, java.util.HashMap<String, String> params) {
                seen.add(action + ":" + params.get("contentId"));
                return "ok";
            }
        };
        ObleTecSDKWebView webView = new ObleTecSDKWebView(RuntimeEnvironment.getApplication());
        sdk.addJavascriptInterface(webView, client, null);
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        assertEquals("ok", client.callClient("subscribeContent", "{\"contentId\":\"400100\"}"));
        assertEquals("[subscribeContent:400100]", seen.toString());
        client.callClient("notifyToast", "{\"content\":\"Saved\"}");
        assertEquals("Saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // An unknown action answers an empty string rather than throwing.
        assertEquals("", client.callClient("noSuchAction", "{}"));
    }

    @Test
    public void orderDataNamesEachParameterAndIsSignedAndOrderPagesAreOnThisMachine() {
        ObleTec sdk = sdk();
        sdk.setUserInfo("u-9", "reader9", "Nine");
        sdk.setAccessToken("tok-9", "3600", "bearer", "1", "u-9");

        String data = sdk.getOrderPostParamData("NO1", "20261214", "400100", "3",
                "http://127.0.0.1/back", "http://127.0.0.1/notify", "s", null);

        assertTrue(data, data.startsWith("client_id=client-1&access_token=tok-9&order_no=NO1&contentId=400100&chapterId=3"));
        // The notify URL is percent-encoded inside the data, while the leading values are passed
        // as they are.
        assertTrue(data, data.contains("&merchantNotifyUrl=http%3A%2F%2F127.0.0.1%2Fnotify&state=s"));
        // The signature is 32 upper-case hex characters.
        assertTrue(data, data.matches(".*&sign_code=[0-9A-F]{32}&vt=3.*"));
        assertTrue(data, data.endsWith("&Thirdparty_Uid=u-9"));
        // the order and number-binding pages are on the server the setting names (this machine)
        String server = System.getProperty("pandreader.server");
        assertTrue(sdk.getOrderUrl(), sdk.getOrderUrl().startsWith(server + "/"));
        String bind = sdk.getBindMSISDNUrl("http://127.0.0.1/back", "s", null);
        assertTrue(bind, bind.startsWith(server + "/") && bind.contains("client_id=client-1"));
        assertTrue(sdk.getUnbindMSISDNUrl("http://127.0.0.1/back", "s", null).startsWith(server + "/"));
        // The user is cleared so the token set here does not reach other tests through the
        // singleton.
        sdk.clearUser();
    }

    @Test
    public void initRefusesPropertiesWithoutAClientSecret() {
        try {
            ObleTec.getInstance().init(RuntimeEnvironment.getApplication(),
                    new SDKProperties("client-1", "", "channel-1", "http://127.0.0.1/back"));
            fail("no secret is taken");
        } catch (ParamsErrorException e) {
            // An empty client secret is refused in init with code 1571.
            assertEquals(1571, e.getCode());
        }
    }

    @Test
    public void unknownBookFails() throws Exception {
        sdk().getContentInfo("999", handler);
        Bundle info = reply(76);
        // An unknown book answers -1 and carries no content.
        assertEquals(-1, info.getInt("resultCode"));
        assertNull(info.getSerializable("contentInfo"));
    }

    @Test
    public void accessTokenIsRefusedUntilTheUserSignsIn() throws Exception {
        ObleTec sdk = sdk();
        // Cleared first, since the singleton may still hold a token from an earlier test.
        sdk.clearUser();
        sdk.setUserInfo("u-7", "reader7", "Reader");

        sdk.getAccessToken(handler);
        Bundle refused = reply(1010);
        assertFalse(refused.getBoolean("isSuccess"));
        assertNull(sdk.getTokenID());

        // Without this, the second wait for 1010 would return the refused reply again.
        replies.clear();
        server.signIn("u-7");
        sdk.getAccessToken(handler);
        Bundle granted = reply(1010);
        assertTrue(granted.getBoolean("isSuccess"));
        assertEquals("token-u-7", sdk.getTokenID());
        // Signs the user out on the shared server so later tests start signed out.
        server.signIn(null);
        sdk.clearUser();
    }
}
