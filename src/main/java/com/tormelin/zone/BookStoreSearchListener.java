/*
 * Takes a searched keyword and opens the search screen with it stored under "keyword" in the
 * bundle.
 */
package com.tormelin.zone;

import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.zone.ndaction.SearchBookNdAction;
import com.tormelin.zone.search.SearchHelper;

class BookStoreSearchListener implements SearchBookNdAction.SearchKeywordCallback {
    final BookStoreActivity activity;

    BookStoreSearchListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeywordSearched(String keyword) {
        // Null or empty keywords are dropped, so the search screen is not opened.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        final Bundle bundle = new Bundle();
        // When AppConfig.payEnabledFlag is set, the keyword passes through configHolder.convert
        // before it is stored; otherwise it is passed as typed.
        bundle.putString(
                "keyword",
                AppConfig.payEnabledFlag ? ApplicationInit.configHolder
                        .convert(keyword) : keyword);
        SearchHelper.startSearchActivity(activity,
                bundle);
    }
}
