/*
 * Draws a single-row page switcher for a WIDGET_PAGE form: a left button, a centered action button
 * and a right button, all built from the form's first item when it is a PortalItem_Style6.
 * bindData builds that row and keeps it in contentView, and buildView stores the item in pageItem.
 * refresh and reload read pageItem to pick an href, and turnTo hands that href to the enclosing
 * StyleLayout, so buildView has to run before either side button can turn a page. Two helpers find
 * a visible StyleTopImgFormView in the list row just above this one and pause or resume its
 * scrolling.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style6;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.StyleListView;
import com.tormelin.zone.style.view.StyleView;
import com.fenlevel.pandreader.R;

public class StyleWidgetPageFormView extends FormView {
	
	private View contentView;

	/** the page buttons' item: its upHref and downHref are the pages before and after */
	private PortalItem_Style6 pageItem;

	public StyleWidgetPageFormView(Context context) {
		super(context);
	}
	
	public StyleWidgetPageFormView(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	@Override
	public final Enum<?> getFormStyle() {
		return FormStyle.WIDGET_PAGE;
	}
	
	@Override
	public <E> void bindData(E t, Bundle extras) {
		super.bindData(t, extras);

		// contentView is kept so findTargetView can look up click targets in it. It stays null when
		// the data is not a PortalForm.
		contentView = createViewFor(t, extras);
		// The row always gets a fixed height of 70dp, whatever buildView produced; when no
		// PortalForm was bound, addContentView receives null.
		addContentView(contentView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,AppHelper.dipToPxInt(70)));
	}

	@Override
	public <E> void updateData(E t, Bundle extras) {
		if((t != null) && !(t instanceof PortalForm) && (t instanceof PortalItem_BaseStyle)) {
			
		}
	}
	
	private <E> View createViewFor(E data, Bundle extras) {
		View result = null;
		
		if (data != null) {
			if (data instanceof PortalForm) {
				PortalForm form = (PortalForm)data;
				result = buildView(form, extras);
			}
		}
		
		return result;
	}
	
	public View buildView(PortalForm form, Bundle extras) {
		// Nothing is built unless the form's style value is WIDGET_PAGE and it has at least one
		// item; otherwise the method returns null.
		if ((form != null) && (form.style == FormStyle.WIDGET_PAGE.value)
					&& (form.dataItemList != null) && !form.dataItemList.isEmpty()) {
			LinearLayout layout = new LinearLayout(getContext());
			int paddingHor = AppHelper.dipToPxInt(15);
			int paddingVer = AppHelper.dipToPxInt(8);
			// Only horizontal padding is set on the row; the 8dp vertical padding goes on the two
			// side buttons instead.
			layout.setPadding(paddingHor, 0, paddingHor, 0);
			// Only the first item is read, and any further items are ignored. If it is not a
			// PortalItem_Style6, the padded but empty layout is still returned and pageItem keeps
			// its earlier value.
			PortalItem_BaseStyle item = form.dataItemList.get(0);
			if (null != item && item instanceof PortalItem_Style6) {
				PortalItem_Style6 style = (PortalItem_Style6) item;
				// refresh and reload read this field, so the hrefs they turn to belong to the last
				// form built here.
				pageItem = style;
				
				int drawablePadding = AppHelper.dipToPxInt(3);
				
				TextView textView = new TextView(getContext());
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setPadding(0, paddingVer, 0, paddingVer);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_more_style_selector, 0, 0, 0);
				textView.setCompoundDrawablePadding(drawablePadding);
				textView.setTextColor(getResources().getColorStateList(R.color.uniform_black_light_gray_selector));
				textView.setTextSize(16);
				textView.setText(style.upButton);
				// The left button shows upButton and opens the page before.
				textView.setOnClickListener(new PageFormRefreshListener(this));
				layout.addView(textView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				
				FrameLayout fl = new FrameLayout(getContext());
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				p.gravity = Gravity.CENTER;
				// Weight 1 lets this FrameLayout take all the width the two side buttons leave, so
				// the center button is centered in the space between them.
				p.weight = 1;
				layout.addView(fl, p);
				
				String action = style.centerButtonAction;
				
				TextView tvMore = new TextView(getContext());
				tvMore.setBackgroundResource(R.drawable.adg_btn_selector);
				tvMore.setTextColor(getResources().getColor(R.color.uniform_black));
				tvMore.setTextSize(16);
				tvMore.setGravity(Gravity.CENTER);
				tvMore.setText(style.centerButton);
				//上报
				bindClickListener(tvMore, FormStyle.WIDGET_PAGE,style);
				
				FrameLayout.LayoutParams pMore = new FrameLayout.LayoutParams(AppHelper.dipToPxInt(128), LinearLayout.LayoutParams.WRAP_CONTENT);
				pMore.gravity = Gravity.CENTER;
				fl.addView(tvMore, pMore);
				// With no centerButton text the button is GONE, and the FrameLayout stays as an
				// empty spacer that still holds the side buttons at the edges.
				tvMore.setVisibility(TextUtils.isEmpty(style.centerButton) ? View.GONE : View.VISIBLE);
				// The click opens centerButtonAction, which was read into action above.
				tvMore.setOnClickListener(new PageFormLinkListener(this, action));
				
				textView = new TextView(getContext());
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setPadding(0, paddingVer, 0, paddingVer);
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_more_style_selector, 0);
				textView.setCompoundDrawablePadding(drawablePadding);
				textView.setTextColor(getResources().getColorStateList(R.color.uniform_black_light_gray_selector));
				textView.setTextSize(16);
				textView.setText(style.downButton);
				textView.setOnClickListener(new PageFormReloadListener(this));
				// The right button shows downButton and opens the next page. It is added with FrameLayout
				// params; inside a LinearLayout only their width and height apply, with no weight.
				layout.addView(textView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			
			return layout;
		}
		return null;
	}
	
	/** The left button: the page before this one (upHref). */
	void refresh() {
		turnTo(pageItem == null ? null : pageItem.upHref);
	}

	/** The right button: the next page (downHref). */
	@Override
	public void reload() {
		turnTo(pageItem == null ? null : pageItem.downHref);
	}

	private void turnTo(String href) {
		StyleLayout layout = getStyleLayout();
		// Nothing happens for a null or empty href, which is the case while pageItem is unset, or
		// when there is no StyleLayout.
		if (layout != null && !TextUtils.isEmpty(href)) {
			layout.loadPage(href, true);
		}
	}

	@Override
	public View findTargetView(int position, int clickCode) {
		return findTouchedChild(contentView, position, clickCode);
	}
	
	/**
	 * Looks only at the list row directly above this StyleView and returns the first visible
	 * StyleTopImgFormView among its forms, or null.
	 */
	private StyleTopImgFormView findTopImgForm() {
		StyleTopImgFormView result = null;
		StyleView styleView = getStyleView();
		if (styleView != null) {
			StyleListView styleListView = styleView.getStyleListView();
			if (styleListView != null) {
				int firstVisible = styleListView.getFirstVisiblePosition();
				int typePosition = styleListView.getPositionForView(styleView);
				// getChildAt counts only rows on screen, so the previous adapter position is
				// shifted by firstVisible. With firstVisible 4 and this row at position 6, the row
				// above is child 1. When that row is scrolled off, the index drops below 0,
				// getChildAt gives null and no form is found.
				int tryPosition = typePosition - 1 - firstVisible;
				View frontView = styleListView.getChildAt(tryPosition);
				if ((frontView != null) && (frontView instanceof StyleView)) {
					StyleView frontStyleView = (StyleView)frontView;
					int count = frontStyleView.getFormCount();
					FormView view = null;
					for (int i = 0; i < count; i++) {
						view = frontStyleView.getForm(i);
						// The first visible match wins; hidden StyleTopImgFormView forms are
						// passed over.
						if ((view != null) && (view instanceof StyleTopImgFormView) && (view.getVisibility() == View.VISIBLE)) {
							result = (StyleTopImgFormView)view;
							break;
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * This and resumeTopImgScroll do nothing when findTopImgForm finds no form.
	 */
	final void pauseTopImgScroll() {
		StyleTopImgFormView v = findTopImgForm();
		if (v != null) {
			v.pauseScroll();
		}
	}
	final void resumeTopImgScroll() {
		StyleTopImgFormView v = findTopImgForm();
		if (v != null) {
			v.resumeScroll();
		}
	}

}
