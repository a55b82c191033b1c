package com.ralmetix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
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
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
