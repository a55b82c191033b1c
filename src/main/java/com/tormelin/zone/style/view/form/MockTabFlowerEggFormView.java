/*
 * Builds one clickable row, 46dp high, for a Style7 portal item and picks its icon, label, enabled
 * state and padding from the action type parsed from the item's href. bindData lets the base class
 * bind first. It then adds the row built by createItemView and createStyle7View as full-width
 * content. Flower and egg rows show a count and a given or not-given flag, read through getInt and
 * getBoolean. Other rows show only the caption. Every row gets a FlowerEggClickListener, which
 * receives the row, its icon and label, the item, and whether it is a flower or egg row.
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

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdAction;
import com.fenlevel.pandreader.R;

public class MockTabFlowerEggFormView extends MockTabBaseFormView {

	public MockTabFlowerEggFormView(Context context) {
		super(context);
	}

	public MockTabFlowerEggFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Enum<?> getFormStyle() {
		return NdDataConst.MockType.DETAIL_FLOWER_EGG;
	}

	@Override
	public <E> void bindData(E item, Bundle extra) {
		super.bindData(item, extra);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 按钮
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// 46dp is converted to pixels and rounded by adding 0.5 before truncation; at density 3.0
		// that is 138.5, stored as 138.
		flp.height = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 46, dm) + 0.5);
		addContentView(createItemView(item, extra), flp);
	}

	private <E> View createItemView(E item, Bundle extra) {
		// Null, or anything that is not a PortalItem_BaseStyle, gives a null row.
		if (item == null || (!(item instanceof ProtocolData.PortalItem_BaseStyle)))
			return null;

		return createStyle7View((ProtocolData.PortalItem_BaseStyle) item, extra);
	}

	private View createStyle7View(ProtocolData.PortalItem_BaseStyle style, Bundle extra) {
		// A missing extra bundle also gives null, since the row position is read from it.
		if (style == null || (!(style instanceof ProtocolData.PortalItem_Style7))
				|| extra == null)
			return null;

		final ProtocolData.PortalItem_Style7 item = (ProtocolData.PortalItem_Style7) style;

		// Only the FLOWER and EGG branches set this to true before it goes to the click listener.
		boolean isEnable = false;

		// Position of the item in its group; index 0 picks the first-item left padding resource
		// and any other index picks the regular one.
		int dataIndex = extra.getInt(
				"data_index", 0);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int lpad = (int) getResources().getDimension(
				dataIndex == 0 ? R.dimen.mock_tab_flower_egg_lpad_first
						: R.dimen.mock_tab_flower_egg_lpad);
		// Half the screen width less 1dp, the space the label is checked against; on a 1080px
		// screen at density 3.0 this is (1080 - 3) / 2 = 538.
		int sWidth = (dm.widthPixels
				- (int) (TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 1, dm) + 0.5)) / 2;
		// 10dp gap between icon and label, which is also subtracted in the width checks below; it
		// is 30px at density 3.0.
		int offset = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, dm) + 0.5);

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundResource(R.drawable.form_selector);
		layout.setPadding(lpad, 0, 0, 0);


		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(imageView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView textView = new TextView(getContext());
		textView.setTextColor(getResources().getColorStateList(
				R.color.uniform_black_red_selector));
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextSize(16);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = offset;
		layout.addView(textView, lp);

		// Badge view added after the label; only the BATCH branch sets its visibility.
		View view = View.inflate(getContext(), R.layout.special_price_icon,
				null);
		ImageView iv = (ImageView) view.findViewById(R.id.img_icon);
		layout.addView(view);

		switch (NdAction.getUserDoType(item.href)) {
		case FLOWER:
			isEnable = true;
			// The has-flower flag marks the icon selected and disables the row, and the count is
			// formatted into the caption with its digits highlighted.
			boolean hasFlower = getBoolean(
					"data_has_flower", false);
			imageView.setImageResource(R.drawable.icon_flower_selector);
			imageView.setSelected(hasFlower);
			int numFlower = getInt("data_num_flower",
					0);
			String textFlower = getResources().getString(
					R.string.flower_or_egg, item.caption,
					String.valueOf(numFlower));
			textView.setText(ViewHelper.highlightNumbers(getContext(),
					textFlower));

			// Room left for the label: with sWidth 538, lpad 20, a 60px icon and offset 30, the
			// text must measure under 428px, or else the row drops its padding and centres its
			// contents.
			int width = sWidth
					- lpad
					- BitmapUtils
							.getResourceSize(R.drawable.icon_flower_sel).width
					- offset;
			if (textView.getPaint()
					.measureText(textView.getText().toString()) >= width) {
				layout.setPadding(0, 0, 0, 0);
				layout.setGravity(Gravity.CENTER);
			}
			layout.setEnabled(!hasFlower);
			break;
		case EGG:
			isEnable = true;
			boolean hasEgg = getBoolean(
					"data_has_egg", false);
			imageView.setImageResource(R.drawable.icon_egg_selector);
			imageView.setSelected(hasEgg);
			int numEgg = getInt("data_num_egg",
					0);
			String textEgg = getResources().getString(
					R.string.flower_or_egg, item.caption,
					String.valueOf(numEgg));
			textView.setText(ViewHelper.highlightNumbers(getContext(),
					textEgg));

			// Reuses the width variable declared in the FLOWER case, because Java scopes it to the
			// whole switch block; the egg icon's size is used here.
			width = sWidth
					- lpad
					- BitmapUtils.getResourceSize(R.drawable.icon_egg_sel).width
					- offset;
			if (textView.getPaint()
					.measureText(textView.getText().toString()) >= width) {
				layout.setPadding(0, 0, 0, 0);
				layout.setGravity(Gravity.CENTER);
			}
			layout.setEnabled(!hasEgg);
			break;
		case CHAPTER:
			imageView.setImageResource(R.drawable.icon_content_selector);
			textView.setText(item.caption);
			break;
		case BATCH: {
			imageView.setImageResource(R.drawable.icon_download_selector);
			textView.setText(item.caption);

			// The badge shows only when the item has a mask image.
			if (!TextUtils.isEmpty(item.maskImg)) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
			break;
		}
		// Centred with no padding, unlike the chapter row that uses the same icon.
		case GET_CM_CONTENT:
			imageView.setImageResource(R.drawable.icon_content_selector);
			textView.setText(item.caption);
			layout.setGravity(Gravity.CENTER);
			layout.setPadding(0, 0, 0, 0);
			break;
		default:
			// Other action types load the item's image asynchronously when both a loader and a URL
			// exist; otherwise the icon is hidden and only the caption shows.
			if (drawablePullover != null && !TextUtils.isEmpty(item.img))
				drawablePullover.loadDrawableAsync(null, item.img, 0,
						new FlowerEggImagePullListener(MockTabFlowerEggFormView.this,
								imageView));
			else
				imageView.setVisibility(View.GONE);

			textView.setText(item.caption);
			break;
		}

		layout.setOnClickListener(new FlowerEggClickListener(MockTabFlowerEggFormView.this, layout,
				imageView, isEnable, textView, item));
		return layout;
	}

}
