/*
 * Applies the server reply to a comment post on a detail page. If the first returned item is a
 * PortalItem_Style9_Child, the whole page is reloaded. Otherwise, a one-form reply raises the new
 * count and may raise the comment count. A two-form reply takes the record count from the second
 * form and puts the first in place of the page's hero form. In both cases, a lone placeholder item
 * in a previously empty comment form is removed once the new record count is positive, and the
 * adapter is refreshed.
 */
package com.tormelin.zone.style;

import com.tormelin.helper.format.NumberFormatter;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9_Child;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.view.StyleLayout;

import java.util.ArrayList;

class FormReloadCallback implements ReaduserdoNdAction.ReadUserDoCallback {
        final StyleActivity activity;

        FormReloadCallback(StyleActivity activity) {
            this.activity=activity;
        }

        @Override
        public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
			if (null == response || response.formList == null || response.formList.isEmpty())
				return;
			PortalForm form = response.formList.get(0);
			boolean isSucc = form.dataItemList != null
					&& !form.dataItemList.isEmpty()
					&& form.dataItemList.get(0) instanceof PortalItem_Style9_Child;
			if (isSucc) {
				activity.getStyleLayout().reloadPage(false, true);
			} else {
				long oldRecordCount = -1L;
				long newRcoreCount = -1L;
				PortalItem_BaseStyle style = null;
				PortalForm oldForm = null;
				try {
					// The page's comment form, whose data its StyleCommentFormView shows.
					Object build = null;
					// Later matches overwrite earlier ones, so the last COMMENT-style form on the
					// page is the one examined.
					for (PortalForm pageForm : activity.getStyleLayout().getResponse().formList) {
						if (pageForm.style == FormStyle.COMMENT.value) {
							build = pageForm;
						}
					}
					if (null != build && build instanceof PortalForm) {
						oldForm = (PortalForm) build;
						oldRecordCount = oldForm.recordCount;

						// A comment form with zero records and exactly one item keeps that item in
						// style, to be removed below once comments exist.
						if (oldRecordCount == 0 && oldForm.dataItemList != null && oldForm.dataItemList.size() == 1) {
							style = oldForm.dataItemList.get(0);
						}
					}
				} catch (Exception e) {
					// Any exception while scanning leaves oldRecordCount at -1, which rules out
					// the placeholder removal below.
					e.printStackTrace();
				}
				int size = response.formList.size();
				if (size == 1) {
					PortalForm formNew = response.formList.get(0);
					activity.increaseNewCount();
					// newRcoreCount is still -1 at this point, so the single returned form's
					// record count is taken.
					if (newRcoreCount == -1L) {
						newRcoreCount = formNew.recordCount;
					}
					// Casts the first item to PortalItem_Style9. Any other item type, or no
					// item, skips the comment count update.
					if (formNew.dataItemList != null && !formNew.dataItemList.isEmpty()
							&& formNew.dataItemList.get(0) instanceof PortalItem_Style9
							&& NumberFormatter.toBool(
							((PortalItem_Style9) formNew.dataItemList.get(0)).isCommentDetail)) {
						// The comment count rises only for a first item that is a
						// PortalItem_Style9 whose isCommentDetail reads as true.
						int commentCount = activity.getCommentCount() + 1;
						activity.setCommentCount(commentCount);
						StyleLayout layout = activity.getStyleLayout();
						if ((commentCount - 1) % 20 != 0 && layout.getFormItemCount() % 20 != 0) {
							layout.getFormItemCount();
						}
					}

					if (activity.getStyleLayout() != null) {
						activity.styleLayout.refreshAdapter();
					}
				} else if (size == 2) {
					// In a two-form reply, the record count comes from the second form while the
					// first form is the replacement.
					if (newRcoreCount == -1L)
						newRcoreCount = response.formList.get(1).recordCount;

					PortalForm formNew = response.formList.get(0);
					StyleLayout pageStyle = activity.getStyleLayout();
					ArrayList<PortalForm> formList = pageStyle.getResponse().formList;

					// Scanning from the end replaces the last DETAIL_HERO form. If there is none,
					// the list is left unchanged but the adapter is still refreshed.
					for (int i = formList.size() - 1; i >= 0; i--) {
						if (formList.get(i).style == FormStyle.DETAIL_HERO.value) {
							formList.set(i, formNew);
							break;
						}
					}
					pageStyle.refreshAdapter();
				}

				// For example, an old count of 0 and a new count of 3 remove the placeholder. A
				// reply with neither one nor two forms leaves newRcoreCount at -1, so nothing is
				// removed.
				if (oldRecordCount == 0 && newRcoreCount > 0) {
					if (oldForm != null && oldForm.dataItemList != null && style != null)
						oldForm.dataItemList.remove(style);
				}
				activity.styleLayout.refreshAdapter();
			}
		}

        @Override
        public void onReadUserDoFail(ProtocolData.Response_7001 response) {
        }
    }
