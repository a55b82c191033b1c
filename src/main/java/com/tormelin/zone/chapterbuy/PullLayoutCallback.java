/*
 * Receives the multi-item chapter list response and turns it into the chapter-buy layout. A
 * missing or empty list, or a request error, hides the container and dialog through
 * hideChapterBuyView. A usable list is first stored in ChapterBuyCache, then handed to
 * fillChapterBuyData along with every value captured at construction.
 */
package com.tormelin.zone.chapterbuy;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

/**
 * When the pulled list is non-empty, caches it and fills the layout; otherwise hides the container.
 */
class PullLayoutCallback implements LoadCallback {
    /**
     * These fields are passed unchanged to the ChapterBuyViews calls and never read otherwise.
     */
    private final Activity activity;
    private final LinearLayout linearLayout;
    private final ChapterBuyViews.Padding callback;
    private final int position;
    private final ChapterBuyViews.Padding secondCallback;
    private final int cost;
    private final boolean flag;
    private final DialogBuilder dialog;
    private final View.OnClickListener clickListener;
    private final LinearLayout container;

    PullLayoutCallback(
            Activity activity, LinearLayout linearLayout,
            ChapterBuyViews.Padding callback,
            int position, ChapterBuyViews.Padding secondCallback, int cost, boolean flag,
            DialogBuilder dialog, View.OnClickListener clickListener, LinearLayout container) {
        this.activity = activity;
        this.linearLayout = linearLayout;
        this.callback = callback;
        this.position = position;
        this.secondCallback = secondCallback;
        this.cost = cost;
        this.flag = flag;
        this.dialog = dialog;
        this.clickListener = clickListener;
        this.container = container;
    }

    @Override
    public void onPulled(int id, Object target, NetRequestHandler.RequestOptions options) {
        // Assumes the request was for a Response_10111; any other target type throws
        // ClassCastException here.
        ProtocolData.Response_10111 mulityWMLInfo = (ProtocolData.Response_10111) target;
        renderResponse(id, mulityWMLInfo, options);
    }

    public void renderResponse(int id, ProtocolData.Response_10111 mulityWMLInfo, NetRequestHandler.RequestOptions options) {
        if (mulityWMLInfo == null || mulityWMLInfo.pandaMulityWMLInfoList == null
                || mulityWMLInfo.pandaMulityWMLInfoList.isEmpty()) {
            ChapterBuyViews.hideChapterBuyView(container, dialog);
            return;
        }
        // The response is cached before filling, so it is stored even if drawing it throws.
        ChapterBuyCache.getInstance().putResponse(mulityWMLInfo);
        ChapterBuyViews.fillChapterBuyData(mulityWMLInfo, activity, linearLayout,
                callback, position, secondCallback, cost, flag, dialog, clickListener, container);
    }

    @Override
    public void onError(int id, int errCode, NetRequestHandler.RequestOptions options) {
        // An error shows a toast and hides the views just as an empty list does, and nothing is
        // cached.
        ToastUtil.show(R.string.network_error);
        ChapterBuyViews.hideChapterBuyView(container, dialog);
    }
}
