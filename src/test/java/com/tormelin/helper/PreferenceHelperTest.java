package com.tormelin.helper;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On a Taiwan device the app shows its texts in Traditional Chinese.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

	@Test
	public void convertsToTraditionalChinese() {
		PreferenceHelper helper = new PreferenceHelper();
		// Latin letters and spaces pass through unchanged; only the Chinese characters are
		// converted.
		assertEquals("書架 abc", helper.convert("书架 abc"));
		StringBuffer text = new StringBuffer("阅读");
		// encode works on the buffer in place, so the result is read back from the same
		// StringBuffer.
		helper.encode(text);
		assertEquals("閱讀", text.toString());
	}
}
