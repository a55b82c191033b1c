/*
 * Handles the result of a chapter fetch on the main thread for message 2, whose bundle carries a
 * resultCode and possibly a ChapterInfo. With result code 2016, the first pending chapter is
 * handed back to the manager: auto-buy tasks re-run the download, and other tasks are posted as
 * message 11. Otherwise the chapter text is written to disk the same way ChapterFileWriteHandler
 * does it. After the write, type-16 entries mark the current task ready with message 1, and
 * message 12 follows any write that opened a stream. A missing ChapterInfo turns the result code
 * into error text sent as message 7.
 */
package com.tormelin.chapter.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.helper.AppHelper;
import com.tormelin.webbook.WebBookManager;
import com.obletec.sdk.model.ChapterInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ChapterSaveHandler extends Handler {

	private final ChapterDownloadManager manager;
	
	ChapterSaveHandler(ChapterDownloadManager manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}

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
			
			int resultCode = b.getInt("resultCode");
			if (resultCode == 2016) {
				ChapterDownloadInfo dl = null;
				// Takes whichever entry the map's iterator yields first; the loop breaks at once,
				// so at most one entry is used.
				for (ChapterDownloadInfo value : manager.chapterMap.values()) {
					dl = value;
					break;
				}
				
				if (dl != null && manager.currentTask != null) {
					// Each break in these branches leaves the whole switch, so no file is written
					// for this message. If neither branch applies, processing falls through to the
					// write path below.
					if (manager.currentTask.isAutoBuy()) {
						manager.download(manager.currentTask);
						break;
					}
					
					if (manager.handler != null) {
						manager.chapterMap.remove(dl.getChapterId());
						manager.currentTask.setDownloadInfo(dl);
						manager.currentTask.setReady(true);
						manager.handler.sendMessage(manager.handler.obtainMessage(11, manager.currentTask));
						break;
					}
				}
			} 
			ChapterInfo chapterInfo = (ChapterInfo) b.getSerializable("chapterInfo");
			String path = "";
			if (chapterInfo != null) {
				String pageContent = WebBookManager.stripHtml(chapterInfo.getPageContent() + "");
				pageContent = pageContent.replace("]]>", "");
				if (manager.chapterMap != null) {
					ChapterDownloadInfo dl = manager.chapterMap.get(chapterInfo.getChapterID());
					if (dl != null) {
						path = dl.getFilePath();
					}
				} else {
					String strChapterName = chapterInfo.getChapterName();
					strChapterName += ".txt";
					path = FileUtil.FileStorage.resolvePath("/download/" + manager.bookName + "/" + strChapterName);
					// Blanks the path when the resolved file would lie outside the book's download
					// folder.
					if (!isWithinFolder(FileUtil.FileStorage.resolvePath("/download/" + manager.bookName), path)) {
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
						f.delete();
						f.createNewFile();
					}
					
					fos = new FileOutputStream(f);
					fos.write(pageContent.getBytes());
					fos.flush();
					fos.close();
					
					if (manager.chapterMap != null) {
						ChapterDownloadInfo dl = manager.chapterMap.get(chapterInfo.getChapterID());
						// The entry is read again before removal because it matters only when its
						// type is 16; the task then takes the same file path that was just
						// written.
						if (dl != null && dl.getType() == 16) {
							if (manager.handler != null && manager.currentTask != null) {
								manager.currentTask.setFilePath(dl.getFilePath());
								manager.currentTask.setReady(true);
								manager.handler.sendMessage(manager.handler.obtainMessage(1, (manager.currentTask)));
							} 
						}
						manager.chapterMap.remove(chapterInfo.getChapterID());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
						
						if (manager.handler != null) {
							manager.handler.sendEmptyMessage(12);
						}
					}
				}
			} else {
				// With no chapter content, the result code is turned into readable text and posted
				// as message 7, but only when a handler and a current task exist.
				if (manager.handler != null && manager.currentTask != null) {
					String text = AppHelper.getCmErrorText(resultCode);
					manager.handler.sendMessage(manager.handler.obtainMessage(7, (text)));
				}
			}
			break;
		}
	}

}
