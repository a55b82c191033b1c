/*
 * Normalizes and decodes the target URL and adds device parameters. It then loads the URL in the
 * given WebView when the host is a ShowInfoBrowserActivity, or opens it through
 * AppHelper.openHomeWithUrl otherwise.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.StringUtil;
import com.tormelin.common.UrlCodec;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.ShowInfoBrowserActivity;

/**
 * ndaction:visit?url=...
 * <p>
 * 如果是ShowInfoBrowserActivity的话，在当前WebView里打开，否则就直接在掌上书城里打开
 * </p>
 */
public class VisitNdAction extends NdAction {
    public VisitNdAction() {
    }

    @Override
    protected int execute(WebView view, NdAction.Entity action, ActionHandler session) {
        super.execute(view, action, session);

        String target = action.getUrl();

        target = StringUtil.normalize(target);
        // An empty target skips decoding and device parameters but is still loaded or opened as it
        // is.
        if (!TextUtils.isEmpty(target)) {
            target = UrlCodec.decodeParam(target);
            target = (AppHelper.appendDeviceParams(target));
        }

        if (view != null && this.getActivity() instanceof ShowInfoBrowserActivity) {
            view.loadUrl(target);
        } else {
            AppHelper.openHomeWithUrl(getActivity(), target);
        }
        return 0;
    }

    @Override
    public String getActionName() {
        return "visit";
    }
}
