package com.tormelin.helper;

/**
 * The hook a class's static block calls when it is loaded (BookCacheHelper, with an empty key).
 * Nothing in the app names a set-up behind a key, so loading the class is all it asks for.
 */
public final class StaticInitializer {

	private StaticInitializer() {
	}

	/** Called from a static block; an empty key asks for nothing beyond the class being loaded. */
	public static void init(String key) {
	}
}
