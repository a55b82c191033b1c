package com.tormelin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.changdulib.util.LibInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Messages reach the user as toasts, from any thread, once the library knows the app's context.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

	@Test
	public void showsTheMessageFromAnyThreadAndSkipsAnEmptyOne() throws Exception {
		// The library gets the app's context first; ToastUtil is initialised after it.
		LibInitializer.init(RuntimeEnvironment.getApplication(), 2);
		ToastUtil.init();

		// An empty message shows no toast at all.
		ToastUtil.show("");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());

		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.show("已加入书架", Gravity.CENTER, Toast.LENGTH_SHORT);
			}
		});
		worker.start();
		// After join the worker has posted its toast, and idling the main looper shows it there.
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
	}
}
