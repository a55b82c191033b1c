package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tormelin.changdulib.util.FileUtil.FileStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start reads its shipped settings: diffCfg.ini line by line (the app's folder, the update check's
 * count), the channel code from mmiap.xml, and the panels from adapt_config.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationInitTest {

	@Test
	public void theStartTakesItsFolderCountersChannelAndPanelsFromTheShippedFiles() {
		// These expected values follow the shipped diffCfg.ini, mmiap.xml and adapt_config.xml.
		// Editing those files means editing these values.
		assertTrue(FileStorage.getRootPath(), FileStorage.getRootPath().endsWith("/Pandread"));
		assertEquals(1, AppConfig.updateCheckCount);
		assertEquals("0000000001", ApplicationInit.deviceId);
		assertEquals(View.VISIBLE, AdaptConfig.getInstance().getPanelVisibility());
	}
}
