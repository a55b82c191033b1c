/*
 * Shows one Style7 portal item as a fixed-size square image with its caption centered below it.
 * bindData passes GONE to the style view's setDriverVisibility, builds the view and adds it with a
 * wrapped height. A bundled drawable stays in the square until drawablePullover, when one is set,
 * delivers the remote image to SquareImageCallback. That callback also receives the square's side
 * length and its frame view.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.common.ScreenSize;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.zone.style.view.StyleView;
import com.fenlevel.pandreader.R;

public class MockSquareFormView extends MockTabBaseFormView {

    public MockSquareFormView(Context context) {
        super(context);
    }

    public MockSquareFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Enum<?> getFormStyle() {
        return NdDataConst.MockType.ZERO_SCREEN_SQUARE;
    }

    @Override
    public <E> void bindData(E data, Bundle args) {
        super.bindData(data, args);

        // Applied before the content is added, and skipped when no style view is attached.
        StyleView styleView = getStyleView();
        if (styleView != null) {
            styleView.setDriverVisibility(View.GONE);
        }

        // The height wraps the square and caption, unlike the rectangle variant, which fills its
        // parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        addContentView(buildFormView(data, args), params);
    }

    @Override
    public <E> void updateData(E data, Bundle args) {
        if (data instanceof PortalForm) {

        } else if (data instanceof PortalItem_BaseStyle) {

        }
    }

    /**
     * Only a single PortalItem_BaseStyle is accepted here; any other data yields null.
     */
    private <E> View buildFormView(E data, Bundle args) {
        View v = null;
        if (data != null && data instanceof PortalItem_BaseStyle) {
            v = buildItemView((PortalItem_BaseStyle) data, args);
        }
        return v;
    }

    private View buildItemView(PortalItem_BaseStyle styleData, Bundle args) {

        View itemView = null;

        // Items that are not Style7 produce no view.
        if (styleData != null && styleData instanceof PortalItem_Style7) {

            PortalItem_Style7 item_style7 = (PortalItem_Style7) styleData;

            // folderParent stacks the square frame above the caption, both centered.
            LinearLayout folderParent = new LinearLayout(getContext());

            folderParent.setGravity(Gravity.CENTER);

            folderParent.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams folderParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            // 图片元素的宽度
            int folderWidth = (int) getResources().getDimension(
                    R.dimen.zero_square_img_width);
            // Width and height both take the zero_square_img_width dimension, cut to whole pixels,
            // so the frame is square at every screen density.
            folderParams.width = folderWidth;
            folderParams.height = folderWidth;

            LinearLayout folderView = new LinearLayout(getContext());

            folderView.setGravity(Gravity.CENTER);

            folderView.setBackgroundResource(R.drawable.zero_screen_square_bg);
            folderParent.addView(folderView, folderParams);
            itemView = folderParent;

            // Padding of 4.5dp on the left and right and 4dp at the top and bottom leaves the
            // square background showing around the image.
            int LRPadding = com.tormelin.helper.AppHelper.dipToPxInt(4.5f);
            int TBPadding = com.tormelin.helper.AppHelper.dipToPxInt(4);
            folderView.setPadding(LRPadding, TBPadding, LRPadding, TBPadding);

            ImageView itemImage = new ImageView(getContext());
            itemImage.setBackgroundResource(R.drawable.zero_screen_square);
            itemImage.setScaleType(ImageView.ScaleType.FIT_XY);

            // bg_zero_square_selector stays in place until a remote image arrives.
            itemImage.setImageResource(R.drawable.bg_zero_square_selector);
            // No load starts without an image URL and a drawablePullover.
            if (!TextUtils.isEmpty(item_style7.img) && drawablePullover != null) {
                drawablePullover.loadDrawableAtPosition(0, null, item_style7.img, 0,
                        new SquareImageCallback(this, itemImage, folderWidth,
                                folderView));
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;

            folderView.addView(itemImage, params);
            TextView textView = new TextView(getContext());
            textView.setText(item_style7.caption);
            textView.setTextColor(getResources().getColor(R.color.uniform_light_gray));
            ScreenSize size = ScreenSize.getScreenSize();

            // The text size is 13sp only when the screen is at least 720 wide and 1280 high, and
            // 11sp otherwise. So 720×1280 gives 13, 540×960 gives 11, and 1080×1200 also gives 11
            // because the height is below 1280.
            textView.setTextSize(size.width < 720 || size.height < 1280 ? 11 : 13);
            // Long captions are cut to a single line that ends in an ellipsis.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine(true);

            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER;
            // A 10dp top margin separates the caption from the square above it.
            int top = com.tormelin.helper.AppHelper.dipToPxInt(10);
            textParams.topMargin = top;

            folderParent.addView(textView, textParams);
        }

        return itemView;
    }
}
