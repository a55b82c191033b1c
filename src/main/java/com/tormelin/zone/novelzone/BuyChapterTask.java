/*
 * Pays for one chapter of ROChapterActivity's list, then gets its file and tells the owner's
 * loadResultHandler. The entity's title serves as the chapter's relative local path throughout.
 * isReadyToPay checks that path. onPay downloads the chapter from the VIP base URL on a new thread
 * when it is missing, extracts it into owner.cacheFilePath and posts 2 or 1. onResult records the
 * chapter as bought on code 10000, and onError posts the server's text or a plain failure.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.text.TextUtils;

import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentHandler;

/**
 * Buys one paid chapter of the list, then downloads and opens it: the open handler gets 2 when
 * the file is there, 1 when it failed and 3 with the server's message.
 */
class BuyChapterTask extends PaymentHandler {
	final ROChapterActivity owner;
	private final String resId;
	private final Chapter chapter;

	BuyChapterTask(ROChapterActivity owner, Activity activity, PaymentEntity entity, String resId, Chapter chapter) {
		super(activity, entity);
		this.owner = owner;
		this.resId = resId;
		this.chapter = chapter;
	}

	@Override
	public void onPrepare() {
	}

	/** The chapter file is already on disk. */
	@Override
	public boolean isReadyToPay(PaymentEntity entity) {
		// The entity's title is the chapter's relative local path.
		return FileStorage.exists(entity.getTitle());
	}

	@Override
	public void onPay(final PaymentEntity entity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String localFile = entity.getTitle();
				// A file already on disk skips the download, but extraction still runs.
				boolean ok = FileStorage.exists(localFile);
				if (!ok) {
					ResultMessage result = DownloadHelper.create(DownloadUtils.DownloadType.get)
							.downloadFile(owner.downloader.getVipBaseUrl() + chapter.getUrl(),
									FileStorage.resolvePath(localFile), -1);
					ok = result != null && result.getCode() == 0;
				}
				if (ok) {
					// cacheFilePath is written on this worker thread before the message is posted,
					// so the handler sees the extracted path.
					owner.cacheFilePath = ChapterManager.extractChapterFile(FileStorage.resolvePath(localFile),
							chapter.getFileName());
					ok = !TextUtils.isEmpty(owner.cacheFilePath);
				}
				if (owner.loadResultHandler != null) {
					// With no loadResultHandler the outcome is dropped.
					owner.loadResultHandler.sendEmptyMessage(ok ? 2 : 1);
				}
			}
		}).start();
	}

	@Override
	public void onResult(ResultMessage result, PaymentEntity payment) {
		// Only result code 10000 records resId as bought; any other result changes nothing.
		if (result != null && result.getCode() == 10000) {
			owner.addPurchased(resId);
		}
	}

	@Override
	public void onError(ResultMessage result, PaymentEntity entity) {
		if (owner.loadResultHandler == null) {
			return;
		}
		if (result != null && !TextUtils.isEmpty(result.getMessage())) {
			owner.loadResultHandler.sendMessage(owner.loadResultHandler.obtainMessage(3, result.getMessage()));
		} else {
			owner.loadResultHandler.sendEmptyMessage(1);
		}
	}
}
