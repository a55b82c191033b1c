package com.tormelin.helper;

import com.tormelin.AdaptConfig;

/**
 * Optional parts of the reader: the extra guide page ("last read"), which the channel's
 * adapt_config.xml can turn off with {@code <wizard enabled="false"/>}; and the callbacks of
 * opening a chapter inside a RAR archive.
 */
public final class ReaderFeature {

	private ReaderFeature() {
	}

	/** @return whether the guide's extra page is on */
	public static boolean isEnabled() {
		return AdaptConfig.getInstance().isWizardEnabled();
	}

	/** Told how opening an archive entry goes; each step does nothing unless overridden. */
	public static abstract class Callback {
		public void onStart() {
		}

		public void onComplete() {
		}

		public void onConfirm() {
		}

		public void onCancel() {
		}
	}

	/** Told whether a RAR entry could be opened. */
	public static abstract class RarCallback {
		public abstract void onSuccess();

		public abstract void onFailure();
	}
}
