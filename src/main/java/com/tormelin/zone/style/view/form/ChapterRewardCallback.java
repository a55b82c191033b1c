/*
 * Receives a CallbackRegistry bundle for one chapter row. When the bundle's command_id matches
 * that row's chapter ID, it passes the bundle's up_count and reward_coin values to updateCounts on
 * the parent listener's view.
 */
package com.tormelin.zone.style.view.form;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Callback for chapter reward operations
 */
class ChapterRewardCallback implements CallbackRegistry.Callback {
    
    private final ProtocolData.PortalItem_Style4 chapterItem;
    private final View itemView;
    final ChapterClickListener parent;

    ChapterRewardCallback(ChapterClickListener parent, ProtocolData.PortalItem_Style4 chapterItem, View itemView) {
        this.parent = parent;
        this.chapterItem = chapterItem;
        this.itemView = itemView;
    }

    /**
     * Delegates to handleReward and returns its Boolean result as the callback's Object result.
     */
    @Override
    public Object onCallback(Bundle bundle) {
        // Handle chapter reward completion
        return handleReward(bundle);
    }
    
    /**
     * Handle chapter reward completion
     * @param bundle Callback bundle
     * @return Result object
     */
    public Boolean handleReward(Bundle bundle) {
        if (bundle != null) {
            String chapterId = bundle.getString("command_id");
            if (!TextUtils.isEmpty(chapterId)) {
                // Matching the ID keeps bundles meant for another chapter from changing this row.
                if (chapterId.equals(this.chapterItem.chapterID)) {
                    // Missing keys default to -1, so updateCounts receives -1 for any count the
                    // bundle did not carry.
                    int upCount = bundle.getInt("up_count", -1);
                    int rewardCoin = bundle.getInt("reward_coin", -1);
                    this.parent.view.updateCounts(this.chapterItem, this.itemView, upCount, rewardCoin);
                }
            }
        }
        // Always returns false, whether or not the counts were updated.
        return false;
    }
}
