/*
 * Downloads every chapter of one book from one site on a background thread, reporting progress as
 * it goes. It first finds the site's parsing rules in the decoded site configuration, then
 * requests the full chapter list, writes chapter rows and the chapter count to the database, and
 * walks the list in order. Chapters already on disk only get their path recorded, the others are
 * fetched and saved through the manager. After each chapter it updates progress and notifies
 * listeners; on the last one it also signals the handler and shows a finish toast.
 */
package com.tormelin.webbook;

import android.os.Handler;
import android.text.TextUtils;

import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.common.ToastUtil;
import com.tormelin.database.BookDatabase;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.webbook.pojo.IdData;
import com.tormelin.webbook.pojo.SiteData;
import com.tormelin.webbook.pojo.WebChapter;
import com.tormelin.webbook.pojo.WebChapterList;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

class ChapterSaveThread extends Thread {

    /**
     * Optional; when non-null it receives empty message 0 once the final chapter has been handled.
     */
    private final Handler handler;
    private final String bookId;
    private final String siteId;
    final WebBookManager manager;

    ChapterSaveThread(WebBookManager webBookManager, String sid, String bid, Handler handler) {
        this.manager = webBookManager;
        this.siteId = sid;
        this.bookId = bid;
        this.handler = handler;
    }

    @Override
    public void run() {
        WebBookConfigStore.refreshSiteConfig();
        WebBookConfigStore.getString(WebBookConfigStore.REGRET_KEY);
        IdData sourceData = null;
        try {
            // The stored entry goes through decryptDes, then URL decoding as UTF-8, then parsing;
            // any failure is printed and leaves sourceData null.
            String sourceStr = URLDecoder.decode(WebBookConfigStore.decryptDes(WebBookConfigStore.getString(WebBookConfigStore.REGRET_KEY), "YOUR_DES_KEY"), "utf-8");
            SiteData siteData = manager.parseSiteData(sourceStr);
            List<IdData> dataList = siteData.getSitedatas();
            for (IdData item : dataList) {
                // Only the first entry whose site id equals this thread's siteId is used; null
                // entries are skipped.
                if (item != null && siteId.equals(item.getSiteid())) {
                    sourceData = item;
                    break;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without site rules nothing can be fetched, so progress is reported as 0 of 100 and an
        // error toast is shown.
        if (sourceData == null) {
            manager.updateProgress(siteId, bookId, 0, 100);
            ToastUtil.show(R.string.webbook_all_saving_data_error);
        } else {
            String jsonStr = ApiRequest.requestPagedJson("getchapterlist", "0", "90000", "bookid=" + bookId + "&" + "siteid=" + siteId);
            WebChapterList chapterList = manager.parseChapterList(jsonStr);
            // A null list or null result counts as zero chapters and ends the run with a toast.
            final int size = (null == chapterList || null == chapterList.getResult()) ? 0 : chapterList.getResult().size();
            if (size == 0) {
                manager.updateProgress(siteId, bookId, 0, 100);
                ToastUtil.show(R.string.webbook_load_chapter);
            } else {
                // One record per non-null chapter, built and saved before any content is fetched.
                List<StringBuffer> sqlList = new ArrayList<>();
                for (int i = 0; i < size; ++i) {
                    WebChapter item = chapterList.getResult().get(i);
                    if (null != item) {
                        sqlList.add(BookDatabase.getInstance().buildChapterRecord(siteId, bookId, item.getId(), item.getMainchapterid(), item.getSeri_number(),
                                item.getName(), "", item.getUrl(), item.getSource()));
                    }
                }
                final int tipIndex = size - 1;
                // needInsert is true only when the database holds no chapters yet for this site
                // and book.
                boolean needInsert = BookDatabase.getInstance().getChapterCount(siteId, bookId) == 0;
                BookDatabase.getInstance().saveChapters(sqlList, needInsert);
                BookDatabase.getInstance().updateChapterCount(siteId, bookId, size);

                for (int i = 0; i < size; ++i) {
                    WebChapter webChp = chapterList.getResult().get(i);
                    if (null != webChp) {
                        String filePath = "";
                        // A file at download/bookId/siteId/chapterId.txt, resolved through
                        // FileStorage, marks the chapter as already downloaded.
                        String relativePath = FileUtil.FileStorage.resolvePath("/download" + "/" + bookId + "/" + siteId + "/" + webChp.getId() + ".txt");
                        File flagFile = new File(relativePath);
                        // Files already present are not fetched again; only their path is written
                        // to the chapter row.
                        if (flagFile.isFile()) {
                            filePath = relativePath;
                            BookDatabase.getInstance().updateChapterFilePath(siteId, bookId, webChp.getId(), filePath);
                        } else {
                            String content = HtmlPageParser.fetchPage(webChp.getUrl(), sourceData.getRegexList(), sourceData.getSiteCode(),
                                    sourceData.getReplaceRegex());
                            // An empty fetch result leaves filePath empty and saves nothing for
                            // this chapter.
                            if (!TextUtils.isEmpty(content)) {
                                filePath = manager.saveChapterFile(siteId, bookId, webChp.getId(), webChp.getMainchapterid(), webChp.getSeri_number(), webChp.getName(), content);
                            }
                        }
                        // The manager's progress uses the chapter's serial number, not the loop
                        // index.
                        manager.updateProgress(siteId, bookId, webChp.getSeri_number(), size);
                        // Percent done uses the loop index: with size 250, i = 1 gives 100 / 250 =
                        // 0, bumped to 1 below so only the first chapter reports 0, and i = 125
                        // gives 50.
                        int progress = i * 100 / size;
                        if (i > 0) {
                            if (progress == 0) {
                                progress = 1;
                            }
                        }
                        // The last index reports 100 even though the division stays below it, as
                        // 249 * 100 / 250 = 99.
                        if (i == tipIndex) {
                            progress = 100;
                            if (null != handler) {
                                handler.sendEmptyMessage(0);
                            }
                            ToastUtil.show(R.string.webbook_all_save_finish);
                        }
                        DbWebChapter webInfo = new DbWebChapter();
                        webInfo.filePath = filePath;
                        webInfo.siteId = siteId;
                        webInfo.bookId = bookId;
                        webInfo.webChp = webChp;
                        // The percentage reaches listeners through the chapter's price field.
                        webInfo.webChp.setPrice(progress);
                        manager.notifyChapterChanged(webInfo);
                    }
                }
            }
        }
    }
}
