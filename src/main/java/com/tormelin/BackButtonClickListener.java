/*
 * Handles the browser's back button by stepping back through whichever web view is showing, or by
 * closing the browser. Overlays are dismissed first. In the fallback view, going back onto an
 * about:blank entry, or having no history, resets that view to a blank, history-free page and
 * calls setHistoryCleared(false). In the main view, a previous entry that is the post-question
 * comment action closes the browser instead of being revisited. Redirect URLs are skipped by
 * stepping back two entries.
 */
package com.tormelin;

import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import com.fenlevel.pandreader.R;

class BackButtonClickListener implements View.OnClickListener {
    final BaseBrowserActivity activity;

    BackButtonClickListener(BaseBrowserActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back://返回
                activity.dismissOverlays();

                // The fallback view takes precedence while visible. Its history is separate from
                // the main view's.
                if (activity.isFallbackVisible()) {
                    if (activity.fallbackWebView.canGoBack()) {
                        WebBackForwardList h = activity.fallbackWebView.copyBackForwardList();

                        if (h != null) {
                            // previousIndex is the entry that goBack would reach; for example,
                            // current index 3 gives 2. If the range test fails, nothing happens at
                            // all.
                            int previousIndex = h.getCurrentIndex() - 1;
                            if (previousIndex >= 0 && previousIndex < h.getSize()) {
                                WebHistoryItem item = h.getItemAtIndex(previousIndex);
                                // The about:blank entry marks where the fallback view was reset.
                                // Rather than show it, the view is reset again and its history
                                // wiped, and break skips the goBack below.
                                if (item != null && "about:blank".equals(item.getUrl())) {
                                    activity.fallbackWebView.stopLoading();
                                    activity.fallbackWebView.loadUrl("about:blank");
                                    activity.fallbackWebView.clearView();
                                    activity.fallbackWebView.clearHistory();
                                    activity.setHistoryCleared(false);
                                    break;
                                }

                                activity.fallbackWebView.goBack();
                            }
                        }
                    } else {
                        // With no fallback history left, back resets the view to blank in the same
                        // way as above.
                        activity.fallbackWebView.stopLoading();
                        activity.fallbackWebView.loadUrl("about:blank");
                        activity.fallbackWebView.clearView();
                        activity.fallbackWebView.clearHistory();
                        activity.setHistoryCleared(false);
                    }
                } else {
                    if (activity.webView.canGoBack()) {
                        // Only the previous entry's URL is inspected, from a snapshot of the main
                        // view's history.
                        WebBackForwardList h = activity.webView.copyBackForwardList();
                        if (h != null) {
                            int previousIndex = h.getCurrentIndex() - 1;
                            if (previousIndex >= 0 && previousIndex < h.getSize()) {
                                WebHistoryItem item = h.getItemAtIndex(previousIndex);
                                if (item != null) {
                                    String targetUrl = item.getUrl();
                                    // When the page before this one ends with the post-question
                                    // action, the browser closes rather than navigating back to
                                    // it.
                                    if (targetUrl.endsWith("NewResComment.ashx?action=postquestion")) {
                                        activity.closeBrowser();
                                        break;
                                    }
                                }
                            }
                        }

                        // This point is reached when the previous entry is not the post-question
                        // page, or when the history snapshot could not be inspected.
                        if (activity.webView != null) {
                            String currentUrl = activity.webView.getUrl();
                            // Ignored URLs, or no remaining history, close the browser; otherwise
                            // back steps one entry, and over a redirect URL two.
                            if (!activity.isIgnoredUrl(currentUrl) && activity.webView.canGoBack()) {
                                if (activity.isRedirectUrl(currentUrl)) {
                                    activity.webView.goBackOrForward(-2);
                                } else {
                                    activity.webView.goBack();
                                }
                            } else {
                                activity.closeBrowser();
                            }
                        }
                    } else {
                        // With no main-view history, back closes the browser.
                        activity.closeBrowser();
                    }
                }
                break;
            default:
                break;
        }
    }
}
