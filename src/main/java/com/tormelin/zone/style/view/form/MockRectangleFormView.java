/*
 * Shows one Style7 portal item as a single image inside a framed rectangle that fills the form's
 * content area. bindData builds the view from the item and adds it at MATCH_PARENT size. A bundled
 * cover drawable stays in place until drawablePullover, when one is set, delivers the remote image
 * through MockRectangleImageLoader.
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

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.fenlevel.pandreader.R;

public class MockRectangleFormView extends MockTabBaseFormView {

    @Override
    public Enum<?> getFormStyle() {
        return NdDataConst.MockType.ZERO_SCREEN_RECTANGLE;
    }

    public MockRectangleFormView(Context context) {
        super(context);
    }

    public MockRectangleFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public <E> void bindData(E data, Bundle args) {
        super.bindData(data, args);

        // The image frame fills the whole content area in both directions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        addContentView(buildFormView(data, args), params);
    }

    @Override
    public <E> void updateData(E data, Bundle args) {
        if (data instanceof PortalForm) {

        } else if (data instanceof PortalItem_BaseStyle) {

        }
    }

    /**
     * Only a single PortalItem_BaseStyle is accepted here, not a PortalForm; any other data yields
     * null.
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

            LinearLayout imageLayout = new LinearLayout(getContext());

            imageLayout.setGravity(Gravity.CENTER);

            imageLayout.setBackgroundResource(R.drawable.zero_screen_rectangle_bg);
            itemView = imageLayout;

            // The frame's padding, 4.5dp on the left and right and 4dp at the top and bottom,
            // leaves the rectangle background visible around the image.
            int LRPadding = com.tormelin.helper.AppHelper.dipToPxInt(4.5f);
            int TBPadding = com.tormelin.helper.AppHelper.dipToPxInt(4);
            imageLayout.setPadding(LRPadding, TBPadding, LRPadding, TBPadding);

            ImageView imageView = new ImageView(getContext());

            imageView.setBackgroundResource(R.drawable.zero_screen_rectangle);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // bookcover_selector is shown until a remote image loads, and FIT_XY stretches
            // whatever is shown to fill the frame.
            imageView.setImageResource(R.drawable.bookcover_selector);

            // The remote load is skipped when the item has no image URL or no drawablePullover is
            // set, which leaves the default image in place.
            if (!TextUtils.isEmpty(item_style7.img) && drawablePullover != null) {

                drawablePullover.loadDrawableAtPosition(0, null, item_style7.img, 0,
                        new MockRectangleImageLoader(this, imageView));
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;

            imageLayout.addView(imageView, params);
        }

        return itemView;
    }
}
