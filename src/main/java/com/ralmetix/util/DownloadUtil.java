package com.ralmetix.util;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads a resource of the pay screens to a file.
 */
public class DownloadUtil {

	/**
	 * false when the server doesn't answer 200 or the transfer breaks off; nothing is left at the path then
	 */
	public static boolean download(String url, String path) {
		File file = new File(path);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts in milliseconds: 15 s to connect, 30 s between reads.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = connection.getInputStream();
			try {
				// REPLACE_EXISTING overwrites an older file; without it the copy fails when the
				// path exists.
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a half-written file so no partial download stays at the path.
			file.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
