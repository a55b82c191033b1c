package com.tormelin.browser.filebrowser;

/**
 * Source of the primary and secondary storage path descriptions.
 */
interface StorageProvider
{
	public StorageLocator.StoragePath getSecondaryStorage();

	public StorageLocator.StoragePath getPrimaryStorage();
}
