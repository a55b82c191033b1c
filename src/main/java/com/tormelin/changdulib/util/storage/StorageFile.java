package com.tormelin.changdulib.util.storage;

import java.io.File;

/**
 * One storage-relative path placed on the two storages: its path on the primary (default) card
 * and on the secondary (external) card, and which of them it is on or should go to.
 */
public class StorageFile {

	private final String primaryPath;
	private final String secondaryPath;
	private final boolean primary;
	private final boolean available;

	/** @param available whether the chosen card has the room asked for */
	public StorageFile(String primaryPath, String secondaryPath, boolean primary, boolean available) {
		this.primaryPath = primaryPath;
		this.secondaryPath = secondaryPath;
		this.primary = primary;
		this.available = available;
	}

	/** @return whether the file is there or the chosen card has the room asked for */
	public boolean isAvailable() {
		// A file already there needs no room, so it counts even when the card is full.
		return available || exists();
	}

	/** @return the path chosen: where the file is, else where it should be written */
	public String getPath() {
		// The chosen card's path only; the file may be on the other card (see getRealPath).
		return primary ? primaryPath : secondaryPath;
	}

	public boolean exists() {
		// Checks the chosen path only.
		return getPath() != null && new File(getPath()).exists();
	}

	public boolean isPrimary() {
		return primary;
	}

	public String getPrimaryPath() {
		return primaryPath;
	}

	public String getSecondaryPath() {
		return secondaryPath;
	}

	/** @return whether the file is found on one of the cards */
	public boolean hasRealPath() {
		return hasDefault() || hasExternal();
	}

	/** @return the path where the file is found, or null */
	public String getRealPath() {
		// The primary card wins when the file is on both.
		return hasDefault() ? primaryPath : (hasExternal() ? secondaryPath : null);
	}

	public boolean hasDefault() {
		// Checked on the disk at each call, never cached.
		return primaryPath != null && new File(primaryPath).exists();
	}

	public String getDefaultPath() {
		return primaryPath;
	}

	public boolean hasExternal() {
		// Checked on the disk at each call, like hasDefault.
		return secondaryPath != null && new File(secondaryPath).exists();
	}

	public String getExternalPath() {
		return secondaryPath;
	}
}
