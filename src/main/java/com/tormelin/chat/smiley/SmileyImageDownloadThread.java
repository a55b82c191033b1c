package com.tormelin.chat.smiley;

import com.tormelin.AppConfig;
import com.tormelin.browser.compressfile.ZipArchive;
import com.tormelin.download.Downloader;
import com.tormelin.download.DownloaderFactory;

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
		String fileName = path + "smiley_image.zip";

		int ret = DownloaderFactory.create(Downloader.RequestMethod.get)
				.download(AppConfig.SMILEY_PACKAGE, fileName, true, -1).getResultCode();

		if (ret == 0) {

			ZipArchive zipFile = new ZipArchive(fileName);

			try {
				zipFile.extract("smiley_image");

				List<SmileyInfo> smileyInfos = helper.loadSmileyInfos();
				helper.smileyList.addAll(smileyInfos);

				for (SmileyInfo smiley : smileyInfos) {
					helper.smileyMap.put(smiley.code, smiley);
				}

				helper.notifySmileyChanged();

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
