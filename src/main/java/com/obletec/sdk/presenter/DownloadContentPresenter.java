/*
 * Handles a download-content request. Before sending, onPrepare hands the download listener to the
 * DownloadContentRequest. On a reply with code 0, the cached JSON is parsed into a DownloadInfo,
 * and its transaction id, URL, size and MIME type go into the bundle. When the original result
 * carries download data with a non-zero chapter index, a DownloadThread starts in mode 2 for that
 * content. The handler receives a message with what 20 even when parsing fails.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.httpservice.common.DownloadConstants.DownloadListener;
import com.obletec.sdk.parser.DownloadThread;
import com.obletec.sdk.storage.DownloadInfo;
import com.obletec.sdk.parser2.DownloadInfoParser;
import com.obletec.sdk.request.DownloadContentRequest;

import org.json.JSONException;

public class DownloadContentPresenter extends BasePresenter {

	protected final String tag = "DownloadContentPresenter";
    
	/**
	 * Handed to the request in onPrepare and not read anywhere else in this class.
	 */
	private DownloadListener downloadListener;

	public DownloadContentPresenter(Context context, Handler handler,
			final DownloadListener downloadListener) {
		super(context, handler);
		this.downloadListener = downloadListener;
	}

	@Override
	public void handleResult(String resultCode, Bundle result) {
		Message msg = Message.obtain();
        int code = -1;
        if (!TextUtils.isEmpty(resultCode)) {
            try {
                code = Integer.parseInt(resultCode);
            } catch (NumberFormatException e) {}
        }
        Bundle data = (result == null ? new Bundle() : (Bundle) result
                .clone());
        data.putInt("resultCode", code);
        
        // The body comes from the cache file named after the current request.
        responseText = this.readCachedResponse(); 
        
        if (!TextUtils.isEmpty(responseText)) {
            switch (code) {
                case 0:
                    DownloadInfo downloadResult = null;
                    try {
                        // Keys are added one at a time, so if a later call throws, the keys
                        // already put remain in the bundle.
                        downloadResult = new DownloadInfoParser(responseText).parseDownloadInfo();
                        data.putString("transactionId", downloadResult.getTransactionId());
                        data.putString("downloadUrl", downloadResult.getUrl());
                        data.putLong("size", downloadResult.getSize());
                        data.putString("mimeType", downloadResult.getMimeType());
                        downloadResult.getTicketUrl();
                        // downloadData is read from the original result; data holds the same entry
                        // because it is a clone.
                        if (result != null) {
                            com.obletec.sdk.download.model.DownloadInfo dInfo = null;
                            dInfo = (com.obletec.sdk.download.model.DownloadInfo) result.getSerializable("downloadData");
                            // A chapter index of 0 skips both the extra keys and the download
                            // thread.
                            if (dInfo != null
                                    && dInfo.chapterIndex != 0) {
                                data.putString("contentId", dInfo.contentId);
                                data.putString("chapterId", dInfo.contentId);
                                // String.valueOf turns a null url into the text "null" instead of
                                // passing null.
                                startDownloadTask(dInfo.contentId,dInfo.bookId,String.valueOf(dInfo.url));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
		msg.setData(data);
		msg.what = 20;
		handler.sendMessage(msg);
		
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.downloadContent;
	}

	@Override
	protected void onPrepare() {
		// The instanceof check skips setMode when createRequest produced another type or null.
		if (request instanceof DownloadContentRequest) {
			((DownloadContentRequest) request).setMode(this.downloadListener);
		}
	}

	/**
	 * Errors from creating or starting the thread are printed and not rethrown, so handleResult
	 * still posts its message.
	 */
	private void startDownloadTask(String contentId, String bookId,String  downloadUrl) {
		try {

            DownloadThread downloadThread = new DownloadThread(contentId,bookId, downloadUrl,
					2);
			downloadThread.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
