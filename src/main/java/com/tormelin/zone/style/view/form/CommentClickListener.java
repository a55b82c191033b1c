/*
 * Forwards a click on a comment view to the owning view's style click listener, tagged as the
 * COMMENT form style, along with the stored text and the view's form bundle. When no listener is
 * set, the click does nothing.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;

/**
 * Click listener for comment views
 */
class CommentClickListener implements View.OnClickListener {
    
    private final String text;
    final StyleCommentFormView view;

    CommentClickListener(StyleCommentFormView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        if (this.view.onStyleClickListener != null) {
            this.view.onStyleClickListener.onStyleClick(
                    NdDataConst.FormStyle.COMMENT, 
                    this.text, 
                    v, 
                    this.view.formBundle
            );
        }
    }
}
