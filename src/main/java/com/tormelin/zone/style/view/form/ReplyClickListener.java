/*
 * Starts a reply to a comment child. On click it first registers the parent comment item with
 * StyleCommentFormView, then dispatches the child's reply link through ActionDispatcher, passing
 * the child's user name as the second argument.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;

/**
 * Click listener for reply views
 */
class ReplyClickListener implements View.OnClickListener {
    
    private final ProtocolData.PortalItem_Style9 style;
    private final ProtocolData.PortalItem_Style9_Child child;
    final StyleCommentFormView view;

    ReplyClickListener(StyleCommentFormView view, ProtocolData.PortalItem_Style9 style, ProtocolData.PortalItem_Style9_Child child) {
        this.view = view;
        this.style = style;
        this.child = child;
    }

    @Override
    public void onClick(View v) {
        this.view.registerComment(this.style);
        ActionDispatcher.dispatch(
                (Activity)this.view.getContext(), 
                this.child.replyHref, 
                this.child.userName, 
                null, 
                null
        );
    }
}
