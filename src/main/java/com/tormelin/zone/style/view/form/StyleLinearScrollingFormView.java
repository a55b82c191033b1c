/*
 * Shows a portal form as a single strip. An icon sits on the left, followed by a row container
 * with one text row per Style13 item, and a copy of the first item is added again at the end.
 * bindData builds the strip once and sizes it to one screen width by one item height.
 * buildFormView takes the animation timing and direction from the first item and lays rows side by
 * side for the left/right animation types, or stacks them otherwise. computeScroll moves the row
 * container by the Scroller's negated position and re-posts SCROLL_MESSAGE after animateDelay
 * seconds, as updateData also does when there are at least two items.
 */
package com.tormelin.zone.style.view.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.tormelin.common.ScreenSize;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style13;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.IconView;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;
import java.util.List;

public class StyleLinearScrollingFormView extends FormView
{

	/**
	 * Message code for every scroll schedule. Each send first removes any pending message with
	 * this code, so repeated calls restart the delay instead of queueing extra messages.
	 */
	private static final int SCROLL_MESSAGE = 100;
    /**
     * Linear-interpolated scroller created in bindData. computeScroll checks it for null, so
     * before bindData it does nothing.
     */
    Scroller scroller;
    LinearLayout contentLayout;
    View contentView;
    IconView iconView;
    private ArrayList<PortalItem_BaseStyle> items;

    /**
     * Seconds between scroll runs, from the first item's animateTimer. It is multiplied by 1000
     * when posting, so a value of 3 waits 3000 ms.
     */
    int animateDelay;
    int animateOneScreenDelay;
	int animateType;
    /**
     * Row widths in pixels for horizontal mode. There is one slot per item plus one for the copy
     * of item 0 appended at the end; slots of skipped items stay 0.
     */
    int[] itemWidths;
    int itemCount;
    int screenWidth;
    private int totalHeight;
    private int totalWidth;
    int itemHeight;
    int paddingLeft;
    private int paddingRight;
    /**
     * Set to one third of the screen width and added to every horizontal row's width as blank
     * space after the text, e.g. 360 px on a 1080 px screen.
     */
    private int textPadding; // 文本缩进

    int pendingIndex;
    private PortalForm form;

    @SuppressLint("HandlerLeak")
	Handler scrollHandler = new ScrollHandler(this);

    @Override
    public final Enum<?> getFormStyle()
    {
        return NdDataConst.FormStyle.LINEAR_SCROLLING;
    }

    public StyleLinearScrollingFormView(Context context)
    {
        super(context);

    }

    public StyleLinearScrollingFormView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
		public <E> void bindData(E data, Bundle bundle)
    {
        super.bindData(data, bundle);

        scroller = new Scroller(getContext(), new LinearInterpolator());
        
        // All sizes are read before createView, because buildFormView uses itemHeight,
        // screenWidth, textPadding, paddingLeft and paddingRight while laying out rows.
        itemHeight = (int)getResources().getDimension(R.dimen.syt_item_height);
        screenWidth = ScreenSize.getScreenSize().width;
        textPadding = screenWidth/3;
        paddingLeft = (int)getResources().getDimension(R.dimen.syt_padding_left);
        paddingRight = (int)getResources().getDimension(R.dimen.syt_padding_right);
        contentView = createView(data, bundle);
        // The strip gets one screen width by one item height no matter how many rows the container
        // holds.
        addContentView(contentView, new FrameLayout.LayoutParams(screenWidth, itemHeight));
        contentView.setBackgroundResource(R.drawable.bg_style_item_selector);
    }

    @Override
    public void reset()
    {
        super.reset();
    }

    @Override
		public <E> void updateData(E data, Bundle bundle)
    {
        if (data != null)
        {
            if (data instanceof PortalForm)
            {
                PortalForm form = (PortalForm)data;
                if (form != null)
                {
                }
            }
            else if (data instanceof PortalItem_BaseStyle)
            {
            }
        }

        // Scrolling is only scheduled with two or more items. Dropping the pending message first
        // makes the delay count from this call.
        if (itemCount > 1 && scrollHandler != null)
        {
            scrollHandler.removeMessages(SCROLL_MESSAGE);
            scrollHandler.sendEmptyMessageDelayed(SCROLL_MESSAGE,
                animateDelay * 1000);
        }

    }

    @SuppressWarnings("unchecked")
		private <E> View createView(E data, Bundle bundle)
    {
        if (data != null)
        {
            if (data instanceof PortalForm)
            {
                return buildFormView((PortalForm)data, bundle);
            }
            else if (data instanceof PortalItem_BaseStyle)
            {
                return this.createItemView((PortalItem_BaseStyle)data, bundle);
            }
        }

        return null;
    }

