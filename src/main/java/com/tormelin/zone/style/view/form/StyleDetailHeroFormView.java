/*
 * Wraps a sub FormView that is chosen at bind time. bindData hands a PortalForm to createSubView,
 * which reads the hero area type of the first PortalItem_Style10 item and asks styleViewBuilder
 * for a matching view. It copies this view's settings into that view and binds it, and this view
 * then adds it as content. Later updateData calls, and more-view listeners set after binding, are
 * forwarded to that sub view when one exists.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.SuperStyleView;

/**
 * DETAIL_HERO form view that builds nothing itself. It delegates to a sub FormView that
 * styleViewBuilder picks from the hero area type of the first data item.
 */
public class StyleDetailHeroFormView extends FormView {
	
	private FormView subView;
	
	private ProtocolData.PortalForm form;
	
	@Override
	public Enum<?> getFormStyle() {
		return NdDataConst.FormStyle.DETAIL_HERO;
	}
	
	public StyleDetailHeroFormView(Context context) {
		super(context);
	}

	public StyleDetailHeroFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnStyleViewMoreListener(SuperStyleView.DataListener moreViewListener) {
		super.setOnStyleViewMoreListener(moreViewListener);

		// A listener set after binding reaches the already built sub view here.
		if (subView != null) {
			subView.setOnStyleViewMoreListener(moreViewListener);
		}
	}

	@Override
	public <E> void bindData(E data, Bundle param) {
		super.bindData(data, param);

		FormView view = createFormView(data, param);
		// Each bind replaces the sub view reference. It stays null when the data is not a
		// DETAIL_HERO PortalForm or no view could be obtained.
		this.subView = view;
		addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	public <E> void updateData(E data, Bundle param) {
		super.updateData(data, param);
		
		if(subView != null)
			subView.updateData(data, param);
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		
	}	
	
	/**
	 * 创建FormView
	 * 
	 * @param data 数据
	 * @param param 参数
	 * @return 创建的FormView
	 */
	private <E> FormView createFormView(E data, Bundle param) {
		FormView view = null;
		if (data != null) {
			if (data instanceof ProtocolData.PortalForm) {
				form = (ProtocolData.PortalForm) data;
				view = createSubView(form, param);
			}
		}
		
		return view;
	}
	
	private FormView createSubView(ProtocolData.PortalForm form, Bundle param) {
		FormView view = null;
		if (form != null && form.style == NdDataConst.FormStyle.DETAIL_HERO.value) {
			// Without a styleViewBuilder no sub view is built, and null is returned.
			if (form.dataItemList != null && !form.dataItemList.isEmpty() && styleViewBuilder != null) {
				// Only the first item decides the sub view type; if it is not a
				// PortalItem_Style10, nothing is built.
				ProtocolData.PortalItem_BaseStyle baseItem = form.dataItemList.get(0);
				if(baseItem != null && baseItem instanceof ProtocolData.PortalItem_Style10) {
					ProtocolData.PortalItem_Style10 item = (ProtocolData.PortalItem_Style10)baseItem;
					view = styleViewBuilder.obtainFormView(getContext(), form, NdDataConst.HeroAreaType.toHeroAreaType(item.heroAreaType));
					if (view != null) {
						// All settings are copied before bindData is called on the sub view, so it
						// binds with this view's listeners, observers and arguments already in
						// place.
						view.setHasNext(hasNext);
						view.setModelCode(modelCode);
						view.setOnlyOne(onlyOne);
						view.setStyleDrawableObserver(styleDrawableObserver);
						view.setDrawablePullover(drawablePullover);
						view.setStyleView(getStyleView());
						view.setOnStyleLayoutMoreListener(onStyleLayoutMoreListener);
						view.setOnStyleViewMoreListener(onStyleViewMoreListener);
						view.setArguments(arguments);
						view.setOnStyleClickListener(onStyleClickListener);
					view.bindData(form, param);
					}
				}
			}
		}
		return view;
	}	
}
