package com.tormelin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Every server address the app holds is built from the one setting that a run points at a
 * server (pandreader.server), so no run calls an address of its own.
 */
public class AppConfigTest {

	@Test
	public void everyAddressLiesUnderTheConfiguredServer() throws Exception {
		int addresses = 0;
		for (Field f : AppConfig.class.getFields()) {
			// Only public static String fields are checked. serverBase is skipped because it is
			// the base that every other address is compared with.
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class && !f.getName().equals("serverBase")) {
				String value = (String) f.get(null);
				if (value != null && value.contains("://")) {
					addresses++;
					assertTrue(f.getName() + " = " + value, value.startsWith(AppConfig.serverBase + "/")
							|| value.equals(AppConfig.serverBase));
				}
			}
		}
		// The floor of 8 keeps the test from passing with nothing checked if the address fields
		// stop being found.
		assertTrue(addresses >= 8);
	}
}