    /**
     * Builds a horizontal root holding the icon and then the row container. It records the form
     * for findTargetView and clears the running totals so a rebuild does not add to old sizes.
     */
    public View buildFormView(PortalForm data, Bundle bundle)
    {
        form = data;
        totalWidth = 0;
        totalHeight = 0;
        LinearLayout layout = new LinearLayout(getContext());
        contentLayout = layout;
        layout.setOrientation(LinearLayout.HORIZONTAL);
        iconView = new IconView(getContext());
        iconView.setPadding(paddingLeft, 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        layout.addView(iconView, params);
		contentLayout = null;
        if (contentLayout == null){
        	contentLayout = new LinearLayout(getContext());
        }

        List<PortalItem_BaseStyle> itemList;
        // With no form, a different style or no items, the root is returned holding only the icon,
        // and items, itemCount and the animation settings keep their earlier values.
        if (data == null || data.style != FormStyle.LINEAR_SCROLLING.value || data.dataItemList == null || data.dataItemList.isEmpty())
            return layout;
        else
            itemList = data.dataItemList;

        items = (ArrayList<PortalItem_BaseStyle>)itemList;
        itemCount = items.size();
        // With 3 items the array has 4 slots, and the loop runs i = 0..3, with i = 3 reading item
        // 0 again so the end of the strip joins back to its start.
        itemWidths = new int[itemCount + 1]; // 滚动时, 拼接两行之间使用
        for (int i = 0; i <= itemCount; i++)
        {
            PortalItem_BaseStyle dataStyle;
            if (i == itemCount)
                dataStyle = itemList.get(0);
            else
                dataStyle = itemList.get(i);

            // Non-Style13 entries make no row and add nothing to the totals.
            if (dataStyle == null || !(dataStyle instanceof PortalItem_Style13))
                continue;

            PortalItem_Style13 portalStyle = (PortalItem_Style13)dataStyle;
            if (!TextUtils.isEmpty(portalStyle.left))
                portalStyle.left = portalStyle.left.replace("<>", "");
            // Timing and direction come only from item 0. If item 0 is not a Style13, the earlier
            // values stay in force for the layout below.
            if (i == 0)
            {
                animateDelay = portalStyle.animateTimer;
                animateOneScreenDelay = portalStyle.animateOneScreenTimer;
                animateType = portalStyle.animateType;
                
                // The icon starts out showing item 0's leftIcon.
                this.setIconView(0);
            }
            // The appended copy is built with index 0, the same as the first row.
            View contentView = createStyle13Item(i == itemCount ? 0 : i, portalStyle);

            if (contentView != null)
            {
            	// 为view增加左边间隔
            	int left = contentView.getLeft()+(int)getResources().getDimension(R.dimen.syt_item_padding_left);
            	contentView.setPadding(left , contentView.getTop(), contentView.getRight(), contentView.getBottom());
            	// The form-level click listener is only bound to rows without a rightHref.
            	if (TextUtils.isEmpty(portalStyle.rightHref))
            	        bindClickListener(contentView, FormStyle.toFormStyle(data.style), portalStyle);
                
                LinearLayout.LayoutParams contentViewLayoutParams = null;
                if (animateType == NdDataConst.AnimateType.TO_LEFT.value || animateType == NdDataConst.AnimateType.TO_RIGHT.value)
                {
                	// This relies on createStyle13Item placing the TextView as the row's first
                	// child.
                	ViewGroup viewGroup = (ViewGroup)contentView;
	                TextView textView = (TextView)viewGroup.getChildAt(0);
	                if (textView != null)
	                {
	                	textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	                	textView.setSingleLine(false);
	                	textView.setLines(1);
	                	
	            		TextPaint tp = textView.getPaint();    
	            		CharSequence text = textView.getText();
	            		// Each row is at least one screen wide plus the padding. On a 1080 px
	            		// screen, 500 px of text gives 1080 + 360 = 1440, and 1500 px gives 1500 +
	            		// 360 = 1860.
	            		int length = (int) tp.measureText(text, 0, text.length());
	            		itemWidths[i] = length > screenWidth?length:screenWidth;
	            		itemWidths[i] += textPadding;//add textpadding
	            		
	                    // totalWidth and totalHeight are cleared at the start of each build and
	                    // grow here with each item's size.
	                    totalWidth += itemWidths[i];
	                    textView.getLayoutParams().width = itemWidths[i];
	                }
                    
                    contentViewLayoutParams = new LinearLayout.LayoutParams(itemWidths[i], itemHeight);
                    
                }
                else
                {
                	// Vertical rows each add one item height, so 3 items plus the copy stack 4
                	// rows.
                	totalHeight += itemHeight;
                    contentViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                }
                contentLayout.addView(contentView, contentViewLayoutParams);
            }
        }
        // In horizontal mode the container is exactly totalWidth wide, e.g. 1440 + 1860 + 1440 +
        // 1440 = 6180 px for three items where only the second is long. In vertical mode it takes
        // the remaining width by weight and totalHeight of height.
        if (animateType == NdDataConst.AnimateType.TO_LEFT.value || animateType == NdDataConst.AnimateType.TO_RIGHT.value)
        {
        	layout.setPadding(0, 0, paddingRight, 0);
        	contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(totalWidth, itemHeight);
            layout.addView(contentLayout, layoutParams);
        }
        else
        {
        	contentLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
            layoutParams.weight = 1.0f;
            layout.addView(contentLayout, layoutParams);
        }
        return layout;
    }

    /**
     * For the left/right animation types, attaches an ItemWidthLayoutListener bound to this view
     * to the icon's layout pass. It does nothing without an icon or for other types.
     */
    public void setIconView()
    {
        if (iconView == null)
            return;
        if (animateType == NdDataConst.AnimateType.TO_LEFT.value || animateType == NdDataConst.AnimateType.TO_RIGHT.value)
        {
			iconView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ItemWidthLayoutListener(this));
        }
    }

