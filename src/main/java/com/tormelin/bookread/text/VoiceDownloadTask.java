/*
 * Prefetches the start of the audio for the chapter after the current voice chapter. It looks up
 * that chapter by index in the voice book. The work is skipped when the local .mp3 or the .dat
 * temp file already holds at least 200 KB; otherwise a byte range is downloaded into the .dat
 * file. The address comes either from the chapter's own voice URL, with its file-name part
 * URL-encoded, or from a server purchase request for chapters that are paid or blocked by policy.
 * At the end, the downloader's header map is emptied.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.AccessLevelPolicy;
import com.tormelin.zone.novelzone.Chapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 语音下载任务类
 * 负责预先下载下一章节语音文件的开头部分
 */
class VoiceDownloadTask implements Runnable {
    /** 所属的ViewerControlCallback实例 */
    final ViewerControlCallback owner;

    /**
     * 构造函数
     * @param owner ViewerControlCallback实例
     */
    VoiceDownloadTask(ViewerControlCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 获取下一章节的索引
        int next = owner.activity.voiceChapterIndex + 1;
        Chapter[] voiceChapters = owner.activity.voiceBook.getChapters();
        Chapter item = null;

        // 查找下一章节
        for (Chapter voiceChapter : voiceChapters) {
            if (voiceChapter.getChapterIndex() == next) {
                item = voiceChapter;
                break;
            }
        }

        // 如果找到下一章节，开始下载
        if (item != null) {
            // The .mp3 and the .dat share this stem, built from the book name and chapter name
            // under /download/ and resolved through FileStorage.
            String localPath = "/download/" + item.getBookName() + File.separator + item.getChapterName();
            String target = FileStorage.resolvePath(localPath + ".mp3");
            File targetFile = new File(target);

            // 检查是否需要下载
            if (targetFile == null || !targetFile.exists() || targetFile.length() < 200 * 1024) {
                String tempPath = FileStorage.resolvePath(localPath + ".dat");
                File tempFile = new File(tempPath);

                // 临时文件已足够大则不再下载，否则删除后重新下载
                if (tempFile != null && tempFile.exists()) {
                    // A .dat of at least 204800 bytes is kept and the task ends. A smaller one is
                    // deleted so the new download starts from no file.
                    if (tempFile.length() >= 200 * 1024) {
                        return;
                    }
                    tempFile.delete();
                }

                // 只下载文件开头部分
                HashMap<String, Object> headers = new HashMap<String, Object>();
                // Requests the range that starts at byte 0 and ends at byte 204800 inclusive,
                // matching the size threshold used above.
                headers.put("Range", "bytes=0-204800");
                // The headers are set on this task's own request, which makes the downloads below.
                DownloadManager downloader = DownloadHelper.create(DownloadUtils.DownloadType.get);
                downloader.setHeaders(headers);

                // 准备下载
                String file = localPath + ".dat";

                // 检查章节是否自带语音地址
                if (!TextUtils.isEmpty(item.getVoiceUrl())) {
                    String url = item.getVoiceUrl();
                    // URL编码处理
                    int index = url.lastIndexOf("/");
                    int index2 = url.lastIndexOf(".");
                    if (index > 0 && index2 > index) {
                        String fileName = url.substring(index + 1, index2);
                        try {
                            fileName = URLEncoder.encode(fileName, "utf-8");
                            fileName = fileName.replace("+", "%20");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        StringBuilder sb = new StringBuilder(url.substring(0, index + 1));
                        sb.append(fileName);
                        sb.append(url.substring(index2));
                        url = sb.toString();
                    } else {
                        try {
                            url = String.valueOf(owner.activity.voiceBook.getChapterFetcher().getVoiceBase())
                                    + URLEncoder.encode(item.getVoiceUrl(), "utf-8").replace("+", "%20");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // 开始下载
                    if (!TextUtils.isEmpty(url)) {
                        downloader.downloadFile(url, file, -1);
                    }
                } else {
                    // 检查章节是否可以获取语音地址
                    if (!owner.activity.voiceBook.isChapterPaid(item) && !AccessLevelPolicy.isBlockedByPolicy(Integer.valueOf(item.getChapterId()))) {
                        return;
                    }
                    NetWriter netWriter = new NetWriter();
                    netWriter.append("BookId", item.getBookId());
                    netWriter.append("ChapterId", item.getChapterId());
                    String loadUrl = netWriter.url(20002);
                    // The request returns its response directly, so it blocks this worker thread
                    // until it completes.
                    ProtocolData.BuyResponse buyResponse = owner.activity.requestHandler.request(
                            NetRequestHandler.RequestType.ACT, 20002, loadUrl, ProtocolData.BuyResponse.class);
                    // Only a result state of 10000 with a non-empty download URL leads to a
                    // download. That URL's file name is encoded the same way as above, but there
                    // is no fallback to the voice base.
                    if (buyResponse != null && buyResponse.resultState == 10000) {
                        String url = buyResponse.voiceDownloadUrl;
                        if (!TextUtils.isEmpty(url)) {
                            int index = url.lastIndexOf("/");
                            int index2 = url.lastIndexOf(".");
                            if (index > 0 && index2 > index) {
                                String fileName = url.substring(index + 1, index2);
                                try {
                                    fileName = URLEncoder.encode(fileName, "utf-8");
                                    fileName = fileName.replace("+", "%20");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                StringBuilder sb = new StringBuilder(url.substring(0, index + 1));
                                sb.append(fileName);
                                sb.append(url.substring(index2));
                                url = sb.toString();
                            }
                        }
                        // 开始下载
                        if (!TextUtils.isEmpty(url)) {
                            downloader.downloadFile(url, file, -1);
                        }
                    }
                }

                // 清理请求头设置
                headers.clear();
                downloader.setHeaders(headers);
            }
        }
    }
}
