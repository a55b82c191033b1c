/*
 * Writes a downloaded chapter's text to disk on the main thread when it receives message 2
 * carrying a ChapterInfo under the key chapterInfo. The target path comes from the manager's
 * chapter map entry when that map exists, and otherwise from the book name and chapter name. After
 * a successful write the map entry is dropped. Once an output stream has been opened, the
 * manager's handler gets message 12.
 */
package com.tormelin.chapter.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.webbook.WebBookManager;
import com.obletec.sdk.model.ChapterInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 简单的文件写入类
 * 
 */
class ChapterFileWriteHandler extends Handler {

	private final ChapterDownloadManager.ChapterFileWriter writer;
	
	ChapterFileWriteHandler(ChapterDownloadManager.ChapterFileWriter writer) {
		super(Looper.getMainLooper());
		this.writer = writer;
	}

	/**
	 * Compares canonical paths, so dot-dot parts are resolved first. The trailing separator stops
	 * a sibling such as /download/AB from passing as inside /download/A. Any IOException counts as
	 * outside.
	 */
	private static boolean isWithinFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 2:
			Bundle b = msg.getData();
			ChapterInfo chapterInfo = (ChapterInfo) b.getSerializable("chapterInfo");
			String path = "";
			if (chapterInfo != null) {
				String pageContent = WebBookManager.stripHtml(chapterInfo.getPageContent() + "");
				pageContent = pageContent.replace("]]>", "");
				if (writer.manager.chapterMap != null) {
					ChapterDownloadInfo dl = writer.manager.chapterMap.get(chapterInfo.getChapterID());
					if (dl != null) {
						path = dl.getFilePath();
					}
				} else {
					String strChapterName = chapterInfo.getChapterName();
					strChapterName += ".txt";
					path = FileUtil.FileStorage.resolvePath("/download/" + writer.manager.bookName + "/" + strChapterName);
					// A chapter name such as ../x would resolve outside the book folder, so the
					// path is blanked instead.
					if (!isWithinFolder(FileUtil.FileStorage.resolvePath("/download/" + writer.manager.bookName), path)) {
						path = "";
					}
				}
				//write file
				FileOutputStream fos = null;
				try {
					File f = new File(path);
					if (!f.exists()) {
						File p = f.getParentFile();
						p.mkdirs();
						f.createNewFile();
					} else {
						// An existing file is deleted and recreated, so the new text starts from
						// an empty file.
						f.delete();
						f.createNewFile();
					}
					
					fos = new FileOutputStream(f);
					fos.write(pageContent.getBytes());
					fos.flush();
					fos.close();
					
					if (writer.manager.chapterMap != null) {
						writer.manager.chapterMap.remove(chapterInfo.getChapterID());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
						
						if (writer.manager.handler != null) {
							writer.manager.handler.sendEmptyMessage(12);
						}
					}
				}
			}
			break;
		}
	}
}
