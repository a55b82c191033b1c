/*
 * Handles the status response for one book position. The status is stored in ChapterBuyCache under
 * bookId and position. applyAutoBuyState then redraws the auto-buy views with the captured
 * layouts, padding callback and both flags. An error shows a toast and hides linearLayout.
 */
package com.tormelin.zone.chapterbuy;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

/**
 * Applies the pulled status to the cache and the views; hides the layout on error.
 */
class StatusPullCallback implements LoadCallback {
    private final String bookId;
    private final int position;
    private final LinearLayout linearLayout;
    private final Activity activity;
    private final LinearLayout contentLayout;
    private final ChapterBuyViews.Padding callback;
    private final boolean flag;
    private final boolean flag2;

    StatusPullCallback(String bookId, int position, LinearLayout linearLayout, Activity activity,
                            LinearLayout contentLayout, ChapterBuyViews.Padding callback, boolean flag, boolean flag2) {
        this.bookId = bookId;
        this.position = position;
        this.linearLayout = linearLayout;
        this.activity = activity;
        this.contentLayout = contentLayout;
        this.callback = callback;
        this.flag = flag;
        this.flag2 = flag2;
    }

    @Override
    public void onPulled(int id, Object target, NetRequestHandler.RequestOptions options) {
        // Any target that is not a Response_10111 throws ClassCastException here.
        ProtocolData.Response_10111 mulityWMLInfo = (ProtocolData.Response_10111) target;
        renderStatus(id, mulityWMLInfo, options);
    }

    public void renderStatus(int id, ProtocolData.Response_10111 mulityWMLInfo, NetRequestHandler.RequestOptions options) {
        // A null response changes nothing: the cache and the views keep their earlier state,
        // unlike onError.
        if (mulityWMLInfo == null) {
            return;
        }
        ChapterBuyCache.getInstance().putStatus(bookId, position, mulityWMLInfo.status);
        ChapterBuyViews.applyAutoBuyState(mulityWMLInfo.status, linearLayout, activity, contentLayout,
                callback, flag, flag2);
    }

    @Override
    public void onError(int id, int errCode, NetRequestHandler.RequestOptions options) {
        ToastUtil.show(R.string.network_error);
        // Only linearLayout is hidden; contentLayout keeps its current state.
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
    }
}
