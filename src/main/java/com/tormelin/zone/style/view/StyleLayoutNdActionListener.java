/*
 * Passes a read-byte action back into the StyleLayout: the action's url and parameters are loaded
 * together with the request, clearPages and fromHistory values captured at construction.
 */
package com.tormelin.zone.style.view;

import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.ReadBtyeNdAction;

class StyleLayoutNdActionListener implements ReadBtyeNdAction.ReadByteCallback {
    final StyleLayout layout;
    private final StyleLayout.StyleRequest request;
    private final boolean clearPages;
    private final boolean fromHistory;

    StyleLayoutNdActionListener(StyleLayout layout, StyleLayout.StyleRequest request, boolean clearPages, boolean fromHistory) {
        this.layout = layout;
        this.request = request;
        this.clearPages = clearPages;
        this.fromHistory = fromHistory;
    }

    @Override
    public boolean onReadByteAction(int actionId, NdAction.Entity item) {
        if (item != null) {
            layout.loadData(actionId, item.getUrl(), request, item.getParameters(), clearPages, fromHistory);
        }
        // Returns true even when item is null and nothing was loaded.
        return true;
    }
}
