/*
 * Answers shareweixin with -1: execute delegates to handleAction with showError false, and
 * handleAction returns -1 without reading its arguments.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

/**
 * 分享到微信
 * 
 * <p>
 * <li>ndaction:shareweixin?
 * </p>
 */
public class WXEntryNdAction extends NdAction {
    public WXEntryNdAction() {
    }

    @Override
    protected int handleAction(NdAction.Entity action, ActionHandler session, boolean showError) {
        return -1;
    }

    @Override
    public String getActionName() {
        return "shareweixin";
    }

    @Override
    protected int execute(WebView view, NdAction.Entity action, ActionHandler session) {
        // Unlike the other actions here, super.execute is not called.
        return handleAction(action, session, false);
    }
}
