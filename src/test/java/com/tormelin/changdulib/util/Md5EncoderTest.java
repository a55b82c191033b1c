package com.tormelin.changdulib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Login sends the password encoded; a saved password is told from a typed one by its length
 * (128 or more characters), so the encoding must be that long and the same each time.
 */
public class Md5EncoderTest {

	@Test
	public void encodingIsStableAndLongEnoughToBeToldFromAPassword() {
		String a = Md5Encoder.getInstance().encode("n7=7=7d", "secret");
		// A length of 128 reaches the threshold for a saved password, and the characters are
		// lowercase hex.
		assertEquals(128, a.length());
		assertTrue(a.matches("[0-9a-f]+"));
		assertEquals(a, Md5Encoder.getInstance().encode("n7=7=7d", "secret"));
		// Changing either argument changes the result.
		assertNotEquals(a, Md5Encoder.getInstance().encode("n7=7=7d", "secret2"));
		assertNotEquals(a, Md5Encoder.getInstance().encode("other", "secret"));
	}
}
