/*
 * Callback that places one form, passed back through a Bundle, into the comment tab. A PortalForm
 * found under "call_back_form_entity" refreshes the host's existing hasten view if there is one.
 * Otherwise the form is built as a new nested form and inserted at the top of the container. A
 * newly built form of DETAIL_HASTEN style becomes the host's hasten view, so later callbacks
 * update it instead of adding another.
 */
package com.tormelin.zone.style.view.form;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.FormView;

import java.io.Serializable;

/**
 * 书评标签页回传表单处理
 */
class CallbackFormLoader implements CallbackRegistry.Callback {
    /**
     * Response handler that created this loader; owner.owner.formView reaches the host view.
     */
    final CommentFormResponseHandler owner;
    private final int tabIndex;
    /**
     * Arguments from the comment tab's response handler, used when building a new form. This is
     * distinct from the Bundle passed to onCallback.
     */
    private final Bundle extras;
    private final LinearLayout container;

    CallbackFormLoader(CommentFormResponseHandler owner, int tabIndex, Bundle extras, LinearLayout container) {
        this.owner = owner;
        this.tabIndex = tabIndex;
        this.extras = extras;
        this.container = container;
    }

    @Override
    public Object onCallback(Bundle extras) {
        return addCallbackForm(extras);
    }

    public Boolean addCallbackForm(Bundle extras) {
        if (null != extras) {
            Serializable value = extras.getSerializable("call_back_form_entity");
            // Anything other than a PortalForm under the key is ignored, and the call still
            // returns true.
            if (null != value && value instanceof ProtocolData.PortalForm) {
                ProtocolData.PortalForm fct = (ProtocolData.PortalForm) value;
                if (null != owner.owner.formView.hastenView) {
                    owner.owner.formView.hastenView.set(fct);
                    owner.owner.formView.hastenView.refresh(true);
                } else if (null != owner.owner.formView.styleViewBuilder) {
                    FormView formView = owner.owner.formView.createNestedForm(tabIndex, fct, this.extras);
                    if (null != formView) {
                        // Index 0 puts the returned form above the forms already in the container.
                        container.addView(formView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        if (formView.getFormStyle() == NdDataConst.FormStyle.DETAIL_HASTEN) {
                            owner.owner.formView.hastenView = (StyleDetailHastenFormView) formView;
                        }
                    }
                }
            }
        }

        return true;
    }
}
