/*
 * Click handler for a chapter row in StyleWinMixFormView. It marks the row's title in red, records
 * the chapter ID on the view, and registers a ChapterRewardCallback under that ID, so that a later
 * CallbackRegistry invocation with the same key can update the row's counts.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

/**
 * Click listener for chapter view
 */
class ChapterClickListener implements View.OnClickListener {
    
    private final ProtocolData.PortalItem_Style4 chapterItem;
    private final View itemView;
    final StyleWinMixFormView view;

    ChapterClickListener(StyleWinMixFormView view, View itemView, ProtocolData.PortalItem_Style4 chapterItem) {
        this.view = view;
        this.itemView = itemView;
        this.chapterItem = chapterItem;
    }

    @Override
    public void onClick(View v) {
        this.view.setTextRedColor(this.itemView, R.id.title);
        // cacheKey is overwritten on every click, so it holds the most recently clicked chapter.
        this.view.cacheKey = this.chapterItem.chapterID; // Store chapter ID
        CallbackRegistry.getInstance().registerCallback(this.chapterItem.chapterID, new ChapterRewardCallback(this, this.chapterItem, this.itemView));
    }
}
