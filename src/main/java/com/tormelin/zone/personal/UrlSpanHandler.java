/*
 * Applies delayed background changes to the range a SimpleUrlSpan recorded, working on the
 * SpannableString that span stored during its last click.
 */
package com.tormelin.zone.personal;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;

class UrlSpanHandler extends Handler {

    final SimpleUrlSpan span;

    UrlSpanHandler(SimpleUrlSpan simpleUrlspan) {
        span = simpleUrlspan;
    }

    @Override
    public void handleMessage(Message message) {
        // Until a click has found a SpannableString, the span holds no text, so messages are
        // ignored.
        if (span.mBackgroundSpand == null)
            return;
        if (message.what == 1) {
            span.mBackgroundSpand.setSpan(new BackgroundColorSpan(Color.RED), span.start, span.end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if(message.what == 2) {
            span.mBackgroundSpand.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), span.start,
                    span.end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }
}
