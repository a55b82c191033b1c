/*
 * Decides what happens to a URL from the message web view. A tel: link opens the dialer with that
 * number, and any other URL opens ShowInfoBrowserActivity with the encoded URL. It returns true in
 * every case, including an empty URL, which is swallowed without opening anything.
 */
package com.tormelin.zone.style.view.form;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.UrlCodec;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdAction;

class WinMessageUrlHandler implements NdAction.UrlOverrideListener {
    final WinMessageWebViewClient owner;

    WinMessageUrlHandler(WinMessageWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if (url.startsWith("tel:")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            // Uses the form view's context, reached through the web view client, rather than the
            // WebView's context.
            owner.view.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(owner.view.getContext(), ShowInfoBrowserActivity.class);
            intent.putExtra("code_visit_url", UrlCodec.encode(url));
            owner.view.getContext().startActivity(intent);
        }
        return true;
    }
}
