/*
 * Forwards a tap on a comment form to the form view's style click listener, passing the COMMENT
 * style, comment id, clicked view and form bundle.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;

class CommentFormClickListener implements View.OnClickListener {
    final StyleCommentFormView formView;
    private final String commentId;

    CommentFormClickListener(StyleCommentFormView formView, String commentId) {
        this.formView = formView;
        this.commentId = commentId;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so a tap does nothing if none is registered then.
        if (formView.onStyleClickListener != null) {
            formView.onStyleClickListener.onStyleClick(NdDataConst.FormStyle.COMMENT, commentId, v, formView.formBundle);
        }
    }
}
