/*
 * Accepts only files whose absolute path ends with the given name followed by ".xml.bck", which
 * restoreCatalogBackup uses to find catalog backups.
 */
package com.tormelin.zone.novelzone;

import java.io.File;
import java.io.FileFilter;

class BackupFileFilter implements FileFilter {
	private final String name;

    BackupFileFilter(String name) {
		this.name = name;
	}

    @Override
    public boolean accept(File pathname) {
        return pathname.getAbsolutePath().endsWith(name + ".xml.bck");
    }
}
