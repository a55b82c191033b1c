package com.tormelin.netprotocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a table that begins with the SuperByteNdData header, with the version of its layout.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SuperTable {
	/**
	 * Read at run time, hence the RUNTIME retention.
	 */
	int version();
}
