/*
 * Updates a flower-or-egg counter after a read-user-do request. When the new status is 1, it
 * formats the caption and new count into the flower_or_egg string with the numbers highlighted,
 * then updates the click view's state through setViewState. Separately, a response message equal
 * to the monthly-pay success string overwrites the label text. Failures are ignored.
 */
package com.tormelin.zone.style.view.form;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.fenlevel.pandreader.R;

/**
 * Callback for flower count operations
 */
class FlowerCountCallback implements ReaduserdoNdAction.ReadUserDoCallback {
    
    private final TextView textView;
    private final ProtocolData.PortalItem_Style7 style;
    private final View clickView;
    private final View anchor;
    private final boolean flag;
    final MockTabBaseFormView view;

    FlowerCountCallback(MockTabBaseFormView view, TextView textView, ProtocolData.PortalItem_Style7 style, View clickView, View anchor, boolean flag) {
        this.view = view;
        this.textView = textView;
        this.style = style;
        this.clickView = clickView;
        this.anchor = anchor;
        this.flag = flag;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
        // Handle successful flower operation
        if (response != null && 1 == response.actionNewStatus && this.textView != null && this.style != null) {
            // With an empty count string the label text stays as it was, but the view state below
            // is still updated.
            if (!TextUtils.isEmpty(response.actionNewCountString)) {
                // The caption and the new count are passed as the first and second format
                // arguments; for example, a caption "Flowers" and a count "12".
                String content = this.view.getResources().getString(
                        R.string.flower_or_egg, 
                        this.style.caption, 
                        response.actionNewCountString
                );
                this.textView.setText(
                        ViewHelper.highlightNumbers(
                                this.view.getContext(),
                                content
                        )
                );
            }
            // The last argument is always true here, because this branch is entered only when the
            // status is 1.
            this.view.setViewState(
                    this.clickView,
                    this.anchor,
                    this.flag,
                    (1 == response.actionNewStatus)
            );
        }
        // A message equal to the monthly-pay success string replaces the count text; a null
        // message is ignored here.
        if(response != null && this.view.getActivity().getResources().getString(R.string.pay_month_sucess).equals(response.message)){
        	textView.setText(response.message);
        }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001 response) {
    }
}
