package com.tormelin.zone.style.view.form;

import android.os.AsyncTask;
import android.view.View;

import com.tormelin.common.view.StriketTextView;
import com.tormelin.zone.style.StyleHelper;

/**
 * Async task for loading strike text
 */
class StrikeTextLoadTask extends AsyncTask<Void, Void, CharSequence> {
    
    private final String text;
    private final StriketTextView textView;
    final StyleWinMixFormView view;

    StrikeTextLoadTask(StyleWinMixFormView view, String text, StriketTextView textView) {
        this.view = view;
        this.text = text;
        this.textView = textView;
    }

    /**
     * Runs off the main thread, so it only builds the text and must not touch the view.
     */
    @Override
    protected CharSequence doInBackground(Void... nothing) {
        // Load strike text
        return buildText(nothing);
    }

    /**
     * Runs on the main thread, where the view can be changed.
     */
    @Override
    protected void onPostExecute(CharSequence text) {
        // Display strike text
        showText(text);
    }
    
    /**
     * Build strike text
     * @param nothing Empty void array
     * @return Strike text as CharSequence
     */
    protected CharSequence buildText(Void... nothing) {
        // Uses the view's drawable loader, coin size and request callbacks as they are when the
        // task runs, not when it was made.
        return StyleHelper.toStrikethroughText(
                this.text,
                view.drawablePullover,
                view.coinSize,
                view.styleDrawableObserver
        );
    }
    
    /**
     * Display strike text
     * @param text Strike text as CharSequence
     */
    protected void showText(CharSequence text) {
        // The view stays hidden until text is set, so any earlier state is replaced only once
        // building finishes.
        this.textView.setText(text);
        this.textView.setVisibility(View.VISIBLE);
    }
}
