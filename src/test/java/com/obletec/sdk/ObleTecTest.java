package com.obletec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObleTecTest {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.start();
        server.addBook("400100", "River Town", "Lin")
                .chapter("1", "Spring", "The ice breaks on the river.", false)
                .chapter("2", "Summer", "Boats crowd the quay.", false)
                .chapter("3", "Autumn", "Paid words.", true);
    }

    private final List<Message> replies = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            replies.add(copy);
        }
    };

    private ObleTec sdk() {
        ObleTec sdk = ObleTec.getInstance();
        sdk.init(RuntimeEnvironment.getApplication(),
                new SDKProperties("client-1", "secret-1", "channel-1", "http://127.0.0.1/back"));
        return sdk;
    }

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
    public void unknownBookFails() throws Exception {
        sdk().getContentInfo("999", handler);
        Bundle info = reply(76);
        assertEquals(-1, info.getInt("resultCode"));
        assertNull(info.getSerializable("contentInfo"));
    }

    @Test
    public void accessTokenIsRefusedUntilTheUserSignsIn() throws Exception {
        ObleTec sdk = sdk();
        sdk.clearUser();
        sdk.setUserInfo("u-7", "reader7", "Reader");

        sdk.getAccessToken(handler);
        Bundle refused = reply(1010);
        assertFalse(refused.getBoolean("isSuccess"));
        assertNull(sdk.getTokenID());

        replies.clear();
        server.signIn("u-7");
        sdk.getAccessToken(handler);
        Bundle granted = reply(1010);
        assertTrue(granted.getBoolean("isSuccess"));
        assertEquals("token-u-7", sdk.getTokenID());
        server.signIn(null);
        sdk.clearUser();
    }
}
