package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.ApplicationInit;
import com.tormelin.common.view.TabGroup;
import com.tormelin.download.DownloadManagerService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangduStartTest {

	@Test
	public void theLauncherOpensTheMainWindowWithItsTabs() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof ApplicationInit);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Changdu.class.getName(), launch.getComponent().getClassName());
		// the host's part: a bound service is the real one
		Intent download = new Intent(app, DownloadManagerService.class);
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(download, download.getComponent(),
				Robolectric.buildService(DownloadManagerService.class, download).create().get().onBind(download));
		Changdu main = Robolectric.buildActivity(Changdu.class, launch).setup().get();
		TabGroup tabs = (TabGroup) main.findViewById(R.id.tab_group);
		assertNotNull(tabs);
		// the splash's start-up work runs in the background, then the tabs are built
		for (int i = 0; i < 100 && tabs.getTabCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		assertEquals(3, tabs.getTabCount());
		assertEquals(main.getString(R.string.label_bookcase), ((TextView) tabs.getTabView(0)).getText().toString());
	}
}
