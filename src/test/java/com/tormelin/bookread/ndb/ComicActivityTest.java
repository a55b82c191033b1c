/*
 * Builds comic archives of generated PNG pages and opens them in ComicActivity: a cbz through
 * ZipOutputStream, a cbr through RARFileTest.rar. Loading finishes away from the test thread, so
 * each check first polls the main looper until the page indicator or the image view shows the
 * expected state. The tests cover the "current/total" indicator, the volume-down key turning a
 * page, the file browser sending .cbr files to ComicActivity, and a second cbr whose entry name
 * matches the first's showing its own picture.
 */
package com.tormelin.bookread.ndb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.host.FileBrowse;
import com.tormelin.unrar.RARFileTest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComicActivityTest {

	@Test
	public void aCbzComicShowsItsFirstPictureAndTheVolumeKeyTurnsToTheNext() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File comic = new File(app.getFilesDir(), "comic.cbz");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(comic));
		// Three blank 40×60 pages named page1.png to page3.png, so the indicator must read "1/3"
		// once loaded.
		for (int i = 1; i <= 3; i++) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", png);
			zip.putNextEntry(new ZipEntry("page" + i + ".png"));
			zip.write(png.toByteArray());
			zip.closeEntry();
		}
		zip.close();

		// as the file browser opens a cbz
		ComicActivity screen = Robolectric.buildActivity(ComicActivity.class,
				new Intent(app, ComicActivity.class).setData(Uri.fromFile(comic))).setup().get();
		// The intent carries the archive as a file URI in its data, as the file browser's intent
		// does.
		TextView indicator = (TextView) screen.findViewById(R.id.comic_indicator);
		waitFor(indicator, "1/3");
		assertEquals("1/3", indicator.getText().toString());

		// Volume down moves forward one page: "1/3" becomes "2/3".
		screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		waitFor(indicator, "2/3");
		assertEquals("2/3", indicator.getText().toString());
	}

	@Test
	public void aCbrComicFromTheFileBrowserShowsItsPicture() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", png);
		// The cbr sits under the storage root and holds a single page, so the indicator should
		// read "1/1".
		File comic = RARFileTest.rar(new File(FileStorage.getRootPath(), "comic.cbr"), "page1.png", png.toByteArray());
		Intent open = FileBrowse.open(comic);
		// FileBrowse.open picks the screen from the file, and for a .cbr it must be ComicActivity.
		assertEquals(ComicActivity.class.getName(), open.getComponent().getClassName());

		ComicActivity screen = Robolectric.buildActivity(ComicActivity.class, open).setup().get();
		TextView indicator = (TextView) screen.findViewById(R.id.comic_indicator);
		waitFor(indicator, "1/1");
		assertEquals("1/1", indicator.getText().toString());
	}

	@Test
	public void aSecondCbrComicWhosePagesHaveTheSameNamesShowsItsOwnPicture() throws Exception {
		File first = RARFileTest.rar(new File(FileStorage.getRootPath(), "first.cbr"), "page1.png", png(40, 60));
		ComicActivity screen = Robolectric.buildActivity(ComicActivity.class, FileBrowse.open(first)).setup().get();
		waitFor((TextView) screen.findViewById(R.id.comic_indicator), "1/1");

		// Same entry name, page1.png, as the first archive but 80×30 instead of 40×60. A width of
		// 80 can only come from the second archive's picture, not from anything kept from the
		// first.
		File second = RARFileTest.rar(new File(FileStorage.getRootPath(), "second.cbr"), "page1.png", png(80, 30));
		screen = Robolectric.buildActivity(ComicActivity.class, FileBrowse.open(second)).setup().get();
		ImageView page = (ImageView) screen.findViewById(R.id.comic_current);
		// The indicator would read "1/1" for either archive, so this waits for the image itself
		// instead.
		for (int i = 0; i < 100 && page.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertEquals(80, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
	}

	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	/**
	 * Each of at most 100 rounds moves the main looper's clock 100 ms and sleeps 20 ms of real
	 * time, about 12 s in all. On a timeout it returns quietly and leaves the failure to the
	 * caller's assertion.
	 */
	private static void waitFor(TextView view, String text) throws InterruptedException {
		for (int i = 0; i < 100 && !text.equals(view.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}
}
