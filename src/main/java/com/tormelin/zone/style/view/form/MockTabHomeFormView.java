/*
 * Builds one centred row, 50dp high, for a Style7 portal item, showing a 30dp icon loaded from the
 * item's image URL next to its caption. bindData lets the base class bind first, then adds the row
 * from createItemView and createStyle7View as full-width content. Items of any other type, or a
 * missing extra bundle, give a null row.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

public class MockTabHomeFormView extends MockTabBaseFormView {

	public MockTabHomeFormView(Context context) {
		super(context);
	}

	public MockTabHomeFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Enum<?> getFormStyle() {
		return NdDataConst.MockType.TAB_HOME;
	}

	@Override
	public <E> void bindData(E item, Bundle extra) {
		super.bindData(item, extra);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 按钮
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The height is then fixed at 50dp, rounded to the nearest pixel.
		flp.height = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, dm) + 0.5);
		addContentView(createItemView(item, extra), flp);
	}

	@Override
	public <E> void updateData(E item, Bundle extra) {
		// Returns at once for null items and for PortalForm items.
		if (item == null || (item instanceof ProtocolData.PortalForm))
			return;

		boolean isBaseStyle = item instanceof ProtocolData.PortalItem_BaseStyle;
	}

	private <E> View createItemView(final E item, Bundle extra) {
		if (item == null || (!(item instanceof ProtocolData.PortalItem_BaseStyle)))
			return null;

		return createStyle7View((ProtocolData.PortalItem_BaseStyle) item, extra);
	}

	private View createStyle7View(ProtocolData.PortalItem_BaseStyle style, Bundle extra) {
		// The extra bundle must be present even though this row reads nothing from it.
		if (style == null || (!(style instanceof ProtocolData.PortalItem_Style7))
				|| extra == null)
			return null;

		ProtocolData.PortalItem_Style7 item = (ProtocolData.PortalItem_Style7) style;

		DisplayMetrics dm = getResources().getDisplayMetrics();

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// Icon and label are centred together across the row, with no side padding.
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundResource(R.drawable.form_selector);

		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The icon is requested only when an image URL and a loader both exist; otherwise the
		// ImageView stays empty but keeps its fixed 30dp slot, so the caption stays at the same
		// offset.
		if (!TextUtils.isEmpty(item.img) && drawablePullover != null)
			drawablePullover.loadDrawableAsync(null, item.img, 0,
					new HomeImagePullListener(MockTabHomeFormView.this,
							imageView));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 30dp square icon with an 8dp gap before the text; at density 2.0 this is 60 by 60px with
		// a 16px margin, each value rounded by adding 0.5 before truncation.
		lp.height = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, dm) + 0.5);
		lp.width = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, dm) + 0.5);
		lp.rightMargin = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8, dm) + 0.5);
		layout.addView(imageView, lp);

		TextView textView = new TextView(getContext());
		textView.setTextColor(getResources().getColorStateList(
				R.color.uniform_black_red_selector));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		// The caption stays on one line; unlike the flower and egg row, no ellipsis is set here.
		textView.setSingleLine(true);
		textView.setTextSize(16);
		textView.setText(item.caption);
		layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return layout;
	}

}
