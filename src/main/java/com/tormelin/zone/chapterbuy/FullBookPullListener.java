/*
 * Load callback that decides what the chapter download menu shows once a Response_10011 arrives;
 * load errors are ignored. With chapter info present, a non-zero full-price flag and skipBuy
 * false, it branches on the full flag. Flag 1 opens the buy-all dialog, flag 2 requests a
 * full-book purchase, and any other value opens the normal menu. Without a full price, or with
 * skipBuy set, the normal menu opens, and with no chapter info nothing happens.
 */
package com.tormelin.zone.chapterbuy;

import android.text.TextUtils;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.download.DownloadData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.fenlevel.pandreader.R;

class FullBookPullListener implements LoadCallback {
    private final boolean skipBuy;
    final ChapterDownloadMenu menu;

    FullBookPullListener(ChapterDownloadMenu chapterDownloadMenu, boolean z) {
        this.menu = chapterDownloadMenu;
        this.skipBuy = z;
    }

    @Override
    public void onError(int i, int i2, NetRequestHandler.RequestOptions options) {
    }

    @Override
    public void onPulled(int i, Object obj, NetRequestHandler.RequestOptions options) {
        // obj is cast without a check, so any object that is not a Response_10011 throws
        // ClassCastException here.
        handleResponse(i, (ProtocolData.Response_10011) obj, options);
    }

    public void handleResponse(int i, ProtocolData.Response_10011 Response_10011, NetRequestHandler.RequestOptions options) {
        boolean isAutoMultiWml;
        // Any non-zero value counts as true, and the result only chooses the mode of the normal
        // menu dialog.
        if (Response_10011.isAutoPandaMulityWML == 0) {
            isAutoMultiWml = false;
        } else {
            isAutoMultiWml = true;
        }

        if (this.menu.chapterInfo != null) {
            if (this.menu.chapterInfo.getFullPriceFlag() != 0 && !this.skipBuy) {
                if (this.menu.chapterInfo.getFullFlag() == 1) {
                    this.menu.showBatchBuyAllDialog();
                } else if (this.menu.chapterInfo.getFullFlag() == 2) {
                    NetWriter netwriter = new NetWriter();
                    netwriter.append("BookId", this.menu.bookId);
                    String url = netwriter.url(20011);
                    ProtocolData.BuyFullBookResponse buyFullBookResponse = this.menu.netTask.request(NetRequestHandler.RequestType.ACT, 7001, url.toString(), ProtocolData.BuyFullBookResponse.class);
                    // A null response toasts a network error and closes the activity. An empty
                    // downloadUrl opens the buy-all dialog instead. Otherwise the returned URL is
                    // queued as a type-9 download aliased by the book id, and the activity closes.
                    if (buyFullBookResponse == null) {
                        ToastUtil.show(R.string.network_error);
                        this.menu.activity.finish();
                    } else if (TextUtils.isEmpty(buyFullBookResponse.downloadUrl)) {
                        this.menu.showBatchBuyAllDialog();
                    } else {
                        DownloadData downloadDataElement = new DownloadData();
                        downloadDataElement.setUrl(buyFullBookResponse.downloadUrl);
                        downloadDataElement.setDisplayName(this.menu.chapterTitle);
                        downloadDataElement.setType(9);
                        downloadDataElement.setAlias(this.menu.bookId);
                        ActionDispatcher.startDownload(this.menu.activity, downloadDataElement);
                        this.menu.activity.finish();
                    }
                } else {
                    this.menu.showMenuDialog(isAutoMultiWml);
                }
            } else {
                this.menu.showMenuDialog(isAutoMultiWml);
            }
        }
    }
}
