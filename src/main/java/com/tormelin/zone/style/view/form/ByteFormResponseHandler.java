/*
 * Turns a form-list response for one tab into form views appended to a container. When the request
 * completes, onPulled delegates to bindForms, which hides the loading view and checks that the
 * response's flag matches this tab. It then builds each form through the host view's builder,
 * copies the host's settings and listeners onto it, binds it and adds it at full width. On error
 * only the loading view is hidden.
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

/**
 * 回调单个标签页样式处理器
 */
class ByteFormResponseHandler implements LoadCallback<ProtocolData.Response_8001> {
    /**
     * Request callback that created this handler; its formView field is the host whose state is
     * copied onto each new form.
     */
    final ByteFormRequestCallback owner;
    private final LinearLayout container, loadingView;
    private final int tabIndex;
    private final Bundle extras;
    private final NdAction.Entity action;

    ByteFormResponseHandler(ByteFormRequestCallback owner, LinearLayout container, LinearLayout loadingView, int tabIndex, Bundle extras, NdAction.Entity action) {
        this.owner = owner;
        this.container = container;
        this.loadingView = loadingView;
        this.tabIndex = tabIndex;
        this.extras = extras;
        this.action = action;
    }

    @Override
    public void onPulled(int requestType, ProtocolData.Response_8001 response, RequestOptions options) {
        bindForms(requestType, response, options);
    }

    public void bindForms(int requestType, ProtocolData.Response_8001 response, RequestOptions options) {
        // If either layout or the host's builder is null, the method returns before even hiding
        // the loading view.
        if (null == container || null == loadingView || null == owner.formView.styleViewBuilder) {
            return;
        }

        loadingView.setVisibility(View.GONE);
        // options.flag holds the tab index given to RequestOptions. A response for another tab,
        // for example flag 1 while tabIndex is 2, adds nothing, though the loading view is already
        // hidden. Null options count as a match.
        if (null == options || tabIndex == options.flag) {
            if (null != response && null != response.formList) {
                int formCount = response.formList.size();
                for (int i = 0; i < formCount; i++) {
                    final ProtocolData.PortalForm fct = response.formList.get(i);
                    // Every form except the last gets the end-divider flag. With three forms,
                    // indexes 0 and 1 get true and index 2 gets false.
                    boolean showEndDriver = (i != formCount - 1);
                    // The form's style code is converted to a FormStyle so the builder can pick
                    // the view type; a null result skips that form.
                    FormView formView = owner.formView.styleViewBuilder.obtainFormView(owner.formView.getContext(), fct, NdDataConst.FormStyle.toFormStyle(fct.style));
                    if (null != formView) {
                        Bundle args = extras;
                        if (null == args) {
                            args = new Bundle();
                        }
                        // The formtype argument comes from the action's "formtype" parameter
                        // parsed as a number, or is parsed from "0" when there is no action.
                        if(action!=null)
                        {
                            args.putInt("formtype", NumberParser.parseInt(action.getParameter("formtype")));
                        }else
                        {
                            args.putInt("formtype", NumberParser.parseInt("0"));
                        }

                        args.putBoolean("tag_show_end_driver", showEndDriver);
                        // The child inherits the host's paging flag, model code, single-form flag,
                        // builders, pullers and listeners so it behaves as part of the same style
                        // view. Its tab index is this handler's tab, while curTabIndex is the
                        // host's current one.
                        formView.setHasNext(owner.formView.hasNext);
                        formView.setModelCode(owner.formView.modelCode);
                        formView.setOnlyOne(owner.formView.onlyOne);
                        formView.setStyleView(owner.formView.getStyleView());
                        formView.setStyleViewBuilder(owner.formView.styleViewBuilder);
                        formView.setDataPullover(owner.formView.dataPullover);
                        formView.setDrawablePullover(owner.formView.drawablePullover);
                        formView.setStyleDrawableObserver(owner.formView.styleDrawableObserver);
                        formView.setOnStyleClickListener(owner.formView.onStyleClickListener);
                        formView.setOnItemStateChangedListener(owner.formView.onItemStateChangedListener);
                        formView.setOnStyleViewMoreListener(owner.formView.onStyleViewMoreListener);
                        formView.setOnStyleLayoutMoreListener(owner.formView.onStyleLayoutMoreListener);
                        formView.setTabIndex(tabIndex);
                        formView.setCurTabIndex(owner.formView.curTabIndex);
                        // bindData receives args only after formtype and the divider flag are put,
                        // so the form sees both values.
                        formView.bindData(fct, args);
                        container.addView(formView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        }
    }

    @Override
    public void onError(int requestType, int errCode, RequestOptions options) {
        // Only hides the loading view. No error view is shown and the container is left as it was.
        loadingView.setVisibility(View.GONE);
    }
}
