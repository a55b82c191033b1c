/*
 * Builds one clickable action button for a portal item: a horizontal row with an icon or count
 * label and a caption, sized and coloured by the item's href. bindData fixes the button's size
 * from the href, then createItemView and createStyleView build the row and add it to the content.
 * The href is first mapped to a FrameUserDoType, which is stored in a field and picks the icon,
 * text size and background. Clicks are handed to RprcoClickListener, along with whether the action
 * counts as an approval.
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
import android.widget.TextView;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdDataConst.FrameUserDoType;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.zone.ndaction.NdAction;
import com.fenlevel.pandreader.R;

public class MockTabRprcoFormView extends MockTabBaseFormView {
	/**
	 * Set again on every createStyleView call from the current href, so it always holds the type
	 * of the most recently built button.
	 */
	private NdDataConst.FrameUserDoType userDoType;

	public MockTabRprcoFormView(Context context) {
		super(context);
	}
	
	public MockTabRprcoFormView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public Enum<?> getFormStyle() {
		return NdDataConst.MockType.DETAIL_RPRCO;
    }
	
	@Override
	public <E> void bindData(E object, Bundle data) {
		super.bindData(object, data);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Converts dp to pixels and adds 0.5 so the int cast rounds to nearest; at density 2.0,
		// 38dp gives 76.0 + 0.5, which becomes 76 px.
		lp.height = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, dm) + 0.5);
        PortalItem_Style7 style7 = (PortalItem_Style7)object;
        // Private-message links and the 30002, 30003 and 30004 action ids get a narrower 80dp
        // button; every other href gets 100dp (160 px or 200 px at density 2.0).
        if(style7.href.contains("ndaction:talk") || style7.href.contains("actionid=30002")
        		|| style7.href.contains("actionid=30003") || style7.href.contains("actionid=30004"))
        	lp.width = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm) + 0.5);
        else
        	lp.width = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, dm) + 0.5);
		
		// The view is null unless the object is a PortalItem_Style7; the cast above would already
		// have thrown for any other non-null type.
		View view = createItemView(object, data);
		
		addContentView(view, lp);
	}
	
	@Override
	public <E> void updateData(E object, Bundle data) {
		// 无需校验数据
    }
	
	private <E> View createItemView(E object, Bundle data) {
		View view = null;
		
		if(object == null) return null;
		
		if(object instanceof PortalItem_BaseStyle){
			view = createStyleView((PortalItem_BaseStyle)object, data);
		}
		
		return view;
	}
	
	View createStyleView(PortalItem_BaseStyle style, Bundle data) {
		View view = null;
		
		if(style != null && style instanceof PortalItem_Style7){
			PortalItem_Style7 style7 = (PortalItem_Style7)style;
			boolean hasApproved = false;
			
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int commentMargin = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm) + 0.5);
			int numTextSize = 18;
			
			LinearLayout layout = new LinearLayout(getContext());
			view = layout;
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER);
			// Base background is red for a primary action and gray otherwise; the OUTER_* cases
			// below replace it with the quick-button selector.
			layout.setBackgroundResource(NdAction.isPrimaryAction(style7.href) ? R.drawable.btn_style_red_selector : R.drawable.btn_style_gray_selector);
			
			TextView textCount = new TextView(getContext());
			textCount.setTextColor(getResources().getColor(R.color.white));
			textCount.setGravity(Gravity.CENTER);
			textCount.setSingleLine(true);
			//私信链接按OUTER_SX处理
			if(style7.href.contains("ndaction:talk"))	
				userDoType = FrameUserDoType.OUTER_SX;
			else 
				userDoType = NdAction.getUserDoType(style7.href);
			// The switch throws if userDoType is null, so NdAction.getUserDoType must return a
			// value for every href that reaches this point.
			switch(userDoType){
			case REVERT_COMMENT:
				// Text size 0 hides any text, so the label shows only its background drawable as
				// an icon.
				textCount.setTextSize(0);
				textCount.setBackgroundResource(R.drawable.quick_comment);
				break;
			case SNOOTY:
			case COMMEND:
				textCount.setTextSize(0);
				// The stored up-vote flag picks the selected or unselected icon; this branch marks
				// the button as an approval action for the click listener.
				if(getBoolean("data_comment_has_up_vote", false)){
					textCount.setBackgroundResource(R.drawable.icon_good_sel);
					hasApproved = true;
				}else{
					textCount.setBackgroundResource(R.drawable.quick_unlike);
					hasApproved = true;
				}
				break;
			case REWARD_COMMENT:
				textCount.setTextSize(numTextSize);
				textCount.setText(R.string.user_do_reward);
				break;
			case OUTER_COMMENT:
				textCount.setTextSize(0);
				textCount.setBackgroundResource(R.drawable.quick_comment);
				layout.setBackgroundResource(R.drawable.quick_button_select);
				break;
			case OUTER_UP:
				textCount.setTextSize(0);
				if(getBoolean("data_comment_has_up_vote", false)){
					textCount.setBackgroundResource(R.drawable.icon_good_sel);
				}else{
					textCount.setBackgroundResource(R.drawable.quick_unlike);
				}
				layout.setBackgroundResource(R.drawable.quick_button_select);
				hasApproved = true;
				break;
			case OUTER_SX:
				textCount.setTextSize(0);
				textCount.setBackgroundResource(R.drawable.quick_private_msg);
				layout.setBackgroundResource(R.drawable.quick_button_select);
				break;
			default:
				textCount.setTextSize(0);
				// Unknown action types use the item's image as the icon, loaded asynchronously
				// into the label by the listener; with no loader or no image the label is removed
				// from the layout.
				if(drawablePullover != null && !TextUtils.isEmpty(style7.img))
				{
					drawablePullover.loadDrawableAsync(null, style7.img, 0, new RprcoBackgroundPullListener(this, textCount));
				}
				else
				{
					textCount.setVisibility(View.GONE);
				}
				break;
			}
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 4dp right margin separates the icon or label from the caption.
			lp.rightMargin = commentMargin;
			layout.addView(textCount, lp);
			
			TextView textDesc = new TextView(getContext());
			textDesc.setTextColor(getResources().getColor(R.color.white));
			textDesc.setGravity(Gravity.CENTER);
			textDesc.setSingleLine(true);
			textDesc.setEllipsize(TextUtils.TruncateAt.END);
			// OUTER_* buttons use a slightly smaller 16sp caption than the 18sp used elsewhere.
			switch(userDoType){
			case OUTER_COMMENT:
			case OUTER_UP:
			case OUTER_SX:
				textDesc.setTextSize(16);
				break;
			default:
				textDesc.setTextSize(numTextSize);
				break;
			}
			textDesc.setText(style7.caption);
			
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(textDesc, lp);
			
			// The listener gets both text views and the approval flag so it can update the button
			// in place after a click.
			layout.setOnClickListener(new RprcoClickListener(this, style7, layout, textCount, hasApproved, textDesc));
		}
		
		return view;
	}
}