    /**
     * 根据offset对应的数据项设置图标
     */
    public void setIconView(int offset)
    {
        // Offsets outside the item list, and non-Style13 items, leave the icon unchanged.
        if (offset >= 0 && items != null && items.size() > offset)
        {
            PortalItem_BaseStyle dataStyle;
            dataStyle = items.get(offset);
            if (dataStyle == null || !(dataStyle instanceof PortalItem_Style13))
                return;

            PortalItem_Style13 portalStyle = (PortalItem_Style13)dataStyle;
            setIconImage(iconView, portalStyle.leftIcon);
        }
    }
    
    @Override
    public void computeScroll()
    {
        super.computeScroll();
        // computeScrollOffset still returns true on the frame that reaches the end, so the
        // isFinished branch below runs once per completed run.
        if (scroller != null && scroller.computeScrollOffset())
        {
            if (contentLayout != null)
            {
                int scrollX = scroller.getCurrX();
                int scrollY = scroller.getCurrY();
                // The scroller's position is applied with its sign flipped, so a positive scroller
                // X shows content further to the left.
                contentLayout.scrollTo(-scrollX, -scrollY);
                // Requesting another draw makes the framework call computeScroll again, which
                // keeps the animation going until the scroller finishes.
                postInvalidate();
            }
            if (scroller.isFinished() && scrollHandler != null)
            {
                scrollHandler.removeMessages(SCROLL_MESSAGE);
                scrollHandler.sendEmptyMessageDelayed(SCROLL_MESSAGE,
                    animateDelay * 1000);
            }
        }
    }

    public View createItemView(PortalItem_BaseStyle data, Bundle bundle)
    {
        // Bundle.getInt returns 0 when "data_index" is absent.
        int index = bundle.getInt("data_index");
        if (data != null)
        {
            if (data instanceof PortalItem_Style13)
            {
                return createStyle13Item(index, (PortalItem_Style13)data);
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
	private View createStyle13Item(int index, final PortalItem_Style13 style)
    {
        if (style == null)
        {
            return null;
        }
        LinearLayout layout = new LinearLayout(getContext());
        // Right padding is taken from the same dimension as the strip's paddingRight, read again
        // here.
        int paddingRight = (int)getResources().getDimension(R.dimen.syt_padding_right);
        layout.setPadding(0, layout.getPaddingTop(), paddingRight, layout.getPaddingBottom());
        layout.setGravity(Gravity.CENTER_VERTICAL); // 调整为纵向居中
        TextView leftTextView = new TextView(getContext());
        if (!TextUtils.isEmpty(style.left))
        {
            // The text is trimmed and parsed as HTML. An empty left leaves the TextView blank.
            leftTextView.setText(
            Html.fromHtml(
                            style.left.trim()
            )
            );
        }
        leftTextView.setGravity(Gravity.CENTER_VERTICAL);
        leftTextView.setTextColor(getResources().getColorStateList(R.color.uniform_black_red_selector));
        leftTextView.setTextSize(16);
        leftTextView.setSingleLine(true);
        layout.addView(leftTextView);
        // Every row gets a ScrollTouchListener bound to this view.
        layout.setOnTouchListener(new ScrollTouchListener(this));
        return layout;
    }

    private void setIconImage(IconView iconView, String iconUrl)
    {
        // Without an icon view or image loader the icon is left as it is. Otherwise it is shaped
        // to 30 dp square before the URL is set.
        if (iconView != null && drawablePullover != null)
        {
            iconView.setDrawablePullover(drawablePullover);
    		int pxInt = AppHelper.dipToPxInt(30.0f);
    		iconView.setIconShape(pxInt, pxInt);
            iconView.setIcon(iconUrl);
        }
    }

    @Override
    public View findTargetView(int x, int y)
    {
        View targetView = null;
        PortalForm portalForm = form;
        if (portalForm != null)
        {
            if (portalForm.rowCol > 1)
            {
                targetView = contentLayout;
                // For forms with rowCol above 1, the loop walks down from the row container and
                // shifts x and y into each child's coordinates. It stops at a non-ViewGroup or
                // when nothing is hit.
                while (targetView != null && (targetView instanceof ViewGroup))
                {
                    x -= targetView.getLeft();
                    y -= targetView.getTop();
                    targetView = findTouchedChild(
                        targetView, x, y);
                }
            }
            else
            {
            	// With a single column only the container's direct children are tested, and a miss
            	// falls back to the whole strip.
            	targetView = findTouchedChild(contentLayout, x, y);
            	if (targetView==null){
            		targetView = contentView;
            	}
            }
        }
        return targetView;
    }
}
