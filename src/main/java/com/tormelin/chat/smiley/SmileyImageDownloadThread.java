/*
 * Downloads the smiley archive, unpacks it, and adds the smileys it contains to the shared
 * helper's list and code map. It then notifies the helper's listeners and deletes the archive.
 * Only a result code of 0 leads to unpacking; any other code leaves the helper unchanged.
 */
package com.tormelin.chat.smiley;

import com.tormelin.AppConfig;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;

import java.io.File;
import java.util.List;

class SmileyImageDownloadThread extends Thread {

	SmileyImageDownloadThread(Smileyhelper smileyhelper, String aPackageDir) {

		this.helper = smileyhelper;
		this.path = aPackageDir;
	}

	@Override
	public void run() {

		super.run();
		// The directory prefix is joined to the name without a separator, so it must end with one:
		// "/sdcard/app/" gives "/sdcard/app/smiley_image.zip".
		String fileName = path + "smiley_image.zip";

		int ret = DownloadHelper.create(DownloadUtils.DownloadType.get)
				.downloadFile(AppConfig.smileyZipUrl, fileName, true, -1).getResultCode();

		if (ret == 0) {

			ZipCompressFile zipFile = new ZipCompressFile(fileName);

			try {
				zipFile.extractAll("smiley_image");

				List<SmileyInfo> smileyInfos = helper.loadDownloadedSmileys();
				helper.allSmileys.addAll(smileyInfos);

				for (SmileyInfo smiley : smileyInfos) {
					helper.smileyMap.put(smiley.code, smiley);
				}

				helper.notifySmileyChanged();

				// The archive is deleted only after unpacking and registration have finished; an
				// exception in those steps leaves the zip on disk.
				File file = new File(fileName);

				if (file.isFile()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	final Smileyhelper helper;

	private final String path; // 解压缩包所在目录前缀

}
