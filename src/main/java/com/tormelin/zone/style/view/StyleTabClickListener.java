/*
 * Handles a tab button tap on a style view by sending the current form's tab action to the style
 * view's click callback. Each tap first has to pass AppHelper.checkState. A non-refresh action
 * first writes change markers into the style view's own bundle. When specify_type is 1, it also
 * caches the tab form's data and flags that form as changed before dispatch.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;

/**
 * Tab点击监听
 */
class StyleTabClickListener implements View.OnClickListener {
    final StyleView styleView;

    StyleTabClickListener(StyleView styleView) {
        this.styleView = styleView;
    }

    @Override
    public void onClick(View v) {
        int specifyType = 0;

        // Keyed by the clicked view's hash code, so each tab view is checked on its own; a
        // rejected tap does nothing.
        if (com.tormelin.helper.AppHelper.checkState(v.hashCode(), 1000)) {
            ProtocolData.PortalForm form = styleView.getCurrentForm();
            // A refresh action is dispatched as-is, skipping the bundle updates below; this branch
            // also requires a click listener to be set.
            if (form != null && styleView.onStyleClickListener != null && com.tormelin.zone.style.ZoneConfigManager.passThroughUrl(form.tabButtonAction).indexOf("ndaction:refresh")
                    == 0) {
                styleView.onStyleClickListener.onStyleClick(NdDataConst.FormStyle.toFormStyle(form.style), form.tabButtonAction, styleView, styleView.bundle);
            } else if (form == null || styleView.onStyleClickListener == null) {
                return;
            } else {
                // Stays -1 when the style view has no bundle; specify_type then stays 0 too, so
                // the tab-specific block is skipped.
                int tabIndex = -1;
                if (null != styleView.bundle) {
                    styleView.bundle.getInt("item_position");
                    tabIndex = styleView.bundle.getInt("item_tabindex");
                    // These writes go into the style view's shared bundle rather than a copy, so
                    // they remain for later dispatches that pass the same bundle.
                    styleView.bundle.putInt("data_chang", 1);
                    styleView.bundle.putString("url_data_chang", form.tabButtonAction);
                    specifyType = styleView.getIntParam("specify_type", 0);
                }
                if (specifyType == 1) {
                    if (styleView.styleData != null && styleView.styleData.forms != null
                            && styleView.styleData.forms.size() > tabIndex) {
                        ProtocolData.PortalForm f = styleView.styleData.forms.get(tabIndex);
                        int rowCol;

                        // Falls back to 4 columns when the form entry at the tab index is null.
                        rowCol = 4;
                        if (f != null) {
                            rowCol = f.rowCol;
                        }

                        FormView fv = styleView.getForm(tabIndex);
                        if (fv != null) {
                            fv.setRowCol(rowCol);
                            Object c = fv.getFormData();
                            // The form data is cached only when it is Serializable, since
                            // putSerializableParam takes a Serializable; otherwise only the
                            // changed flag is set.
                            if (c != null && c instanceof Serializable) {
                                styleView.putSerializableParam("data_cache", (Serializable) c);
                            }
                            fv.setDataChanged(true);
                        }
                    }
                    // These flags are set whenever specify_type is 1, even when the forms list
                    // doesn't cover the tab index or the form view is missing.
                    styleView.putIntParam("data_opt", 1);
                    styleView.putBooleanParam("is_request_layout", true);
                }
                styleView.onStyleClickListener.onStyleClick(NdDataConst.FormStyle.toFormStyle(form.style), form.tabButtonAction, styleView, styleView.bundle);
            }
        }

    }
}
