/*
 * Shows a style-7 portal item as one tappable, centred, single-line caption, 55 dp tall and as
 * wide as its parent. bindData builds the text view and adds it as content, and updateData later
 * changes only its text.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

public class MockTabCooperateFormView extends MockTabBaseFormView {

    /**
     * Holds the text view from the last build. It stays null until a style-7 item is bound, so
     * updateData does nothing before that.
     */
    private TextView captionView;

    public MockTabCooperateFormView(Context context) {
        this(context, null);
    }

    public MockTabCooperateFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Enum<?> getFormStyle() {
        return NdDataConst.MockType.TAB_COOPERATE;
    }

    @Override
    public <E> void bindData(E item, Bundle p) {
        super.bindData(item, p);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Converts 55 dp to pixels and rounds by adding 0.5 before truncating. At density 1.5:
        // 82.5 + 0.5 = 83.0, giving 83 px.
        params.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, metrics) + 0.5);
        // Items that aren't style-7 produce no view here.
        View childView = buildView(item, p);
        addContentView(childView, params);
    }

    @Override
    public <E> void updateData(E item, Bundle p) {
        // Skips null and non-style-7 items.
        if (item == null || !(item instanceof ProtocolData.PortalItem_Style7)) {
            return;
        }
        if (captionView != null)
            captionView.setText(((ProtocolData.PortalItem_Style7) item).caption);
    }

    /**
     * Accepts any base-style item, but createTextView builds a view only for style-7 and returns
     * null otherwise.
     */
    private <E> View buildView(E item, Bundle p) {
        if (item == null || !(item instanceof ProtocolData.PortalItem_BaseStyle)) {
            return null;
        }

        ProtocolData.PortalItem_BaseStyle portalItem = (ProtocolData.PortalItem_BaseStyle) item;

        View childView = createTextView(portalItem, p);

        return childView;
    }

    private View createTextView(ProtocolData.PortalItem_BaseStyle portalItem, Bundle p) {
        View childView = null;
        if (portalItem != null && portalItem instanceof ProtocolData.PortalItem_Style7) {
            childView = new TextView(this.getContext());
            ProtocolData.PortalItem_Style7 p7 = (ProtocolData.PortalItem_Style7) portalItem;
            ((TextView) childView).setBackgroundResource(R.drawable.form_selector);
            ((TextView) childView).setTextColor(getResources().getColorStateList(R.color.uniform_black_red_selector));
            ((TextView) childView).setGravity(Gravity.CENTER);
            ((TextView) childView).setSingleLine(true);
            ((TextView) childView).setTextSize(16);
            ((TextView) childView).setText(p7.caption);

            // Kept so that updateData can change the caption without rebuilding the view.
            captionView = (TextView) childView;
        } else {
            return null;
        }

        return childView;
    }
}
