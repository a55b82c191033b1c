/*
 * Applies the result of a coin reward request. A non-empty count string replaces the label text
 * and is passed as an integer to notifyCommentOrChapter under the reward_coin key. A null response
 * reloads the whole page instead, and nothing happens at all without a StyleLayout.
 */
package com.tormelin.zone.style.view.form;

import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.view.StyleLayout;

/**
 * Callback for coin reward operations
 */
class RewardCoinCallback implements ReaduserdoNdAction.ReadUserDoCallback {
    
    private final TextView textView;
    final MockTabBaseFormView view;

    RewardCoinCallback(MockTabBaseFormView view, TextView textView) {
        this.view = view;
        this.textView = textView;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
        // Handle successful reward operation
        StyleLayout styleLayout = this.view.getStyleLayout();
        if (styleLayout != null) {
            if (response != null) {
                if (!TextUtils.isEmpty(response.actionNewCountString)) {
                    // An empty count string leaves the label untouched and sends no notification.
                    this.textView.setText(response.actionNewCountString);
                    // The count is parsed before it is passed on, so a count string "15" becomes
                    // 15.
                    this.view.notifyCommentOrChapter(
                            styleLayout,
                            "reward_coin",
                            Integer.parseInt(response.actionNewCountString)
                    );
                }
            } else {
                styleLayout.reloadPage(true, true);
            }
        }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response) {
    }
}
