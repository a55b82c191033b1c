/*
 * Form view for the head ad style: bindData turns a PortalForm into a padded vertical container
 * holding one StyleHeadAdView and adds it as content. Only the first PortalItem_Style18 entry is
 * shown, and its column count and image list are handed to the ad view. Taps on the ad's two
 * images go through the inner listener. It maps the tapped image to an entry of the item's list
 * and dispatches that entry's href to the form's click callback.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleHeadAdView;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class HeadAdFormView extends FormView {

	public HeadAdFormView(Context context) {
		super(context);
	}

	public HeadAdFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Enum<?> getFormStyle() {
		return NdDataConst.FormStyle.HEAD_AD;
	}

	@Override
	public <E> void bindData(E form, Bundle extras) {
		super.bindData(form, extras);
		// buildFormView yields null when the data is not a HEAD_AD PortalForm with at least one
		// item.
		final View view = buildFormView(form, extras);
		addContentView(view, createLayoutParams());
	}

	public FrameLayout.LayoutParams createLayoutParams() {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public <E> void updateData(E form, Bundle extras) {
		super.updateData(form, extras);
	}

	/**
	 * Any data that is not a PortalForm becomes null here, which buildLayout rejects.
	 */
	private <E> View buildFormView(E data, Bundle extras) {
		ProtocolData.PortalForm form = null;
		if (data != null && (data instanceof ProtocolData.PortalForm)) {
			form = (ProtocolData.PortalForm) data;
		}

		return buildLayout(form, extras);
	}

	public View buildLayout(ProtocolData.PortalForm form, Bundle data) {
		if (form == null || form.style != NdDataConst.FormStyle.HEAD_AD.value || form.dataItemList == null || form.dataItemList.isEmpty()) {
			return null;
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		// Dips are converted to pixels and rounded by adding 0.5 before truncation; at density
		// 2.0, 13dp gives 26.5, so 26 px, and 8dp gives 16.5, so 16 px.
		int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, dm) + 0.5);
		int topBottomPadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm) + 0.5);
		container.setPadding(padding, topBottomPadding, padding, topBottomPadding);

		// Only the first item that yields a view is added
		final ArrayList<ProtocolData.PortalItem_BaseStyle> itemList = form.dataItemList;
		int itemCount = itemList.size();
		for (int i = 0; i < itemCount; i++) {
			if (i >= itemCount) {
				continue;
			}
			ProtocolData.PortalItem_BaseStyle baseItem = itemList.get(i);
			if (baseItem == null) {
				continue;
			}
			// Items of other types are skipped; if no Style18 item yields a view, the padded
			// container comes back empty.
			if (baseItem instanceof ProtocolData.PortalItem_Style18) {
				View itemView = buildItemView((ProtocolData.PortalItem_Style18) baseItem);
				if (itemView != null) {
					container.addView(itemView);
					return container;
				}
			}
		}
		return container;
	}

	private View buildItemView(ProtocolData.PortalItem_Style18 item) {
		if (item == null) {
			return null;
		}
		FrameLayout layoutTmp = new FrameLayout(getContext());
		StyleHeadAdView adView = new StyleHeadAdView(getContext());
		adView.setDrawablePullover(drawablePullover);
		adView.setColNum(item.num);
		adView.setData(item.items);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER_HORIZONTAL;
		layoutTmp.addView(adView, flp);
		// The listener keeps this item so that a tap can look up the entry behind the tapped
		// image.
		adView.setOnImageClickListener(new HeadAdImageClickListener(item));
		return layoutTmp;
	}

	public class HeadAdImageClickListener implements View.OnClickListener {
		private ProtocolData.PortalItem_Style18 item;
		/**
		 * Every instance of this listener passes this same key to AppHelper.checkState.
		 */
		private final static int CLICK_KEY = 19890928;

		public HeadAdImageClickListener(ProtocolData.PortalItem_Style18 item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			if (!AppHelper.checkState(CLICK_KEY, 1000)) {
				return;
			}
			if (item == null) {
				return;
			}
			if (item.items == null) {
				return;
			}
			String url = "";
			final int itemCount = item.items.size();
			// Example: a tap on iv_img2 gives index 1; with only one entry in the list the bounds
			// check fails, the URL stays empty and nothing is dispatched. Any other view id gives
			// -1 and matches no case.
			final int actionUrlIndex = getActionIndex(itemCount, v);
			switch (actionUrlIndex) {
			case 0:
				if (actionUrlIndex < itemCount) {
					url = item.items.get(actionUrlIndex).href;
				}
				break;
			case 1:
				if (actionUrlIndex < itemCount) {
					url = item.items.get(actionUrlIndex).href;
				}
				break;
			}

			if (!TextUtils.isEmpty(url) && onStyleClickListener != null) {
				// Dispatched under the WIN_AD style with no source view, using the form's bundle.
				onStyleClickListener.onStyleClick(NdDataConst.FormStyle.WIN_AD, url, null, bundle);
			}
		}

		private int getActionIndex(int itemCount, View v) {
			int result = -1;
			switch (v.getId()) {
			case R.id.iv_img1:
				result = 0;
				break;
			case R.id.iv_img2:
				result = 1;
				break;
			}
			return result;
		}

	}

}
