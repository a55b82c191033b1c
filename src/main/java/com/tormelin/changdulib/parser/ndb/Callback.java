package com.tormelin.changdulib.parser.ndb;

import android.os.Bundle;

/**
 * Hands a result back to the one who asked for it (a dialog choice, a fetched count, an added
 * bookmark).
 */
public abstract class Callback<T> {

	/** values the caller hands over beside the result, such as the index chosen */
	private final Bundle extras = new Bundle();

	public abstract void onResult(T result);

	/** The work failed; nothing to do unless the caller wants to know. */
	public void onError() {
	}

	/**
	 * A later value for the same key replaces the earlier one.
	 */
	public void putExtra(String key, int value) {
		extras.putInt(key, value);
	}
}
