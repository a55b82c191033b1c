/*
 * Runs one chapter split pass in the background. If the source is a zip and the output file does
 * not exist yet, it extracts the named entry. It then parses the output file, deletes this book's
 * stored chapters and inserts the parsed ones inside one transaction. Progress runs from 78 to 96
 * while inserting, then 98 and 100. A cancel or exit flag set by the service stops the loop and
 * skips setTransactionSuccessful. At the end it posts a finish message after a cancel, or reports
 * the request done when neither flag is set.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.book.chapter.ChapterParser;
import com.tormelin.changdulib.io.RandomFile;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

class SplitWorkerThread extends Thread {
    final SmartSplitChapter splitChapter;

    SplitWorkerThread(SmartSplitChapter splitChapter) {
        this.splitChapter = splitChapter;
    }

    @Override
    public void run() {
        try {
            // Clears a cancel left from an earlier run; the service's cancel call sets it again.
            SmartSplitChapter.cancelRequested = false;
            // Extraction runs only for a zip source whose output file is missing, so an existing
            // output file is reused.
            if (!TextUtils.isEmpty(splitChapter.absolutePath) && !StringUtil.isEmpty(splitChapter.outputPath) && !new File(splitChapter.outputPath).exists() && splitChapter.absolutePath.toLowerCase().endsWith(".zip")) {
                ZipCompressFile zcf = new ZipCompressFile(splitChapter.absolutePath);
                try {
                    String chapterFileName = splitChapter.chapterName;
                    zcf.extractByName(chapterFileName, splitChapter.outputPath);
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
            // Without an output path there is nothing to parse, and the run ends with no progress
            // or done notice.
            if (StringUtil.isEmpty(splitChapter.outputPath)) {
                return;
            }
            splitChapter.loadingTask = new RandomFile(splitChapter.outputPath, "r");
            // The chapter count is read before the table is rewritten and passed to
            // updateChapterState afterwards.
            int chapterRow = splitChapter.getChapterCount();
            boolean stopEvent = false;
            // The parser is stored in a static field so the service's cancel, startIdentify and
            // exit calls can reach it.
            SmartSplitChapter.splitListener = new ChapterParser(splitChapter.loadingTask, splitChapter.code);
            SmartSplitChapter.splitListener.setHandler(splitChapter.progressHandler);
            ArrayList<ChapterParser.ChapterInfo> chapterList = SmartSplitChapter.splitListener.parse();
            // A cancel, an exit or a null result skips the database work. An empty list also skips
            // it but leaves stopEvent false.
            if (SmartSplitChapter.cancelRequested || splitChapter.splitStarted || chapterList == null) {
                stopEvent = true;
            }
            if (!stopEvent && (chapterList != null && chapterList.size() > 0)) {
                try {
                    splitChapter.chapterSplitter.beginTransaction();
                    splitChapter.chapterSplitter.deleteChapters(splitChapter.absolutePath);
                    int totalSize = chapterList.size();
                    for (int i = 0; i < totalSize && !stopEvent; i++) {
                        // Stores the chapter's byte offset as a percent of the file length: offset
                        // 250000 in a 1000000-byte file gives 25.
                        int percent = (int) ((((double) chapterList.get(i).offset) / ((double) splitChapter.loadingTask.length())) * 100);
                        splitChapter.chapterSplitter.insertChapter(splitChapter.absolutePath, chapterList.get(i).title, chapterList.get(i).offset, 0, splitChapter.chapterName, percent);
                        stopEvent = SmartSplitChapter.cancelRequested || splitChapter.splitStarted;
                        // Insertion maps onto 78 to 96. With 50 chapters, i = 25 reports 78 +
                        // 25/50 * 18 = 87.
                        splitChapter.updateProgress((int) (78f + ((((float) i) / ((float) totalSize)) * 18f)));
                    }
                    splitChapter.updateProgress(96);
                    if (!stopEvent) {
                        splitChapter.chapterSplitter.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    Logger.e(e);
                } finally {
                    // endTransaction runs even after an exception or a stop.
                    splitChapter.chapterSplitter.endTransaction();
                }
            }
            SmartSplitChapter.splitListener = null;
            if (!SmartSplitChapter.cancelRequested && !splitChapter.splitStarted) {
                splitChapter.updateProgress(98);
            }
            // Called after a cancel or exit too, with stopEvent telling whether the run stopped
            // early.
            splitChapter.updateChapterState(stopEvent, chapterRow);
        } catch (Exception e) {
            Logger.e(e);
            return;
        } catch (OutOfMemoryError e) {
            System.gc();
            return;
        }
        // A cancel posts the finish message and an exit sends nothing. Otherwise progress reaches
        // 100 and the request is reported done.
        if (SmartSplitChapter.cancelRequested) {
            splitChapter.postFinishMessage();
        } else if (!splitChapter.splitStarted) {
            splitChapter.updateProgress(100);
            splitChapter.notifyRequestDone();
        }
    }
}
