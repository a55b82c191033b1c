package com.tormelin.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the native unzip library the book cache calls (.ndl packages are zips): takes one
 * entry out of a zip with java.util.zip. Password-protected zips are not read.
 */
public class ZipJNIInterface {

	public static boolean UnZip(String zipPath, String entryName, String savePath, String password) {
		if (password != null && password.length() > 0) {
			return false;
		}
		try {
			ZipFile zip = new ZipFile(zipPath);
			try {
				ZipEntry entry = zip.getEntry(entryName);
				if (entry == null) {
					return false;
				}
				File save = new File(savePath);
				if (save.getParentFile() != null) {
					save.getParentFile().mkdirs();
				}
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(save);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				return true;
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			return false;
		}
	}
}
