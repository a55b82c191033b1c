/*
 * Stores a list item's tab state in the StyleLayout arguments. From the item_position in the
 * bundle it derives three keys through the adapter, and writes the tab index, the tab-index query
 * flag and the sub-tab index under them.
 */
package com.tormelin.zone.style.view;

import android.os.Bundle;

class StyleLayoutStateListener implements SuperStyleView.StateChangeListener {
    final StyleLayout.StyleAdapter adapter;

    StyleLayoutStateListener(StyleLayout.StyleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onStateChanged(Bundle param) {
        if (param != null) {
            // Missing values default to position 0, index 0 and false; a null bundle writes
            // nothing.
            String key = adapter.tabIndexKey(param.getInt("item_position", 0));
            adapter.layout.putIntArg(key, param.getInt("item_tabindex", 0));
            key = adapter.tabIndexQueryKey(param.getInt("item_position", 0));
            adapter.layout.putBooleanArg(key, param.getBoolean("item_tabindex_query", false));
            key = adapter.subTabIndexKey(param.getInt("item_position", 0));
            adapter.layout.putIntArg(key, param.getInt("item_sub_tab_index", 0));
        }
    }
}
