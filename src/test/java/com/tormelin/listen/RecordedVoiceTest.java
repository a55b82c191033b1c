/*
 * Plays an online chapter's recorded voice end to end through TextViewerActivity against a
 * StandInServer. The first chapter is opened from its chapter list, Listen downloads and plays its
 * voice, and the next chapter's voice is prefetched in part. The end of playback stops reading and
 * opens the next chapter, where Listen completes that download. setUp starts the server and stages
 * the device, tearDown releases ChapterManager's static state before stopping the server, and the
 * helpers poll with idle, which moves the main looper and lets download threads run.
 */
package com.tormelin.listen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.novelzone.ChapterManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Listening to an online chapter's recorded voice: downloaded from the server and played; played to its end, the reading ends.
 * The next chapter's voice is fetched ahead in part, and listened to there, downloaded on to the whole served file.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordedVoiceTest {
	private StandInServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = StandInRun.start();
		app = RuntimeEnvironment.getApplication();
		PackageInfo speech = new PackageInfo();
		speech.packageName = "com.iflytek.speechcloud";
		// Installing a package under this name makes the package manager report the speech package
		// as present on the device.
		shadowOf(app.getPackageManager()).installPackage(speech);
		// a device's player plays any audio file it is given: here each is a minute long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void tearDown() {
		// ChapterManager holds static state from create; releasing it keeps one test's book from
		// reaching the next.
		ChapterManager.release();
		StandInRun.stop(server);
	}

	@Test
	public void theRecordedVoiceOfTheChapterIsDownloadedAndPlayedAndTheNextOnesFetchedAheadThenWhole() throws Exception {
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		TextViewerActivity reader = openTheFirstChapter(list);

		File voice = listen(reader, "第1章");
		// Above 480000 bytes, well over the 204801-byte prefetch, so a partial file fails this
		// check.
		assertTrue("the chapter's voice is downloaded", voice.length() > 60 * 8000);
		MusicPlayer player = (MusicPlayer) reader.listenController.player;
		// The media player may still be null, so the loop waits both for it to exist and for it to
		// play.
		for (int i = 0; i < 100 && (player.mediaPlayer == null || !player.mediaPlayer.isPlaying()); i++) {
			idle();
		}
		assertTrue("and played", player.mediaPlayer.isPlaying());
		assertTrue("Listen is selected", reader.findViewById(R.id.btn_read_aloud).isSelected());

		// the next chapter's voice is fetched ahead (VoiceDownloadTask), just its beginning (bytes=0-204800)
		File next = new File(FileStorage.resolvePath("/download/山海行记/第2章.dat"));
		for (int i = 0; i < 100 && next.length() <= 200 * 1024; i++) {
			idle();
		}
		// The range 0-204800 is inclusive, so the prefetched part is 200 * 1024 + 1 = 204801
		// bytes.
		assertEquals("the next chapter's voice is fetched ahead, its beginning", 200 * 1024 + 1, next.length());

		// the voice played to its end ends the reading here
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(reader.readerView.isPlayBookMode());
		assertFalse("Listen is no longer selected", reader.findViewById(R.id.btn_read_aloud).isSelected());

		// and the reader goes on to the next chapter, where Listen downloads the rest of its voice (AudioDownloadTask)
		Intent second = null;
		// The finished reader starts the next chapter's; the loop polls Robolectric's record of
		// started activities.
		for (int i = 0; i < 100 && (second = shadowOf(reader).getNextStartedActivity()) == null; i++) {
			idle();
		}
		File nextVoice = listen(shown(second), "第2章");
		try (InputStream served = new URL(server.baseUrl() + "/voice/101/1012.wav").openStream()) {
			// The whole file must equal the served bytes, so nothing of the prefetched part is
			// lost or repeated.
			assertArrayEquals("the next chapter's voice is the served file", served.readAllBytes(), Files.readAllBytes(nextVoice.toPath()));
		}
	}

	@Test
	public void aShortDropOfTheNetworkWhileTheVoiceDownloadsLosesNoneOfIt() throws Exception {
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		TextViewerActivity reader = openTheFirstChapter(list);

		// Listen: the voice downloads; the network drops for a moment on the way, and comes back
		reader.findViewById(R.id.btn_read_aloud).performClick();
		// The .dat file fills first; the loop waits for its first bytes so the drop below falls
		// mid-download.
		File part = new File(FileStorage.resolvePath("/download/山海行记/第1章.dat"));
		for (int i = 0; i < 400 && part.length() == 0; i++) {
			idle();
		}
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// No active network for 2.5 s of real time, since the download runs on its own thread;
		// then the saved network comes back.
		shadowOf(network).setActiveNetworkInfo(null);
		Thread.sleep(2500);
		shadowOf(network).setActiveNetworkInfo(connected);

		File voice = new File(FileStorage.resolvePath("/download/山海行记/第1章.mp3"));
		for (int i = 0; i < 400 && !voice.exists(); i++) {
			idle();
		}
		try (InputStream served = new URL(server.baseUrl() + "/voice/101/1011.wav").openStream()) {
			// A byte-for-byte match shows no data was lost or doubled across the drop.
			assertArrayEquals("the voice is the served file", served.readAllBytes(), Files.readAllBytes(voice.toPath()));
		}
	}

	/** the online book's first chapter opened from its chapter list, as the book's opener loads it, to be heard in its recorded voice */
	private TextViewerActivity openTheFirstChapter(Activity list) throws Exception {
		// Real-voice mode is set before the chapter opens, so Listen works with the recorded voice
		// file.
		AppPaths.setMode(ListenController.REAL_VOICE_MODE);
		ChapterManager.create(list, "101", "1", "1", "山海行记").loadChaptersIfIdle(1, 100);
		File chapter = new File(app.getFilesDir(), "chapter1.txt");
		FileOutputStream out = new FileOutputStream(chapter);
		// The chapter is written as GBK bytes into the app's files folder and opened from that
		// path.
		out.write("The first chapter.\n".getBytes("GBK"));
		out.close();
		ChapterManager.openChapter(list, chapter.getPath(), 0, "1", "101", "online", null);
		// openChapter starts the reader; Robolectric only records that start, and shown builds the
		// activity from it.
		return shown(shadowOf(list).getNextStartedActivity());
	}

	/** the reader the intent opens, once it shows its chapter */
	private static TextViewerActivity shown(Intent opened) throws InterruptedException {
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, opened).setup().get();
		// Waits up to 100 rounds, 10 s of looper time, until the current page has at least one
		// paragraph.
		for (int i = 0; i < 100 && !hasText(reader.readerView.getCurrentPage()); i++) {
			idle();
		}
		return reader;
	}

	/** Listen pressed in the reader: the file of the chapter's recorded voice, once downloaded */
	private static File listen(TextViewerActivity reader, String chapter) throws InterruptedException {
		reader.findViewById(R.id.btn_read_aloud).performClick();
		File voice = new File(FileStorage.resolvePath("/download/山海行记/" + chapter + ".mp3"));
		// Waits up to 400 rounds, 40 s of looper time, for the finished .mp3; on timeout the
		// returned file may not exist, and callers then fail on its length or contents.
		for (int i = 0; i < 400 && !voice.exists(); i++) {
			idle();
		}
		return voice;
	}

	private static void idle() throws InterruptedException {
		// 100 ms of looper time, then a 20 ms real sleep for background threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}

	private static boolean hasText(TextPage page) {
		return page != null && page.getParagraphs().size() > 0;
	}
}
