/*
 * Handles the confirm button of the buy-whole-book dialog. A logged-out user is sent to the login
 * activity, and a balance below the book's full price opens the menu's listen dialog. Otherwise a
 * full-book purchase request for the menu's book id is sent through the menu's net task. Result
 * state 10000 shows a success toast and hands the returned download URL to ActionDispatcher as a
 * type-9 download aliased by the book id. Any other state toasts the server's error message, and
 * both cases finish the activity.
 */
package com.tormelin.zone.chapterbuy;

import android.content.DialogInterface;
import android.content.Intent;

import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadData;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.fenlevel.pandreader.R;

class BuyAllClickListener implements DialogInterface.OnClickListener {
    final ChapterDownloadMenu menu;

    BuyAllClickListener(ChapterDownloadMenu chapterDownloadMenu) {
        this.menu = chapterDownloadMenu;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (UserSession.isLoggedIn()) {
            // A balance exactly equal to the full price is enough to buy.
            if (UserSession.getCurrentUser().getMoney() >= this.menu.chapterInfo.getFullPrice()) {
                NetWriter netwriter = new NetWriter();
                netwriter.append("BookId", this.menu.bookId);
                String url = netwriter.url(20011);
                ProtocolData.BuyFullBookResponse buyFullBookResponse = this.menu.netTask.request(NetRequestHandler.RequestType.ACT, 7001, url.toString(), ProtocolData.BuyFullBookResponse.class);
                if (buyFullBookResponse != null) {
                    if (buyFullBookResponse.resultState == 10000) {
                        ToastUtil.show(this.menu.activity.getResources().getString(R.string.batch_buy_all_success));
                        DownloadData downloadDataElement = new DownloadData();
                        downloadDataElement.setUrl(buyFullBookResponse.downloadUrl);
                        downloadDataElement.setDisplayName(this.menu.chapterTitle);
                        downloadDataElement.setType(9);
                        downloadDataElement.setAlias(this.menu.bookId);
                        ActionDispatcher.startDownload(this.menu.activity, downloadDataElement);
                    } else {
                        ToastUtil.show(buyFullBookResponse.errMsg);
                    }
                    this.menu.activity.finish();
                    return;
                }
                // Reached only when the request returned null; the activity stays open so the user
                // can retry.
                ToastUtil.show(this.menu.activity.getResources().getString(R.string.batch_buy_all_fail));
            } else {
                this.menu.showListenDialog();
            }
        } else {
            this.menu.activity.startActivity(new Intent(this.menu.activity, UserLoginActivity.class));
        }
    }
}
