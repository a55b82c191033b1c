/*
 * Handles the server result of a comment action. A 10003 result state opens the login screen. Any
 * other success takes the comment id from the style item's href, notifies TYPE_COMMENT listeners
 * in FormListenerRegistry with the form stored as the view's tag, and closes the comment popup. A
 * failure only closes the popup.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.content.Intent;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

/**
 * Callback for comment action operations
 */
class CommentActionCallback implements ReaduserdoNdAction.ReadUserDoCallback {
    
    private final Context context;
    private final ProtocolData.PortalItem_Style7 style;
    final MockTabBaseFormView view;

    CommentActionCallback(MockTabBaseFormView view, Context context, ProtocolData.PortalItem_Style7 style) {
        this.view = view;
        this.context = context;
        this.style = style;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
        // Handle successful comment action
        if (response.resultState == 10003) {
            // Login required
            Intent intent = new Intent(this.context, UserLoginActivity.class);
            this.context.startActivity(intent);
        } else {
            // The id starts right after the ten characters of "commentid=" and ends before the
            // last comma; for an href ending in "commentid=42,7" the id is "42".
            int start = this.style.href.indexOf("commentid=") + 10;
            int end = this.style.href.lastIndexOf(",");
            String commentId = this.style.href.substring(start, end);
            
            FormListenerRegistry.notifyListeners(
                    FormListenerRegistry.TYPE_COMMENT,
                    (ProtocolData.PortalForm)this.view.getTag(),
                    commentId
            );
            
            StyleCommentFormView.dismissPopup();
        }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response) {
        // Handle failed comment action
        StyleCommentFormView.dismissPopup();
    }
}
