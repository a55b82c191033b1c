package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.UrlCodec;

/**
 * NdAction：跳转到浏览器打开网页。
 * 
 * @ndaction:tobrowser(type,url) type 为 1 时 url 另经 UrlCodec.decryptParam 处理
 */
public class ToBrowserAction extends NdAction {

    public ToBrowserAction() {

    }

    @Override
    protected int execute(WebView view, NdAction.Entity action, ActionHandler session) {

        int result = -1;
        super.execute(view, action, session);

        if (action == null) {
            return result;
        }

        String actionUrl = action.getUrl();

        if (TextUtils.isEmpty(actionUrl)) {
            return result;
        }
        actionUrl = actionUrl.trim();
        actionUrl = actionUrl.replace("ndaction:tobrowser(", "");
        int len = actionUrl.length();
        actionUrl = actionUrl.substring(0, len - 1);

        int type = 0;
        // For "1,abc" the type is 1, and the rest is decoded here and once more below; for "0,abc"
        // it is decoded only once. A comma at index 0 skips the parse entirely.
        int urlSplitIndex = actionUrl.indexOf(',');
        if (urlSplitIndex > 0) {
            // A non-numeric type before the comma leaves the type at 0 and the whole body as the URL.
            try {
                type = Integer.parseInt(actionUrl.substring(0, urlSplitIndex));
                actionUrl = UrlCodec.decodeParam(actionUrl.substring(urlSplitIndex + 1));
            } catch (NumberFormatException e) {
                type = 0;
            }
        }

        if (type == 1) {
            actionUrl = UrlCodec.decodeParam(actionUrl);
        }

        if (actionUrl.startsWith("www.")) {
            actionUrl = "http://" + actionUrl;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(actionUrl);
        intent.setData(content_url);
        getActivity().startActivity(intent);

        result = 0;
        return result;
    }

    @Override
    public String getActionName() {
        return "tobrowser";
    }
}
