/*
 * Fetches a book chapter's file for reading, and buys the chapter first when it is charged.
 * buyChapterById finds the chapter by index and passes it to downloadChapter. Under a per-instance
 * lock, downloadChapter returns a non-empty extracted file if one is already stored, downloads
 * free chapters directly, and otherwise calls buyAndDownload. That method sends purchase request
 * 20002. Depending on the result code it downloads and extracts the returned file, reports a login
 * or recharge-dialog state, or falls back to downloadFromUrl and downloadDirect. Each outcome is
 * reported through a ChapterDownloadInfo whose type is one of the STATE constants.
 */
package com.tormelin.chapter.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.PaymentHandler;
import com.tormelin.payment.PurchaseRecords;
import com.tormelin.zone.chapterbuy.RechargeDialogHelper;
import com.tormelin.zone.novelzone.Chapter;
import com.tormelin.zone.novelzone.ChapterManager;
import com.tormelin.zone.novelzone.NovelChapterLoader;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

public class ChapterBuyer {
    /**
     * Result types stored in ChapterDownloadInfo. Several names share a value: 4, 10 and 15 each
     * appear twice. For example, a type of 15 matches both STATE_CONFIRM_DIALOG and
     * STATE_DIALOG_SHOWN.
     */
    public static final int STATE_PAY_PROMPT = 1;
    public static final int STATE_PAY_CONFIRMED = 2;
    public static final int STATE_PAY_DIRECT = 3;
    public static final int STATE_PAY_OPTIONAL = 4;
    public static final int STATE_DOWNLOADED = 6;
    public static final int STATE_NO_CHAPTER = 7;
    public static final int STATE_DOWNLOAD_FAILED = 8;
    public static final int STATE_LOCKED = 9;
    public static final int STATE_CONFIRM_DIALOG = 15;
    public static final int STATE_BUY_FAILED = 10;
    public static final int STATE_PROCESSING = 11;
    public static final int STATE_FILE_MISSING = 12;
    public static final int STATE_NOT_LOGGED_IN = 13;
    public static final int STATE_INTERRUPTED = 14;
    public static final int STATE_DIALOG_SHOWN = 15;
    public static final int STATE_ERROR = 16;
    public static final int STATE_FREE = 4;
    public static final int STATE_PAY_ERROR = 10;
    private int channelId;
    /**
     * Zero-length array used only as the monitor in downloadChapter, so one instance runs one
     * chapter download at a time.
     */
    private byte[] lock = new byte[0];
    private Activity activity;
    /**
     * Bought chapter ids, loaded lazily and kept for the life of this instance. The cache is not
     * keyed by book, so later calls get the set loaded for the first bookId asked about.
     * Successful purchases add ids to it.
     */
    private Set<String> boughtChapters;

    public ChapterBuyer(Activity activity, int channelId) {
        this.activity = activity;
        this.channelId = channelId;
    }

