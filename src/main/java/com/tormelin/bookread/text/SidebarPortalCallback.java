/*
 * Receives the sidebar page's portal data and decides whether the screen shows tabs. On success it
 * sets the title, shows the back_right guide, and turns tab mode on only when the first item of
 * the first form is a PortalItem_Style8. In tab mode, a PortalItem_Style19 that leads the last
 * form is stored and bound as the tabs. On failure it shows the error title, hides the bottom tab
 * and still shows the guide.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.guide.GuideManager;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style19;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style8;
import com.tormelin.netprotocol.ProtocolData.Response_8001;
import com.tormelin.zone.style.view.StyleLayout;
import com.fenlevel.pandreader.R;

class SidebarPortalCallback implements StyleLayout.StyleLayoutCallback {
	final SidebarActivity activity;
	SidebarPortalCallback(SidebarActivity ac) {
		this.activity = ac;
	}
	@Override
	public void onDataLoaded(Response_8001 data) {
		if (data != null) {
			// 更新标题
			activity.setTitleText(data.title);
			GuideManager.showGuideForView(activity, activity.rootView, GuideManager.GuideType.back_right);
			PortalItem_BaseStyle subStyle = null;
			// A missing form or item throws; the exception is logged and subStyle stays null,
			// which turns tab mode off and returns early.
			try {
				subStyle = data.formList.get(0).dataItemList.get(0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if(subStyle != null && subStyle instanceof PortalItem_Style8) {
				activity.tabMode = true;
			} else {
				activity.tabMode = false;
				return;
			}
			
			// The tab definition comes from the last form, which is the first form when only one
			// exists.
			PortalForm form = data.formList.get(data.formList.size() -1);
			PortalItem_BaseStyle style = form.dataItemList.get(0);
			if(style instanceof PortalItem_Style19) {
				activity.style19 = (PortalItem_Style19)style;
				// bindTabs gets true, true when there is at least one item and false, false for an
				// empty list.
				if(activity.style19.items.size() > 0) {
					activity.bindTabs(activity.style19, true, true);
				} else {
					activity.bindTabs(activity.style19, false, false);
				}
			}
		}
	}

	@Override
	public void onDataFailed(Response_8001 data) {
		activity.setTitleText(activity.getResources().getString(R.string.error_title));
		
		activity.hideBottomTab();
		
		GuideManager.showGuideForView(activity, activity.rootView, GuideManager.GuideType.back_right);
	}
}
