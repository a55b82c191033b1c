/*
 * Merges the server response to a comment action into the owning comment form and the page. A
 * reply whose first item is a child message reloads the page instead. One returned form is a new
 * comment, added at the end or the start of the form. Two forms mean a new comment form at the
 * start plus a replacement for the page's last detail hero form. Afterwards a placeholder item in
 * a previously empty form is removed and the form refreshed. Failures change nothing.
 */
package com.tormelin.zone.style.view.form;

import com.tormelin.bookread.text.SidebarActivity;
import com.tormelin.helper.format.NumberFormatter;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9_Child;
import com.tormelin.netprotocol.ProtocolData.Response_7001;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleLayout;

import java.util.ArrayList;

class CommentLoadCallback implements ReaduserdoNdAction.ReadUserDoCallback
{
	final StyleCommentFormView owner;
	CommentLoadCallback(StyleCommentFormView formView)
	{
		this.owner = formView;
	}

	@Override
	public void onReadUserDoSuccess(Response_7001 response_7001)
	{
		// A null response or an empty form list is dropped without any change.
		if (response_7001 == null || response_7001.formList == null || response_7001.formList.isEmpty())
		{
			return;
		}
		PortalForm portalForm = response_7001.formList.get(0);
		// A first item of type PortalItem_Style9_Child marks the response as a reply to a comment.
		// Such a reply is not merged here; the page is reloaded.
		boolean isMessage = portalForm.dataItemList != null	&& !portalForm.dataItemList.isEmpty() && (portalForm.dataItemList.get(0) instanceof PortalItem_Style9_Child);
		if (isMessage) {
			StyleLayout styleLayout = owner.getStyleLayout();
			styleLayout.reloadPage(false, true);
		}else {
	   		// Both counts start at -1 as "unknown". loadRecordCount is still -1 when it is first
	   		// checked below, so it takes the returned form's record count.
	   		long recordCount = -1;
	    	long loadRecordCount = -1;
			PortalItem_BaseStyle item9_Child = null;
			Object portalFormObject = owner.getFormData();
	    	PortalForm sourceForm = null;
	    	if (portalFormObject != null && portalFormObject instanceof PortalForm) {
				sourceForm = (PortalForm)portalFormObject;
				recordCount = sourceForm.recordCount;
				// A source form with a record count of 0 but exactly one item holds a placeholder.
				// That item is remembered so it can be removed once real records arrive.
				if (recordCount == 0 && sourceForm.dataItemList != null && sourceForm.dataItemList.size() == 1) {
					item9_Child = sourceForm.dataItemList.get(0);
				}
			}else {
				sourceForm = null;
			}
			
			int count = response_7001.formList.size();
		
			PortalForm targetForm = null;
			if (count == 1) {
				targetForm = (PortalForm)response_7001.formList.get(0);
				
				// Only the hosting activity's type decides which of its methods is told about the
				// new item.
				if (owner.context instanceof StyleActivity) {
					((StyleActivity)owner.context).increaseNewCount();
				}else if(owner.context instanceof SidebarActivity){
					((SidebarActivity)owner.context).isRefreshPending();
				}
				
				if (loadRecordCount == -1) {
					loadRecordCount = targetForm.recordCount;
				}
				
				// The returned form's first item must be a PortalItem_Style9, otherwise the cast
				// throws.
				int isCommentDetail = ((PortalItem_Style9)targetForm.dataItemList.get(0)).isCommentDetail; 
				if (NumberFormatter.toBool(isCommentDetail)) {
					int currentNumber = 0;
					if (owner.context instanceof StyleActivity) {
						currentNumber = ((StyleActivity)owner.context).getCommentCount();
						++currentNumber;
						((StyleActivity)owner.context).setCommentCount(currentNumber);
					}
					
				
					StyleLayout styleLayout = owner.getStyleLayout();
					// The stored comment count is incremented first, so currentNumber-1 is the
					// count before this comment. With 20 before (currentNumber 21), 20 % 20 is 0
					// and the comment is appended. With 25 before and 25 items shown, 25 % 20 is 5
					// and 25-25 is under 20, so it is appended too. Outside a StyleActivity
					// currentNumber stays 0, and (0-1) % 20 is -1 in Java.
					if ((currentNumber-1) % 20 == 0) {
						owner.addForm(targetForm, FormView.InsertOrder.END);
					}else if(styleLayout.getFormItemCount() %20 != 0){
						if (currentNumber-1 - styleLayout.getFormItemCount() < 20) {
							owner.addForm(targetForm, FormView.InsertOrder.END);
						}
					}	
				}else {
					// Comments that are not detail comments go to the top of the form.
					owner.addForm(targetForm, FormView.InsertOrder.FRIST);	
				}
				
			}else if (count == 2) {
				// With two forms, the second holds the new comment and the first replaces the
				// page's hero form.
				targetForm = (PortalForm)response_7001.formList.get(1);
		
				
				if (loadRecordCount == -1) {
					loadRecordCount = targetForm.recordCount;
				}
				
				owner.addForm(targetForm, FormView.InsertOrder.FRIST);
				owner.getStyleView().setNewStyle(false);
				
				// the first form replaces the last hero form of the page
				PortalForm targetForm2 = (PortalForm)response_7001.formList.get(0);
				
	  		   	StyleLayout styleLayout = owner.getStyleLayout();
	 		   	int heroFormIndex = -1;
	    		ArrayList<ProtocolData.PortalForm> datas = styleLayout.getResponse().formList;
	    		// Searching backwards means the last DETAIL_HERO form on the page is replaced.
	    		// With none found, the list is unchanged but the adapter is still refreshed.
	    		for (int i = datas.size() - 1; i >= 0; i--) {
					if (datas.get(i).style == NdDataConst.FormStyle.DETAIL_HERO.value) {
						heroFormIndex = i;
						break;
					}				
				}
	    		
	    		if (heroFormIndex > -1) {
	    			datas.set(heroFormIndex, targetForm2);
	    		}
	    		styleLayout.refreshAdapter();
			}

			// A record count of 0 before and a positive count now means the form was empty. In
			// that case the remembered placeholder item is removed and adjustCount is called with
			// 1.
			if (recordCount == 0 && loadRecordCount > 0) {
				if (sourceForm != null && sourceForm.dataItemList != null && item9_Child != null) {
					sourceForm.dataItemList.remove(item9_Child);
					owner.adjustCount(owner.contentLayout, 1);
				}
			}	
			
			// Runs for every merged response, including list sizes other than 1 or 2, where no
			// form is added.
			owner.refresh(true);
		}
	}

	@Override
	public void onReadUserDoFail(Response_7001 response_7001)
	{
	}
}
