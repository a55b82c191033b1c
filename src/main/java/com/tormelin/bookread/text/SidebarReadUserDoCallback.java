/*
 * Updates the sidebar's style list after a read-user action returns. If the first form leads with
 * a PortalItem_Style9_Child, the whole page reloads. Otherwise the number of forms decides what
 * happens. One form is a comment detail, refreshed through the adapter. Two forms are a detail
 * plus comments, and the detail form replaces the last DETAIL_HERO form in the layout's current
 * response before the refresh. A failed action changes nothing.
 */
package com.tormelin.bookread.text;

import com.tormelin.helper.format.NumberFormatter;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9_Child;
import com.tormelin.netprotocol.ProtocolData.Response_7001;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.view.StyleLayout;

import java.util.ArrayList;

class SidebarReadUserDoCallback implements ReaduserdoNdAction.ReadUserDoCallback {
    final SidebarActivity activity;

    SidebarReadUserDoCallback(SidebarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReadUserDoSuccess(Response_7001 response) {
        if (response != null && response.formList != null && !response.formList.isEmpty()) {
            PortalForm portalForm = response.formList.get(0);
            // isSubItem is false for a null or empty item list, so such forms fall through to the
            // form-count branches.
            boolean isSubItem = portalForm.dataItemList != null && !portalForm.dataItemList.isEmpty() &&
                    portalForm.dataItemList.get(0) instanceof PortalItem_Style9_Child;

            if (isSubItem) {
                StyleLayout styleLayout = activity.getStyleLayout();
                styleLayout.reloadPage(false, true);
            } else {
                int formCount = response.formList.size();
                long recordCount = -1;
                PortalItem_BaseStyle style9ChildInfoFrom9 = null;
                PortalForm form = null;

                if (1 == formCount) // 评论详情
                {
                    form = response.formList.get(0);

                    activity.isRefreshPending();
                    if (recordCount == -1) {
                        // recordCount still holds its starting -1 here, so the form's own count is
                        // taken.
                        recordCount = form.recordCount;
                    }

                    // The first item of a single form must be a PortalItem_Style9; any other type
                    // throws ClassCastException.
                    PortalItem_Style9 style9 = (PortalItem_Style9) form.dataItemList.get(0);
                    if (NumberFormatter.toBool(style9.isCommentDetail)) {
                        StyleLayout styleLayout = activity.getStyleLayout();
                        int itemCountDoing = styleLayout.getFormItemCount();
                        int itemCountToGet = 20;
                        if (itemCountDoing % itemCountToGet != 0) {
                            styleLayout.getFormItemCount();
                        }
                    }

                    // 刷新界面
                    if (activity.getStyleLayout() != null) {
                        activity.styleLayout.refreshAdapter();
                    }
                } else if (2 == formCount) //详情和评论
                {
                    // 评论列表
                    form = response.formList.get(1);
                    // recordCount is still -1 at this point, so the count of the comment list
                    // (form 1) is taken.
                    recordCount = -1 == recordCount ? form.recordCount : recordCount;
                    // 详情
                    form = response.formList.get(0);
                    StyleLayout styleLayout = activity.getStyleLayout();
                    // forms.set edits the formList of the response returned by getResponse(),
                    // which must not be null.
                    ArrayList<ProtocolData.PortalForm> forms = styleLayout.getResponse().formList;
                    // Scanning from the end replaces only the last DETAIL_HERO form; if there is
                    // none, the layout is refreshed with its list unchanged.
                    for (int i = forms.size() - 1; i >= 0; i--) {
                        ProtocolData.PortalForm formTmp = forms.get(i);
                        if (formTmp.style == NdDataConst.FormStyle.DETAIL_HERO.value) {
                            forms.set(i, form);
                            break;
                        }
                    }

                    // 刷新界面
                    styleLayout.refreshAdapter();
                }

                if ((recordCount == 0) && recordCount > 0) {
                    // 需要移除，忽略错误
                    if (style9ChildInfoFrom9 != null) {
                        if (form.dataItemList != null && style9ChildInfoFrom9 != null) {
                            form.dataItemList.remove(style9ChildInfoFrom9);
                        }
                    }
                }
            }
        }
    }

    /**
     * A failed action leaves the page as it is.
     */
    @Override
    public void onReadUserDoFail(Response_7001 response) {
    }
}
