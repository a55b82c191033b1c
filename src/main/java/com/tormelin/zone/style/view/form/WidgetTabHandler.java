/*
 * Switches a tabbed widget form between pages. onPrepare records the chosen index and pushes it
 * into the bundle and the existing pages. onTabChanged builds the page for that index when needed,
 * shows it and hides the rest. childViews and childFlags are indexed like portalForm.dataItemList,
 * one slot per tab.
 */
package com.tormelin.zone.style.view.form;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

class WidgetTabHandler extends TabGroup.OnTabChangeListener {

	final StyleWidgetMockFormView formView;

	WidgetTabHandler(StyleWidgetMockFormView holder) {
		this.formView = holder;
	}

	@Override
	public void onTabChanged(TabGroup tabGroup, int index) {
		if (formView.data != null && formView.portalForm.dataItemList != null
				&& !formView.portalForm.dataItemList.isEmpty()) {
			int size = formView.portalForm.dataItemList.size();
			if (formView.childViews == null) {
				formView.childViews = new ArrayList<View>();
			} else if (formView.needsRebuild()) {
				int count = formView.childViews.size();
				for (int i = 0; i < count; i++) {
					View view = formView.childViews.get(i);
					if (view != null) {
						formView.removeViewInLayout(view);
					}
				}
				formView.childViews.clear();
			}
			if (formView.childFlags == null) {
				formView.childFlags = new ArrayList<Boolean>();
			}
			// An index past the data creates nothing, but the loop below still hides every cached
			// page.
			if (index < size) {
				int count = formView.childViews.size();
				// Both lists are padded with null and false up to the data size, so index lookups
				// and slot replacements stay in range.
				for (int i = 0; i < size - count; i++) {
					formView.childViews.add(null);
				}
				count = formView.childFlags.size();
				for (int i = 0; i < size - count; i++) {
					formView.childFlags.add(false);
				}
				boolean initFlag = formView.childFlags.get(index);
				// The first visit to a tab discards any view in its slot and marks the tab
				// visited, so the page is created fresh once.
				if (!initFlag) {
					if (formView.childViews.get(index) != null) {
						formView.removeView(formView.childViews.get(index));
					}
					formView.childViews.remove(index);
					formView.childViews.add(index, null);
					formView.childFlags.remove(index);
					formView.childFlags.add(index, true);
				}

				// Only PortalItem_Style7 entries get a page; for other types the slot stays null
				// and no page is shown.
				if (formView.childViews.get(index) == null) {// 为空的Item需要手动创建
					ProtocolData.PortalItem_BaseStyle baseStyle = formView.portalForm.dataItemList
							.get(index);
					if (baseStyle != null
							&& baseStyle instanceof ProtocolData.PortalItem_Style7) {
						ProtocolData.PortalItem_Style7 style7 = (ProtocolData.PortalItem_Style7) baseStyle;
						Bundle b = formView.createItemBundle(index, -1);
						b.putInt("item_sub_tab_index", index);
						formView.childViews.remove(index);
						View view = formView.createStyleItemView(style7, b, index);
						formView.childViews.add(index, view);
						if (view != null) {
							formView.addView(view, new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT,
									FrameLayout.LayoutParams.WRAP_CONTENT));
							// The top value grows by tabGroupOffset so the page content clears the
							// tab group.
							view.setPadding(view.getLeft(),
									view.getTop() + formView.tabGroupOffset,
									view.getRight(), view.getBottom());
							if (formView.tabGroup != null) {
								// A newly added child is drawn last, so the tab group is raised
								// again to stay above it.
								formView.bringChildToFront(formView.tabGroup);
							}
						}
					}
				}
			}
		}

		// 表单所有可能的View更新完毕，开始更新状态
		if (formView.childViews != null && formView.childViews.size() > 0) {
			for (int i = 0; i < formView.childViews.size(); i++) {
				View v = formView.childViews.get(i);
				if (v != null) {
					if (i == index) {
						v.setVisibility(View.VISIBLE);
						if (v instanceof ViewGroup) {
							formView.refreshChildren((ViewGroup) v, null, null);
						}
					} else {
						v.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public void onPrepare(int index) {
		// The index is stored in the form and in formBundle before ensureBundle and resetLoadMore
		// run; each ViewGroup page then gets it through setTabIndexRecursive.
		formView.selectedTabIndex = index;
		if (formView.formBundle != null) {
			formView.formBundle.putInt("item_sub_tab_index", index);
		}
		if (formView.formBundle != null) {
			formView.ensureBundle(formView.formBundle);
		}
		formView.resetLoadMore();
		if (formView.childViews != null && formView.childViews.size() > 0) {
			for (int i = 0; i < formView.childViews.size(); i++) {
				View v = formView.childViews.get(i);
				if (v != null && v instanceof ViewGroup) {
					formView.setTabIndexRecursive((ViewGroup) v, index);
				}
			}
		}
	}
}
