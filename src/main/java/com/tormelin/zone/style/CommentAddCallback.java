/*
 * Runs after a comment is posted, only when needsRefresh is set. It increments the activity's
 * comment count and refreshes the count display. It may remove a placeholder item from the page's
 * last form and may append the new comment from the reply to that form before refreshing the
 * adapter.
 */
package com.tormelin.zone.style;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

import java.util.ArrayList;

class CommentAddCallback implements ReaduserdoNdAction.ReadUserDoCallback {
	final StyleActivity activity;
	private final boolean needsRefresh;

	CommentAddCallback(StyleActivity activity, boolean needsRefresh) {
		this.activity = activity;
		this.needsRefresh=needsRefresh;
	}

	@Override
	public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
		if (needsRefresh) {
			ArrayList<PortalForm> lFormList = activity.styleLayout.getResponse().formList;
			activity.commentCount++;
			activity.refreshCommentCount();

			// The last form must hold at least one item. A PortalItem_Style9 there with both an
			// empty commentID and empty content is a placeholder, removed before the new comment
			// is added.
			PortalItem_BaseStyle lastStyle = lFormList.get(lFormList.size() - 1).dataItemList
					.get(0);
			if (lastStyle instanceof PortalItem_Style9) {
				if ("".equals(((PortalItem_Style9) lastStyle).commentID) && "".equals(((PortalItem_Style9) lastStyle).content))
					lFormList.get(lFormList.size() - 1).dataItemList.remove(0);
			}

			// && binds tighter than ||. For example, commentCount 21 gives 20 % 20 == 0, so the
			// item is appended. With 5 items and commentCount 8, 5 % 20 != 0 and 7 - 5 = 2 < 20,
			// so it is appended. With 20 items and commentCount 30, neither side holds, so nothing
			// is added.
			if ((activity.commentCount - 1) % 20 == 0
					|| lFormList.get(lFormList.size() - 1).dataItemList.size()
					% 20 != 0
					&& activity.commentCount - 1
					- lFormList.get(lFormList.size() - 1).dataItemList.size() < 20) {
				lFormList.get(lFormList.size() - 1).dataItemList
						.add(response.formList.get(0).dataItemList.get(0));
				activity.styleLayout.refreshAdapter();
			}
		}
	}

	@Override
	public void onReadUserDoFail(ProtocolData.Response_7001 response) {
	}
}