    /**
     * Loads from PurchaseRecords only while the cache is null. An exception is logged and leaves
     * the cache null, so the next call tries again.
     */
    private Set<String> loadBoughtChapters(String bookId) {
        if (boughtChapters == null) {
            try {
                boughtChapters = PurchaseRecords.loadBoughtIds(null, bookId, channelId, false);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return boughtChapters;
    }

    /**
     * A chapter counts as bought when the set holds either its chapter id or its resource id. A
     * null chapter, or a set that could not be loaded, gives false.
     */
    public boolean isBought(String bookId, Chapter chapter) {
        Set<String> bougthList = loadBoughtChapters(bookId);
        return (chapter != null && bougthList != null
                && (bougthList.contains(chapter.getChapterId())  || (bougthList.contains(chapter.getResourceId()))));
    }

    public static boolean isLoggedIn() {
        return UserSession.getCurrentUser() != null;
    }

    /**
     * Takes the first chapter whose chapter index equals idx. For example, with indexes 0, 1 and 2
     * and idx 5, it returns STATE_NO_CHAPTER with no chapter set on the info.
     */
    public ChapterDownloadInfo buyChapterById(NovelChapterLoader loader, Chapter[] chapters, int idx, boolean showPaying, DrawableLoader imageCache) {
        Chapter temp = null;
        for (Chapter chapter : chapters) {
            if (chapter.getChapterIndex() != idx) {
                continue;
            }

            temp = chapter;
            break;
        }

        if (temp == null) {
            ChapterDownloadInfo info = new ChapterDownloadInfo();
            info.setType(STATE_NO_CHAPTER);
            return info;
        }

        return downloadChapter(loader, temp, chapters, showPaying, imageCache);
    }

    public ChapterDownloadInfo downloadChapter(NovelChapterLoader loader, Chapter chapter, Chapter[] chapters, boolean showPaying, DrawableLoader imageCache) {
        synchronized (lock) {
            ChapterDownloadInfo info = new ChapterDownloadInfo();
            info.setChapter(chapter);

            // Builds the download target path and the path of the extracted file. For example,
            // book "B", file "c1" and extension ".zip" give filePath "/download/B/c1.zip" and
            // tmpPath "/download/B/c1.txt". A ".gif" file uses one path for both. The replace acts
            // on every ".zip" in the whole path.
            String unzipPath = "/download/" + chapter.getBookName();

            String fileName = chapter.getFileName();
            String filePath = null;
            String tmpPath = null;
            if (!fileName.endsWith(".gif")) {
                filePath = fileName + chapter.getFileExtension();
                filePath = unzipPath + "/" + filePath;
                tmpPath = filePath.replace(".zip", ".txt");
            } else {
                filePath = unzipPath + "/" + fileName;
                tmpPath = filePath;
            }

            String pageCountPath = chapter.getUrl();

            String url = loader.getNormalBaseUrl() + pageCountPath;

            // A zero-length extracted file is deleted and treated as absent, so the chapter is
            // fetched again below. A non-empty file returns at once, without any network call.
            if (FileUtil.FileStorage.exists(tmpPath)) {
                String extractFile = FileUtil.FileStorage.findExistingPath(tmpPath);
                File testFile = new File(extractFile);
                if (testFile.length() < 1) {
                    testFile.delete();
                } else {
                    // sourceUrl receives the local extracted path and filePath the remote URL; the
                    // other successful branches fill them the same way.
                    info.setType(STATE_DOWNLOADED);
                    info.setSourceUrl(extractFile);
                    info.setFilePath(url);

                    return info;
                }
            }

            if (!chapter.isCharged()) {
                ResultMessage message = DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(url, filePath, -1);
                if ((message == null || message.getCode() != 0)) {
                    info.setType(STATE_DOWNLOAD_FAILED);
                } else {
                    // An empty path from extractChapterFile means no readable file was produced.
                    // The downloaded file is then removed and STATE_FILE_MISSING is reported.
                    String savePath = ChapterManager.extractChapterFile(filePath, chapter.getFileName());
                    if (TextUtils.isEmpty(savePath)) {
                        File file = new File(FileUtil.FileStorage.resolvePath(filePath));
                        if (file.exists()) {
                            file.delete();
                        }

                        info.setType(STATE_FILE_MISSING);
                    } else {
                        info.setType(STATE_DOWNLOADED);
                        info.setSourceUrl(savePath);
                        info.setFilePath(url);
                    }
                }
            } else if (AppHelper.matchesAwValue(chapter.getBookId(), chapter.getCatalogId())) {
                info.setType(STATE_DOWNLOAD_FAILED);
            } else {
                info = buyAndDownload(loader, chapter, chapters, filePath, showPaying, imageCache);
            }

            return info;
        }
    }

    private ChapterDownloadInfo buyAndDownload(NovelChapterLoader loader, Chapter chapter, Chapter[] chapters, String filePath, boolean showPaying, DrawableLoader imageCache) {
        ChapterDownloadInfo info = new ChapterDownloadInfo();
        info.setExtraInfo(loader);
        // The checked flag comes from loader.isBookMultiple, and defaults to true when no loader
        // is given.
        info.setChecked((loader != null ? loader.isBookMultiple() : true));
        info.setChapter(chapter);
        info.setChapters(chapters);
        info.setSourceUrl(filePath);
        if (!isLoggedIn()) {
            info.setType(STATE_NOT_LOGGED_IN);
        } else {
            // pageCount carries the amount to charge: 0 for a chapter already bought, otherwise
            // the chapter price.
            if (isBought(chapter.getBookId(), chapter)) {
                info.setPageCount(0);
            } else {
                info.setPageCount(chapter.getPrice());
            }

            // When the purchase hint is enabled, paying display is requested and the chapter is
            // not bought, no request is sent. The info comes back as STATE_PAY_PROMPT, with
            // pending set and a remark built from the loader's buy message format.
            if (AppHelper.shouldShowPurchaseHint() && showPaying && !isBought(chapter.getBookId(), chapter)) {
                String remark = PaymentHandler.fillPlaceholders(loader.getBuyMessageFormat(), chapter.getBuyMessageValue());
                // The pattern "\\s*" strips every whitespace character, so "a b\nc" becomes "abc".
                info.setRemark(remark.replaceAll("\\s*", ""));
                info.setType(STATE_PAY_PROMPT);
                info.pending = true;
            } else {
                try {
                    NetWriter writer = new NetWriter();
                    writer.append("BookId", chapter.getBookId());
                    writer.append("ChapterId", chapter.getChapterId());
                    // The request URL for command 20002 carries the BookId and ChapterId
                    // parameters added above.
                    String url = writer.url(20002);
                    NetRequestHandler helper = new NetRequestHandler(Looper.getMainLooper());
                    ProtocolData.BuyResponse counter = helper.request(NetRequestHandler.RequestType.ACT, 20002, url, ProtocolData.BuyResponse.class);

                    // Code 10000 counts as a successful purchase. The chapter id joins the cached
                    // set before the download, so isBought reports it bought even if the download
                    // then fails.
                    if (counter != null && counter.resultState == 10000) {
                        Set<String> bougthList = loadBoughtChapters(chapter.getBookId());
                        bougthList.add(chapter.getChapterId());

                        String realUrl = counter.downloadUrl;
                        if (!TextUtils.isEmpty(realUrl)) {
                            // Percent-encodes only the last path segment before the extension. For
                            // example, ".../a/my file.zip" becomes ".../a/my%20file.zip", because
                            // URLEncoder gives "my+file" and each "+" then becomes "%20". A
                            // literal "+" is already "%2B" at that point. A URL whose slash is at
                            // index 0 or absent, or whose last dot is not after the last slash, is
                            // used unchanged.
                            int lastSlashPos = realUrl.lastIndexOf("/");
                            int lastDotPos = realUrl.lastIndexOf(".");
                            if (lastSlashPos > 0 && lastDotPos > lastSlashPos) {
                                String fileName = realUrl.substring(lastSlashPos + 1, lastDotPos);
                                fileName = URLEncoder.encode(fileName, "utf-8");
                                fileName = fileName.replace("+", "%20");

                                StringBuilder sb = new StringBuilder(realUrl.substring(0, lastSlashPos + 1));
                                sb.append(fileName).append(realUrl.substring(lastDotPos));
                                realUrl = sb.toString();
                            }

                            // If the download fails, the same URL is tried once more through
                            // downloadDirect, whose outcome becomes the final type.
                            ResultMessage message = DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(realUrl, filePath, -1);
                            if (message == null || message.getCode() != 0) {
                                downloadDirect(realUrl, filePath, info);
                                return info;
                            }

                            String savePath = ChapterManager.extractChapterFile(filePath, chapter.getFileName());
                            if (TextUtils.isEmpty(savePath)) {
                                File file = new File(FileUtil.FileStorage.resolvePath(filePath));
                                if (file.exists()) {
                                    file.delete();
                                }

                                info.setType(STATE_FILE_MISSING);
                                return info;
                            }

                            info.setType(STATE_DOWNLOADED);
                            info.setSourceUrl(savePath);
                            info.setFilePath(realUrl);
                            // The response's errMsg text is passed on through setCoverUrl.
                            info.setCoverUrl(counter.errMsg);
                            return info;
                        }
                    } else if (counter != null && counter.resultState == 10003) {
                        info.setType(STATE_NOT_LOGGED_IN);
                        return info;
                    } else if (counter != null && counter.resultState == 10011) {
                        DialogInterface.OnClickListener cancelListener = new CancelClickListener(this);
                        RechargeDialogHelper.DoneCallback callback = new DialogCancelCallback(this, info);
                        ResultMessage result = new ResultMessage(-12, counter.resultState + "", counter.errMsg);
                        DialogBuilder.Builder builder = RechargeDialogHelper.getInstance().createResultDialog(activity, imageCache, result, cancelListener, callback, false);
                        info.setType(STATE_CONFIRM_DIALOG);
                        info.setDialogListener(builder);
                        return info;
                    } else {
                        // Any other code, including a null response, resends the request through
                        // downloadFromUrl, which sets the final type.
                        downloadFromUrl(url, filePath, info);
                        return info;
                    }
                } catch (Exception e) {
                    // Request, encoding or download errors are logged. They then fall through to
                    // STATE_BUY_FAILED.
                    Logger.e(e);
                }

                // Also reached when code 10000 comes with an empty download URL, even though the
                // id was already added to the bought set.
                info.setType(STATE_BUY_FAILED);
            }
        }

        return info;
    }

    // Sends the purchase request again and downloads the file it returns
    private void downloadFromUrl(String url, String filePath, ChapterDownloadInfo info) {
        Chapter chapter = info.getChapter();
        // The type is set to failed first. Any non-10000 response or empty download URL then
        // leaves STATE_BUY_FAILED, and no login or recharge handling is done here.
        info.setType(STATE_BUY_FAILED);
        NetRequestHandler helper = new NetRequestHandler(Looper.getMainLooper());
        ProtocolData.BuyResponse counter = helper.request(NetRequestHandler.RequestType.ACT, 20002, url, ProtocolData.BuyResponse.class);

        if (counter != null && counter.resultState == 10000) {
            Set<String> bougthList = loadBoughtChapters(chapter.getBookId());
            bougthList.add(chapter.getChapterId());

            String realUrl = counter.downloadUrl;
            if (!TextUtils.isEmpty(realUrl)) {
                int lastSlashPos = realUrl.lastIndexOf("/");
                int lastDotPos = realUrl.lastIndexOf(".");
                // Encodes the last path segment the same way as buyAndDownload, for example "my
                // file" becomes "my%20file".
                if (lastSlashPos > 0 && lastDotPos > lastSlashPos) {
                    String fileName = realUrl.substring(lastSlashPos + 1, lastDotPos);
                    try {
                        fileName = URLEncoder.encode(fileName, "utf-8");
                        fileName = fileName.replace("+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }

                    StringBuilder sb = new StringBuilder(realUrl.substring(0, lastSlashPos + 1));
                    sb.append(fileName).append(realUrl.substring(lastDotPos));
                    realUrl = sb.toString();
                }

                ResultMessage message = DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(realUrl, filePath, -1);
                if (message == null || message.getCode() != 0) {
                    // A failed download gets one more attempt through downloadDirect.
                    downloadDirect(realUrl, filePath, info);
                    return;
                }

                String savePath = ChapterManager.extractChapterFile(filePath, chapter.getFileName());
                if (TextUtils.isEmpty(savePath)) {
                    File file = new File(FileUtil.FileStorage.resolvePath(filePath));
                    if (file.exists()) {
                        file.delete();
                    }

                    info.setType(STATE_FILE_MISSING);
                } else {
                    info.setType(STATE_DOWNLOADED);
                    info.setSourceUrl(savePath);
                    info.setFilePath(realUrl);
                    info.setCoverUrl(counter.errMsg);
                }
            }
        }

    }

    /**
     * Downloads url to filePath and extracts it. A failed download gives STATE_DOWNLOAD_FAILED. A
     * failed extraction deletes the file and gives STATE_FILE_MISSING. Unlike the purchase paths,
     * success sets no cover URL.
     */
    private void downloadDirect(String url, String filePath, ChapterDownloadInfo info) {
        Chapter chapter = info.getChapter();
        ResultMessage message = DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(url, filePath, -1);
        if (message == null || message.getCode() != 0) {
            info.setType(STATE_DOWNLOAD_FAILED);
            return;
        }

        String savePath = ChapterManager.extractChapterFile(filePath, chapter.getFileName());
        if (TextUtils.isEmpty(savePath)) {
            File file = new File(FileUtil.FileStorage.resolvePath(filePath));
            if (file.exists()) {
                file.delete();
            }

            info.setType(STATE_FILE_MISSING);
        } else {
            info.setType(STATE_DOWNLOADED);
            info.setSourceUrl(savePath);
            info.setFilePath(url);
        }
    }

    /**
     * Inflates the pay-chapter layout and puts the tip in its text view with all whitespace
     * removed.
     */
    private static View inflatePayView(Context context, String tip) {
        View frame = View.inflate(context, R.layout.ro_pay_chapter_text, null);
        TextView textView = (TextView) frame.findViewById(R.id.ro_pay_text);
        textView.setText(tip.replaceAll("\\s*", ""));
        return frame;
    }
}
