/*
 * Copies a bundled background image asset to Images/default.jpg under the given storage root on an
 * executor thread, logging any failure instead of throwing.
 */
package com.tormelin.helper.init;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.helper.file.FileBytesReader;

/**
 * copy default.jpg image Runnable
 *
 */
class DefaultImageCopier implements Runnable {
	
	private final String storageRoot;
	
	DefaultImageCopier(String storage) {
		storageRoot = storage;
	}
	
	@Override
	public void run() {
		try {
			FileBytesReader.copyAsset(ApplicationInit.appContext,
					"TextBackImage/13/image.jpg", storageRoot + "/Images/default.jpg");
		} catch (Exception e) {
			Logger.e(e);
		}
	}

}
