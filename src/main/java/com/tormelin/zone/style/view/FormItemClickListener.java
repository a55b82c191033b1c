/*
 * Handles a click on one form item. It ignores repeated clicks, then sends the item's action url
 * with merged arguments to the form's style callback, and finally runs an extra listener unless
 * the action was a web address. The FormView supplies the enabled state, the base bundle and the
 * style callback; the item style, the per-item bundle and the target view are fixed at
 * construction.
 */
package com.tormelin.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.helper.format.NumberFormatter;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

class FormItemClickListener implements View.OnClickListener {
    final FormView formView;
    private final ProtocolData.PortalItem_BaseStyle style;
    private final Bundle bundle;
    private final NdDataConst.FormStyle formStyle;
    private final View targetView;
    private final View.OnClickListener listener;

    FormItemClickListener(FormView formView, ProtocolData.PortalItem_BaseStyle style, Bundle bundle, NdDataConst.FormStyle formStyle,
                          View targetView, View.OnClickListener listener) {
        this.formView = formView;
        this.style = style;
        this.bundle = bundle;
        this.formStyle = formStyle;
        this.targetView = targetView;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Everything below runs only if this view was not clicked in the last 1000 ms.
        if (AppHelper.checkState(view.hashCode(), 1000)) {
            // A FormView.ClickTag on the view lets a click through even when the FormView is
            // disabled; the tag is cleared at once, so the override covers one click only.
            boolean clickExtra = false;
            Object value = view.getTag();
            if (value != null && value instanceof FormView.ClickTag) {
                clickExtra = ((FormView.ClickTag) value).forceClick;
                view.setTag(null);
            }

            boolean nativeAction = false;
            if (formView.onStyleClickListener != null && style != null) {
                if (formView.isEnabled() || clickExtra) {
                    // The FormView's bundle is copied first and the per-item bundle is laid over
                    // it, so when both hold the same key the item's value wins.
                    Bundle args = new Bundle(formView.bundle);
                    if (bundle != null) {
                        args.putAll(bundle);
                    }
                    String action = NumberFormatter.getActionUrl(style);
                    formView.onStyleClickListener.onStyleClick(formStyle, action, targetView, args);
                    nativeAction = action.startsWith("www.") || action.startsWith("http:") || action.startsWith("https:");
                }
            }
            if (listener != null && !nativeAction) {
                listener.onClick(view);
            }
        }
    }
}
