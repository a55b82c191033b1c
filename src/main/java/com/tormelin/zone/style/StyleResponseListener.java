/*
 * Fills the style activity from a loaded response: it sets the title, inspects the first item of
 * the first form to enable the comment and up-vote bar or the bottom tab, wires the header button,
 * then applies the title and shows the back-right guide. On failure it sets the error title, hides
 * the bottom tab and still shows the guide.
 */
package com.tormelin.zone.style;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style19;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style8;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.ProtocolData.Response_8001;
import com.tormelin.zone.style.view.StyleLayout;
import com.fenlevel.pandreader.R;

class StyleResponseListener implements StyleLayout.StyleLayoutCallback{
	final StyleActivity activity;
	StyleResponseListener(StyleActivity activity){
		this.activity = activity;
	}

	@Override
	public void onDataLoaded(Response_8001 data) {
		if (data != null) {
			activity.title = data.title;
			// A missing form list is treated as an error: only the message is toasted, and
			// applyTitle and the guide are skipped.
			if (data.formList == null) {
				if (!TextUtils.isEmpty(data.errMsg)) {
					ToastUtil.show(data.errMsg);
				}
			} else {
				// Any exception here, such as an empty form list, fewer than two controls or a
				// non-numeric caption, is printed and swallowed, leaving the fields set up to that
				// point; the header, title and guide below still run.
				try{
					if(data.formList.get(0).dataItemList.size()>0){
						activity.baseStyle1 = data.formList.get(0).dataItemList.get(0);
						
						if(activity.baseStyle1 instanceof PortalItem_Style9){
							activity.commentEnabled = true;
							// The page's raw data is parsed again as a Response_9002 and then
							// dropped from the response; control 0 supplies the comment action and
							// count, control 1 the up-vote action and count.
							activity.response = (new ProtocolData()).new Response_9002(data.data);
							data.data = null;
							if (activity.response != null) {
								activity.rightActionUrl = activity.response.controls.get(0).href;
								activity.upVoteActionUrl = activity.response.controls.get(1).href;
								activity.upVoteIcon = (ImageView) activity.findViewById(R.id.zan_item);
								// hasUpVote 0 shows the unselected icon; any other value shows the
								// selected one.
								if (((PortalItem_Style9) activity.baseStyle1).hasUpVote == 0) {
									activity.upVoteIcon.setBackgroundResource(R.drawable.icon_good_unsel);
								} else {
									activity.upVoteIcon.setBackgroundResource(R.drawable.icon_good_sel);
								}
								activity.commentCountView = (TextView) activity.findViewById(R.id.comment_item_text);
								activity.upVoteCountView = (TextView) activity.findViewById(R.id.zan_item_text);
								activity.commentCountView.setText(String.valueOf(activity.response.controls.get(0).caption));
								
								activity.commentCount = Integer.valueOf(activity.response.controls.get(0).caption);
								activity.upVoteCount = Integer.valueOf(activity.response.controls.get(1).caption);
								
								activity.upVoteCountView.setText(activity.response.controls.get(1).caption);
							}
						} else {
							activity.commentEnabled = false;
						}
						

						if(activity.baseStyle1 instanceof PortalItem_Style8){
							activity.bottomTabEnabled = true;

							PortalItem_BaseStyle baseStyle2 = null;
							// The tab style comes from the first item of the last form; the new
							// count is taken from the tab whose action url contains
							// actionid=30001, and the last such tab wins.
							baseStyle2 = data.formList.get(data.formList.size()-1).dataItemList.get(0);
							if(baseStyle2 instanceof PortalItem_Style19){
								activity.tabStyle = (PortalItem_Style19) baseStyle2;
								if(activity.tabStyle.items!=null && activity.tabStyle.items.size()>0){
									for(int i=0;i<activity.tabStyle.items.size();i++){
										if(activity.tabStyle.items.get(i).actionUrl.contains("actionid=30001")){
											activity.newCount = activity.tabStyle.items.get(i).newCount;
										}
									}
									activity.setupBottomTab(activity.tabStyle,true,true);
								}else{
									activity.setupBottomTab(activity.tabStyle,false,false);
								}
							}
						}else{
							activity.bottomTabEnabled = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Only headButton 1 changes the header: the search button is hidden and the right
				// view becomes a button that opens buttonAction, labelled by whether that url
				// contains actionid=3006; any other value leaves the header unchanged.
				switch (data.headButton) {
				case 1:
					activity.searchButton.setVisibility(View.GONE);
					TextView edge = (TextView) activity.rootView.findViewById(R.id.right_view);
					edge.setVisibility(View.VISIBLE);
					String url = data.buttonAction;
					if (url.contains("actionid=3006")) {
						edge.setText(R.string.title_old_subject);
					} else {
						edge.setText(R.string.common_label_jump);
					}
					edge.setBackgroundResource(R.drawable.btn_topbar_edge_selector);
					edge.setOnClickListener(new ActionClickListener(this, url));
					break;
				case 0:
				default:

				}
				activity.applyTitle();
				
				GuideManager.showGuideForView(activity,activity.rootView, GuideManager.GuideType.back_right);
			}
		}
	
	}

	@Override
	public void onDataFailed(Response_8001 data) {
		activity.title = activity.getResources().getString(R.string.error_title);
		activity.applyTitle();
		activity.hideBottomTab();
		GuideManager.showGuideForView(activity,activity.rootView, GuideManager.GuideType.back_right);
	}
	
	
}
