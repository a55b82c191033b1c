package com.tormelin.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.iflytek.speech.SpeechSynthesizer;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.novelzone.ChapterManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

	private Context app;
	private File book;
	/**
	 * Kept so a test can drive the reader's lifecycle after opening it.
	 */
	private ActivityController<TextViewerActivity> controller;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the speech app the iFlytek engine hands the text to is installed on the device
		PackageInfo speech = new PackageInfo();
		// Without this package the engine offers its install and reads nothing, as the test that
		// deletes it shows.
		speech.packageName = "com.iflytek.speechcloud";
		shadowOf(app.getPackageManager()).installPackage(speech);
		// The list is static and lives across tests, so it is cleared for counts to start at zero.
		SpeechSynthesizer.spokenTexts.clear();
	}

	@Test
	public void theToolbarsReadAloudSpeaksTheBookInOrderAndEndsAfterItsLastWord() throws Exception {
		// a book of several pages, with the settings of a first start (the page turn animated): the page
		// turns as it is read
		String text = write(120);
		TextViewerActivity reader = open();
		reader.findViewById(R.id.btn_read_aloud).performClick();
		// Up to 100 rounds of 10.1 s of looper time, about 17 minutes, for the reading to end by
		// itself.
		for (int i = 0; i < 100 && reader.readerView.isPlayBookMode(); i++) {
			idle(10);
		}
		List<String> spoken = spoken();
		assertTrue("the text goes to the engine piece by piece: " + spoken, spoken.size() > 2);
		StringBuilder all = new StringBuilder();
		for (String piece : spoken) {
			all.append(piece);
		}
		// The joined pieces equal the file text exactly, line breaks included. So nothing is
		// skipped, repeated or reordered.
		assertEquals(text, all.toString());
		// With 3250 characters, the page shown must start past 3250×3/4 = 2437.
		assertTrue("the page followed the reading to the last", reader.readerView.getPageStartPos() > text.length() * 3 / 4);
		assertFalse(reader.readerView.isPlayBookMode());
	}

	@Test
	public void thePanelsExitConfirmedStopsTheReading() throws Exception {
		// 40 sentences make 10×26 + 30×27 = 1070 characters, about five pieces of about 250.
		write(40);
		TextViewerActivity reader = open();
		reader.findViewById(R.id.btn_read_aloud).performClick();
		// One task at a time, so the loop stops right after the first piece and the count is
		// exactly 1.
		for (int i = 0; i < 100 && spoken().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(1, spoken().size());

		showPanel(reader);
		reader.findViewById(R.id.layout_exit_read).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Gives the stop a looper pass to take effect.
		idle(1);
		int stoppedAt = spoken().size();
		// Ten rounds of 60.1 s. At 50 s a piece, several more would have come had the reading gone
		// on.
		for (int i = 0; i < 10; i++) {
			idle(60);
		}
		assertEquals(stoppedAt, spoken().size());
		// Fewer than the five or so pieces of the whole text.
		assertTrue("stopped before the end of the text", stoppedAt < 5);
		assertFalse(reader.readerView.isPlayBookMode());
		assertFalse("Listen is no longer selected", reader.findViewById(R.id.btn_read_aloud).isSelected());

		// Listen again reads on, with no engine to install
		reader.findViewById(R.id.btn_read_aloud).performClick();
		// One second lets the second click resume the reading.
		idle(1);
		assertTrue(reader.readerView.isPlayBookMode());
		assertTrue(spoken().size() > stoppedAt);
	}

	@Test
	public void aRingingPhonePausesTheReadingAndItGoesOnWhenTheLineIsIdle() throws Exception {
		write(40);
		TextViewerActivity reader = open();
		reader.findViewById(R.id.btn_read_aloud).performClick();
		for (int i = 0; i < 100 && spoken().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// The shadow tells the listeners registered with the telephony manager of the new call
		// state.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		// Ten minutes ringing, time enough for several pieces at 50 s each.
		for (int i = 0; i < 10; i++) {
			idle(60);
		}
		assertEquals("nothing more is read during the call", 1, spoken().size());

		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Up to 100 rounds of 10.1 s for the next piece after the call ends.
		for (int i = 0; i < 100 && spoken().size() < 2; i++) {
			idle(10);
		}
		assertEquals(2, spoken().size());
	}

	@Test
	public void theSleepTimerEndsTheReadingWhenItRunsOut() throws Exception {
		write(40);
		TextViewerActivity reader = open();
		reader.findViewById(R.id.btn_read_aloud).performClick();
		for (int i = 0; i < 100 && spoken().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		showPanel(reader);
		aMinutesTimerEndsTheReading(reader);
		// Counted once the timer has ended the reading.
		int stoppedAt = spoken().size();
		// Ten more minutes bring no further piece.
		idle(10 * 60);
		assertEquals(stoppedAt, spoken().size());
	}

	@Test
	public void theSleepTimerEndsTheReadingOfAnOnlineChapterAfterTheSpeedWasChanged() throws Exception {
		StandInServer server = StandInRun.start();
		try {
			// a chapter of the store's book, opened from its chapter list
			Activity list = Robolectric.buildActivity(Activity.class).setup().get();
			// The book's chapter list is loaded from the server before a chapter of it is opened.
			ChapterManager.create(list, "101", "1", "1", "山海行记").loadChaptersIfIdle(1, 100);
			write(40);
			// The local file is opened as the book's online chapter. The reader is built from the
			// intent the list started.
			ChapterManager.openChapter(list, book.getPath(), 0, "1", "101", "online", null);
			TextViewerActivity reader = open(shadowOf(list).getNextStartedActivity());
			reader.findViewById(R.id.btn_read_aloud).performClick();
			for (int i = 0; i < 100 && spoken().isEmpty(); i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			showPanel(reader);
			setSpeed(reader, 60);
			// the timer, set while the reading starts again at the new speed
			aMinutesTimerEndsTheReading(reader);
		} finally {
			// ChapterManager keeps its state statically, so it is released even after a failure.
			ChapterManager.release();
			StandInRun.stop(server);
		}
	}

	@Test
	public void withoutTheSpeechAppTheEngineIsOfferedAndNothingIsRead() throws Exception {
		// Removes the package that setUp installed.
		shadowOf(app.getPackageManager()).deletePackage("com.iflytek.speechcloud");
		write(40);
		TextViewerActivity reader = open();
		reader.findViewById(R.id.btn_read_aloud).performClick();
		idle(10);

		assertTrue("the install offer is shown", ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(spoken().isEmpty());
		assertFalse(reader.readerView.isPlayBookMode());
	}

	@Test
	public void aChapterWithoutRecordedVoiceIsReadByTheEngineAndTheVoiceChoiceIsKept() throws Exception {
		// The mode is saved in AppPaths, where it is checked again after the exit.
		AppPaths.setMode(ListenController.REAL_VOICE_MODE);
		write(40);
		TextViewerActivity reader = open();
		reader.findViewById(R.id.btn_read_aloud).performClick();
		for (int i = 0; i < 100 && spoken().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertFalse("the engine reads it", spoken().isEmpty());

		showPanel(reader);
		reader.findViewById(R.id.layout_exit_read).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		// Exiting does not reset the chosen voice mode, even though the engine read this chapter.
		assertEquals(ListenController.REAL_VOICE_MODE, AppPaths.getMode());
	}

	@Test
	public void theOtherEngineIsBoundAndAskedForTheTextSentenceBySentence() throws Exception {
		useTheOtherEngine();
		// The list is static and is cleared under its own lock, so the indices below start at 0.
		synchronized (com.snda.tts.service.a_2.spokenTexts) {
			com.snda.tts.service.a_2.spokenTexts.clear();
		}
		// Three sentences, each a line of its own.
		write(3);
		TextViewerActivity reader = open();
		reader.findViewById(R.id.btn_read_aloud).performClick();
		for (int i = 0; i < 100 && com.snda.tts.service.a_2.spokenTexts.isEmpty(); i++) {
			idle();
		}
		// trim drops the sentence's line break.
		assertEquals("Sentence 0 is read aloud.", com.snda.tts.service.a_2.spokenTexts.get(0).trim());

		// the engine app tells that the sentence is spoken
		app.sendBroadcast(new Intent("com.fenlevel.swreader").putExtra("type", com.snda.tts.service.b.b));
		// The next sentence is asked for only after the broadcast that the previous one is spoken.
		for (int i = 0; i < 100 && com.snda.tts.service.a_2.spokenTexts.size() < 2; i++) {
			idle();
		}
		assertEquals("Sentence 1 is read aloud.", com.snda.tts.service.a_2.spokenTexts.get(1).trim());
	}

	@Test
	public void backFromTheOtherEnginesSettingsScreenThePanelShowsAndBackReadsOn() throws Exception {
		useTheOtherEngine();
		List<String> spoken = com.snda.tts.service.a_2.spokenTexts;
		synchronized (spoken) {
			spoken.clear();
		}
		write(3);
		TextViewerActivity reader = open();
		reader.findViewById(R.id.btn_read_aloud).performClick();
		for (int i = 0; i < 100 && spoken.isEmpty(); i++) {
			idle();
		}
		// the panel's Voice button pauses the reading and opens the engine's own settings screen
		showPanel(reader);
		reader.findViewById(R.id.bt_tts_setting).performClick();
		assertEquals("com.snda.tts.config.TtsConfig", shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
		// The lifecycle a device runs when the engine's screen is left and the reader comes back
		// to the front.
		controller.pause().stop().restart().start().resume();
		idle(10);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.read_ui_ll).getVisibility());
		// Still only the first piece: the reading stayed paused while the engine's screen was
		// open.
		assertEquals("paused while away", 1, spoken.size());

		// back folds the panel and the reading goes on, without asking to stop
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Down and then up, as one press of the key.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, reader.findViewById(R.id.read_ui_ll).getVisibility());
		// Back raised no dialog asking to stop, or none is showing.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		for (int i = 0; i < 100 && spoken.size() < 2; i++) {
			idle();
		}
		assertEquals(2, spoken.size());
	}

	@Test
	public void theSpeedBarSpeedsTheReadingUp() throws Exception {
		write(40);
		TextViewerActivity reader = open();
		reader.findViewById(R.id.btn_read_aloud).performClick();
		for (int i = 0; i < 100 && spoken().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		showPanel(reader);
		setSpeed(reader, 100);
		// The bar's value is shown as a percentage.
		assertEquals("100%", ((TextView) reader.findViewById(R.id.TextViewPercent2)).getText().toString());
		assertEquals(100, AppPaths.getSpeed());

		// the reading starts again at the new speed: its piece of about 250 characters takes 25 s, where the
		// default speed takes 50 s
		idle(1);
		// Counted after the restart at the new speed has read its first piece.
		int read = spoken().size();
		// 27.1 s is longer than one piece at the new speed (25 s) but shorter than one at the
		// default (50 s). So exactly one more piece shows the speed took effect.
		idle(27);
		assertEquals(read + 1, spoken().size());
	}

	@Test
	public void theVoiceSettingsPauseTheReadingShowTheSavedVolumeKeepANewOneAndBackGoesOnReading() throws Exception {
		// Saved before the reader opens, so the settings show it.
		AppPaths.setVolume(30);
		write(40);
		TextViewerActivity reader = open();
		reader.findViewById(R.id.btn_read_aloud).performClick();
		for (int i = 0; i < 100 && spoken().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		showPanel(reader);
		reader.findViewById(R.id.bt_tts_setting).performClick();
		SeekBar volume = (SeekBar) reader.findViewById(R.id.listen_volume_seekBar);
		assertEquals(29, volume.getProgress());
		idle(10);
		assertEquals("paused while set", 1, spoken().size());

		// Setting the progress alone does not save it. The volume is kept once the drag's stop
		// reaches the listener, called below as a finger lift would.
		volume.setProgress(70);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		assertEquals(70, AppPaths.getVolume());

		// back leaves the settings: the panel folds and the reading goes on, in the reader
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back closed only the settings, not the reader.
		assertFalse(reader.isFinishing());
		assertEquals(View.GONE, reader.findViewById(R.id.read_ui_ll).getVisibility());
		for (int i = 0; i < 100 && spoken().size() < 2; i++) {
			idle(1);
		}
		assertEquals(2, spoken().size());
		// The value is read from the engine's own parameters, not from AppPaths.
		assertEquals("the engine speaks at the new volume", "70",
				((IflytekPlayer) reader.listenController.player).synthesizer.getParameter("volume"));
	}

	/** the other engine chosen, its app installed and its service at hand */
	private void useTheOtherEngine() {
		// Engine 0 in AppPaths is the one these tests call the other engine.
		AppPaths.setTtsEngine(0);
		PackageInfo engine = new PackageInfo();
		engine.packageName = SndaTtsPlayer.TTS_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(engine);
		// A bind to this action and package succeeds, answered with an empty binder.
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.snda.tts.service.TtsService").setPackage(SndaTtsPlayer.TTS_PACKAGE),
				new ComponentName(SndaTtsPlayer.TTS_PACKAGE, "com.snda.tts.service.TtsService"), new Binder());
	}

	/** the read-aloud panel, shown as a reader shows it while the book is read: a tap on the page brings the top bar, whose Listen shows the panel */
	private static void showPanel(TextViewerActivity reader) throws Exception {
		// Lets the first piece start before the tap.
		idle(1);
		TextDraw page = reader.readerView;
		long now = SystemClock.uptimeMillis();
		// Down and up in the page's centre, 50 ms apart, make a tap.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, page.getWidth() / 2, page.getHeight() / 2, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, page.getWidth() / 2, page.getHeight() / 2, 0));
		idle();
		View listen = reader.findViewById(R.id.btn_read_aloud);
		// isShown needs the button and all its ancestors visible.
		assertTrue("the top bar shows", listen.isShown());
		listen.performClick();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.read_ui_ll).getVisibility());
	}

	/** a drag of the panel's speed bar to speed */
	private static void setSpeed(TextViewerActivity reader, int speed) {
		SeekBar bar = (SeekBar) reader.findViewById(R.id.listen_speed_seekBar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		// Start, change and stop, in the order a drag reports them. The listener sees the start
		// before the change.
		drag.onStartTrackingTouch(bar);
		bar.setProgress(speed);
		drag.onStopTrackingTouch(bar);
	}

	/** the panel's sleep timer set to a minute of its own: the reading goes on for 50 seconds and has ended after 70 */
	private static void aMinutesTimerEndsTheReading(TextViewerActivity reader) throws Exception {
		reader.findViewById(R.id.ll_newTimer).performClick();
		reader.findViewById(R.id.time_custom).performClick();
		AlertDialog minutes = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(minutes).getView()).getChildAt(0)).setText("1");
		minutes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// At 50.1 s the one-minute timer has not run out.
		idle(50);
		assertTrue("still reading after 50 seconds", reader.readerView.isPlayBookMode());
		// 70.2 s in all, past the minute.
		idle(20);
		assertFalse("stopped after a minute", reader.readerView.isPlayBookMode());
	}

	private static List<String> spoken() {
		synchronized (SpeechSynthesizer.spokenTexts) {
			// A copy taken under the list's lock, so later additions do not change what the caller
			// holds.
			return new ArrayList<String>(SpeechSynthesizer.spokenTexts);
		}
	}

	private String write(int sentences) throws Exception {
		// The same file each time; every write overwrites it.
		book = new File(app.getFilesDir(), "aloud.txt");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < sentences; i++) {
			text.append("Sentence ").append(i).append(" is read aloud.\n");
		}
		FileOutputStream out = new FileOutputStream(book);
		// The text is ASCII, which GBK encodes byte for byte the same.
		out.write(text.toString().getBytes("GBK"));
		out.close();
		return text.toString();
	}

	private TextViewerActivity open() throws Exception {
		return open(new Intent(app, TextViewerActivity.class).putExtra("absolutePath", book.getPath()));
	}

	private TextViewerActivity open(Intent intent) throws Exception {
		// The controller is kept for the tests that drive the lifecycle.
		controller = Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
		TextViewerActivity reader = controller.get();
		// Up to 100 rounds of 0.1 s of looper time and a real 20 ms each, until the first page has
		// text.
		for (int i = 0; i < 100 && !hasText(reader.readerView.getCurrentPage()); i++) {
			idle();
		}
		assertTrue("the book is shown", hasText(reader.readerView.getCurrentPage()));
		return reader;
	}

	private static void idle() throws InterruptedException {
		idle(0);
	}

	private static void idle(int seconds) throws InterruptedException {
		// 100 ms more than asked, so idle(0) still moves the clock. For example, idle(50) advances
		// 50.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100 + seconds * 1000L));
		// Real time for the background threads the looper time does not run.
		Thread.sleep(20);
	}

	private static boolean hasText(TextPage page) {
		return page != null && page.getParagraphs().size() > 0;
	}
}
