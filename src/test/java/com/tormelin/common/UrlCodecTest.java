package com.tormelin.common;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Request and browser URLs pass through UrlCodec: a URL keeps its syntax and only its Chinese
 * text and spaces get escaped; action parameters come back decoded.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlCodecTest {

	@Test
	public void encodeEscapesOnlyWhatAUrlMayNotHold() {
		String url = "http://127.0.0.1:8080/api.ashx?actionid=5001&keyword=盗墓 笔记&x=%41";
		String encoded = UrlCodec.encode(url);
		// Only the Chinese text, as UTF-8 bytes, and the space get escaped. The host, query
		// separators and the existing %41 are left as they are.
		assertEquals("http://127.0.0.1:8080/api.ashx?actionid=5001&keyword=%E7%9B%97%E5%A2%93%20%E7%AC%94%E8%AE%B0&x=%41",
				encoded);
		assertEquals(encoded, UrlCodec.encode(url));
	}

	@Test
	public void parametersRoundTrip() {
		String value = "书名 a+b&c=d/é";
		// A parameter holding +, &, = and / survives the encode and decode round trip.
		assertEquals(value, UrlCodec.decodeParam(UrlCodec.encode(value, "UTF-8")));
		// a value that is not well escaped stays as it is
		assertEquals("100%", UrlCodec.decodeParam("100%"));
	}
}
