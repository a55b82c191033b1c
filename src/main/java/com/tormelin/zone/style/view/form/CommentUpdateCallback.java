/*
 * Applies the result of an action on one comment item to the item, the form data and the shown
 * view. A bundle with an action id is a vote toggle: the current user is toggled in the supporter
 * list, and each vote control switches between vote and cancel, moving the up count. Otherwise a
 * reply response adds its child item to the comment and raises the message count. The updated item
 * then replaces the matching item in the form data, and the view tagged with the command id is
 * rebuilt in place.
 */
package com.tormelin.zone.style.view.form;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.helper.format.NumberFormatter;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9_Child;
import com.tormelin.netprotocol.ProtocolData.Response_7001;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class CommentUpdateCallback implements CallbackRegistry.Callback
{
	final StyleCommentFormView owner;
	private final PortalItem_Style9 style;
	CommentUpdateCallback(StyleCommentFormView formView, PortalItem_Style9 style)
	{
		this.owner = formView;
		this.style = style;
	}

	@Override
	public Object onCallback(Bundle arg)
	{
		return applyCommentUpdate(arg);
	}

	/**
	 * Returns false in every case, including a null bundle, which changes nothing.
	 */
	public Boolean applyCommentUpdate(Bundle obj)
	{	if (obj != null)
		{
			String userId = "";
			String command_id = obj.getString("command_id");
			String actionId = obj.getString("key_action_id");
			if (!TextUtils.isEmpty(actionId))
			{	
				StringBuffer buffer = null;
				// supportList holds user ids joined by '、'. A null list becomes the empty string,
				// whose split yields one empty element, and that element is removed next.
				List<String> supperList = new ArrayList<String>(Arrays.asList((style.supportList == null ? "" : style.supportList).split("、"))); 
				
				if (TextUtils.isEmpty(supperList.get(0))) {
					supperList.remove(0);
				}
				// With no logged-in user, userId stays the empty string and that value is what
				// gets toggled.
				if (UserSession.getCurrentUser() != null) {
					userId = UserSession.getCurrentUser().getUserId();
				}
				// toggle the current user in the supporter list, newest first, at most 5
				if (supperList.contains(userId)) {
					supperList.remove(userId);
				}else {
					supperList.add(0, userId);
				}
				// Only one element is dropped, so the cap of 5 holds when the stored list had at
				// most 5 entries. For example, a, b, c, d, e plus new user x gives x, a, b, c, d,
				// e, and e goes.
				if (supperList.size() > 5) {
					supperList.remove(5);
				}
			
	        	// An empty list is stored as the empty string. Otherwise the entries are joined
	        	// back with '、' in list order.
	        	if(supperList != null && supperList.size() == 0)
	        	{
	        		style.supportList = "";    					
	        	}
	        	else
	        	{	        	
	            	if(supperList != null && supperList.size() > 0) {
	            		buffer = new StringBuffer();                   		
	            		int size = supperList.size();
	            		if(size > 0) {
	            			buffer.append(supperList.get(0));
	            		}
	            		for( int i = 1; i < size; i++) {
	            			String cov = supperList.get(i);       
	            			buffer.append("、").append(cov);     
	            		}
	            		style.supportList = buffer.toString();                		
	            	}         	            
	        	}  
				// Controls are matched by caption text. A vote control becomes a cancel control:
				// its link swaps actionid 30002 for 30003 and upCount rises by one, so "7" becomes
				// "8". A cancel control does the reverse.
				for (PortalItem_Style7 control : style.controlList)
				{
					if (control.caption.equals(owner.context.getString(R.string.vote_up)))
					{
						control.href = control.href.replace("actionid=30002", "actionid=30003");
						style.hasUpVote = 1;
						int upCount = NumberFormatter.toInt(style.upCount);
						style.upCount = String.valueOf(++upCount);
						control.caption = owner.context.getResources().getString(R.string.cancel);
					}
					else if (control.caption.equals(owner.context.getString(R.string.cancel)))
					{
						control.href = control.href.replace("actionid=30003", "actionid=30002");
						style.hasUpVote = 0;
						int upCount = NumberFormatter.toInt(style.upCount);
						style.upCount = String.valueOf(--upCount);
						control.caption =owner.context.getResources().getString(R.string.vote_up);
					}
				}
			}else{

				Serializable data = obj.getSerializable("action_data");
				if( !TextUtils.isEmpty(command_id) &&  data instanceof  Response_7001) {
					// The first item of the first returned form is taken as the new reply. A
					// response without them throws.
					PortalForm portalForm = ((Response_7001)data).formList.get(0);
					PortalItem_Style9_Child item_Style9_Child = (PortalItem_Style9_Child)portalForm.dataItemList.get(0);
					if (style.childList == null) {
						style.childList = new ArrayList<>();
					}
					// More than four children means the oldest is removed before the add, so a
					// list of five stays at five.
					if (style.childList != null && style.childList.size() > 4) {
						style.childList.remove(0);
					}
					style.childList.add(item_Style9_Child);
					// msgCount must parse as an integer, otherwise this throws. Each reply adds
					// one, so "3" becomes "4".
					int msgNumber = Integer.valueOf(style.msgCount).intValue() + 1;
					style.msgCount =  String.valueOf(msgNumber);
				}
			}
			
			// The form data must be a PortalForm. The first item with the same commentID is
			// swapped for the updated one at the same index.
			PortalForm playForm = (PortalForm)owner.getFormData();
			int count = playForm.dataItemList.size();
			
			for (int i = 0; i < count; i++){
				PortalItem_BaseStyle item = playForm.dataItemList.get(i);
				if (item instanceof PortalItem_Style9) {
					if (((PortalItem_Style9)item).commentID.equals(style.commentID)) {
						playForm.dataItemList.remove(i);
						playForm.dataItemList.add(i, style);
						break;
					}
				}
			} 
					
        	int childCount = owner.contentLayout.getChildCount();
        	for (int i = 0; i < childCount; i++) {
				View view = owner.contentLayout.getChildAt(i);
				// Views are tagged with a command id. The first child whose tag equals command_id
				// is replaced by a newly built view at the same index. That view is flagged as
				// last when it is the final child, and its reply action is bound again. With no
				// command_id in the bundle, no view matches and nothing is rebuilt.
				if (view.getTag() != null && view.getTag().equals(command_id)) {
					owner.contentLayout.removeViewAt(i);
					view = owner.createCommentView(style, i == childCount-1 , 0, playForm);
					owner.contentLayout.addView(view, i,new LinearLayout.LayoutParams(
           				 	ViewGroup.LayoutParams.MATCH_PARENT,
           				 	ViewGroup.LayoutParams.WRAP_CONTENT));
					owner.bindReplyAction(view, style, playForm);
					break;
				}
			}
		
        	}
        return false;
	}
}
