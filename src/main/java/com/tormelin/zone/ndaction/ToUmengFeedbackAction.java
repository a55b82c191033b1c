/*
 * Starts CustomActivity for an ndaction:toumengfeedback() link, returning 0, or -1 when the action
 * is null.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.CustomActivity;

/**
 * 打开 CustomActivity
 * 
 * @ndaction:toumengfeedback()
 */
public class ToUmengFeedbackAction extends NdAction {
    @Override
    protected int execute(WebView view, NdAction.Entity action, ActionHandler session) {

        int result = -1;
        super.execute(view, action, session);

        // The base execute runs before this null check, so it also receives the null action.
        if (action == null) {
            return result;
        }
        
        Intent intent = new Intent();
        intent.setClass(getActivity(), CustomActivity.class);
        getActivity().startActivity(intent);
        result = 0;
        return result;
    }

    @Override
    public String getActionName() {
        return "toumengfeedback";
    }
}
