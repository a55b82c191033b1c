/*
 * Web view with a thin horizontal progress bar that stays at the visible top-left while scrolling
 * and hides when loading is complete.
 */
package com.tormelin.obletec;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.obletec.sdk.ObleTecSDKWebView;

public class ProgressWebView extends ObleTecSDKWebView {

    private ProgressBar progressBar;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moves the bar to the scroll offset so it stays on screen; for example, after scrolling
        // to y=300 the bar sits at y=300.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public ProgressWebView(Context context, AttributeSet attr) {
        super(context, attr);
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // The bar is full width and 5 pixels tall, placed at 0,0.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0));
        addView(progressBar);

        // This chrome client drives the bar, and setting another chrome client replaces it and
        // stops the bar from updating.
        setWebChromeClient(new WebChromeClient());
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; a later load reporting less shows it again before setting
            // the progress.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

}
