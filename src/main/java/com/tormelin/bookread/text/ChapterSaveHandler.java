/*
 * Receives a fetched online chapter in a message, turns its HTML into plain text and writes that
 * text to the current chapter's download file. It then hands the chapter to the activity's load
 * handler so the local copy is shown. Only message code 2 carrying a "chapterInfo" Serializable is
 * acted on, and only while the activity has a current chapter.
 */
package com.tormelin.bookread.text;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tormelin.webbook.WebBookManager;
import com.obletec.sdk.model.ChapterInfo;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存线上章节本地文件
 *
 */
class ChapterSaveHandler extends Handler {

    final TextViewerActivity activity;

    ChapterSaveHandler(TextViewerActivity context) {
        activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The waiting state is cleared for every message before any check, so it ends even when
        // the message is ignored or the save fails.
        activity.hideWaiting();
        if (activity.readerView != null) {
            activity.readerView.setWaiting(false);
        }

        switch (msg.what) {
            case 2:
                Bundle data = msg.getData();
                if (null != data) {
                    ChapterInfo chapterInfo = (ChapterInfo) data.getSerializable("chapterInfo");
                    if (null != chapterInfo && null != activity.currentChapter) {
                        // Appending "" turns a null page content into the text "null" instead of
                        // throwing.
                        String html = chapterInfo.getPageContent() + "";
                        // Tags are removed by WebBookManager.stripHtml, and any leftover "]]>"
                        // markers are removed as well.
                        String textcontent = WebBookManager.stripHtml(html).replace("]]>", "");
                        FileOutputStream outputStream = null;
                        try {
                            File file = new File(activity.currentChapter.getDownloadInfo().getFilePath());
                            // A missing file gets its parent directories first; an existing one is
                            // deleted and recreated, so the new text fully replaces the old
                            // content.
                            if (!file.exists()) {
                                file.getParentFile().mkdirs();
                                file.createNewFile();
                            } else {
                                file.delete();
                                file.createNewFile();
                            }
                            outputStream = new FileOutputStream(file);
                            // getBytes() with no argument encodes with the platform default
                            // charset.
                            outputStream.write(textcontent.getBytes());
                            outputStream.flush();
                            outputStream.close();

                            // Records the requested chapter index as the one now shown before the
                            // load message is posted.
                            activity.shownChapterIndex = activity.chapterIndex;
                            // 加载本地章节
                            activity.currentChapter.setReady(true);
                            activity.currentChapter.setFilePath(activity.currentChapter.getDownloadInfo()
                                    .getFilePath());

                            // Message code 1 with the chapter as obj asks loadHandler to open the
                            // chapter from the file path just set.
                            activity.loadHandler.sendMessage(activity.loadHandler.obtainMessage(1,
                                    activity.currentChapter));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure before the load message shows a short toast, and the
                            // chapter is then neither marked ready nor loaded.
                            Toast toast = Toast.makeText(activity.getApplicationContext(),
                                    R.string.cm_read_toast3, Toast.LENGTH_SHORT);
                            toast.show();
                        } finally {
                            // The stream may already be closed by the try block; closing it again
                            // here covers the paths where writing threw, and any error from that
                            // close is ignored.
                            if (null != outputStream) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    // nothing
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
