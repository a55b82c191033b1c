package com.tormelin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.util.FileUtil.FileStorage;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A book opened as the app opens one from its file browser or shelf (FileBrowserHelper.openFile): the
 * intent of the screen it starts. The storage has room, as a device's has.
 */
public final class FileBrowse {

	private FileBrowse() {
	}

	public static Intent open(File book) {
		ShadowStatFs.registerStats(FileStorage.getRootPath(), 100000, 50000, 50000);
		Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
		FileBrowserHelper.newInstance(browser).openFile(book);
		return shadowOf(browser).getNextStartedActivity();
	}
}
