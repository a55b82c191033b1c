/*
 * Reacts to the result of a read-user-do request made from a like-style button on a
 * MockTabBaseFormView. A 10003 result state opens the login screen, while a new status of 1
 * rebinds the button with the returned count and then broadcasts the action. The broadcast goes
 * two ways: through FormListenerRegistry under TYPE_ACTION with the action id, and through
 * CallbackRegistry keyed by the comment id. Both ids come from the style item's href parameters.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.util.Map;

/**
 * Callback for successful action operations
 */
class ActionSuccessCallback implements ReaduserdoNdAction.ReadUserDoCallback {
    
    private final Context context;
    private final TextView countView;
    private final View clickView;
    private final View anchor;
    private final boolean flagA;
    private final boolean flagB;
    private final ProtocolData.PortalItem_Style7 style;
    final MockTabBaseFormView view;

    ActionSuccessCallback(
            MockTabBaseFormView view, 
            Context context, 
            TextView countView, 
            View clickView, 
            View anchor, 
            boolean flagA, 
            boolean flagB, 
            ProtocolData.PortalItem_Style7 style
    ) {
        this.view = view;
        this.context = context;
        this.countView = countView;
        this.clickView = clickView;
        this.anchor = anchor;
        this.flagA = flagA;
        this.flagB = flagB;
        this.style = style;
    }

    /**
     * Both branches need a non-null response, and the second also needs a count view, so with no
     * count view nothing is rebound or broadcast.
     */
    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
        // Handle successful action
        if (response != null && response.resultState == 10003) {
            // Login required
            Intent intent = new Intent(this.context, UserLoginActivity.class);
            this.context.startActivity(intent);
        } else if (response != null && 1 == response.actionNewStatus && this.countView != null) {
            // The stored views, flags and style are passed on unchanged, together with the
            // server's new count text.
            this.view.bindLikeButton(
                    this.clickView,
                    this.anchor,
                    this.countView,
                    this.flagA,
                    this.flagB,
                    this.style,
                    response.actionNewCountString
            );
            
            // splitParameters turns the href parameters into a map, from which the actionid and
            // commentid values are read as strings.
            Map map = NetWriter.splitParameters(this.style.href);
            String actionId = (String) map.get("actionid");
            
            // No form is passed here, so TYPE_ACTION listeners receive null as the form argument.
            FormListenerRegistry.notifyListeners(
                    FormListenerRegistry.TYPE_ACTION,
                    null,
                    actionId
            );
            
            Bundle bundle = new Bundle();
            String commentId = (String) map.get("commentid");
            // Keeps only the text before the first comma; for a commentid value of "42,7" the key
            // becomes "42".
            commentId = commentId.substring(0, commentId.indexOf(","));
            
            bundle.putString("command_id", commentId);
            bundle.putString("key_action_id", actionId);
            
            // The trimmed comment id serves as both the registry key and the command_id value.
            // ChapterRewardCallback compares command_id with its chapter ID, so key and value must
            // stay equal.
            CallbackRegistry.getInstance().invokeCallback(commentId, bundle);
        }
    }

    /**
     * A failed request leaves the button and its count unchanged.
     */
    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response) {
    }
}
