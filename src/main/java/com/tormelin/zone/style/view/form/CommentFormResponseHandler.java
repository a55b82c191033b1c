/*
 * Fills the comment tab from a form-list response. fillForms hides the loading view and drops
 * responses whose flag differs from this tab. It builds one argument Bundle holding the comment
 * type, creates each form through the host's createNestedForm, appends it, and remembers a
 * DETAIL_HASTEN form as the host's hasten view. It then tags the container with a
 * CallbackFormLoader so forms can later be added to the same container. On error it hides the
 * loading view and asks the style layout to show its error state.
 */
package com.tormelin.zone.style.view.form;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler.RequestOptions;
import com.tormelin.helper.NumberParser;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleLayout;

/**
 * 书评标签页响应处理
 */
class CommentFormResponseHandler implements LoadCallback<ProtocolData.Response_8001> {
    final CommentFormRequestCallback owner;
    private final LinearLayout container, loadingView;
    /**
     * Tab index passed as the request's flag. It is compared with options.flag and also handed to
     * createNestedForm.
     */
    private final int requestFlag;
    private final Bundle extras;
    private final NdAction.Entity action;

    CommentFormResponseHandler(CommentFormRequestCallback owner, LinearLayout container, LinearLayout loadingView, int requestFlag, Bundle extras, NdAction.Entity action) {
        this.owner = owner;
        this.container = container;
        this.loadingView = loadingView;
        this.requestFlag = requestFlag;
        this.extras = extras;
        this.action = action;
    }

    @Override
    public void onPulled(int requestType, ProtocolData.Response_8001 response, RequestOptions options) {
        fillForms(requestType, response, options);
    }

    public void fillForms(int requestType, ProtocolData.Response_8001 response, RequestOptions options) {
        // Returns before hiding the loading view if a layout or the host's builder is null.
        if (null == container || null == loadingView || null == owner.formView.styleViewBuilder) {
            return;
        }

        loadingView.setVisibility(View.GONE);
        if (null == options || requestFlag == options.flag) {
            if (null != response && null != response.formList) {
                // One Bundle serves every form in the response. It falls back to a new Bundle when
                // extras is null.
                Bundle args = extras;
                if (null == args) {
                    args = new Bundle();
                }
                if (null != action) {
                    // FrameCommentType comes from the action's "comment_type" parameter, or is
                    // parsed from "0" when there is no action.
                    args.putInt("FrameCommentType", NumberParser.parseInt(action.getParameter("comment_type")));
                } else {
                    args.putInt("FrameCommentType", NumberParser.parseInt("0"));

                }

                int formCount = response.formList.size();
                for (int i = 0; i < formCount; i++) {
                    final ProtocolData.PortalForm form = response.formList.get(i);
                    FormView formView = owner.formView.createNestedForm(requestFlag, form, args);
                    if (null != formView) {
                        container.addView(formView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        // If several forms have this style, the last one appended becomes the
                        // hasten view.
                        if (formView.getFormStyle() == NdDataConst.FormStyle.DETAIL_HASTEN) {
                            owner.formView.hastenView = (StyleDetailHastenFormView) formView;
                        }
                    }
                }
                // The tag is set only when a response with a form list arrived, and it carries the
                // same args used here.
                container.setTag(new CallbackFormLoader(this, requestFlag, args, container));
            }
        }
    }

    @Override
    public void onError(int requestType, int errCode, RequestOptions options) {
        loadingView.setVisibility(View.GONE);
        // Without a style layout, the only effect of the error is the hidden loading view.
        StyleLayout styleLayout = owner.formView.getStyleLayout();
        if (null != styleLayout) {
            styleLayout.showError();
        }
    }
}
