/*
 * Builds one filter block as a vertical stack: a header row with a small colored marker and the
 * filter title, a flow layout holding one chip per filter option, and a divider. setSearchFilter
 * fills the block by choosing a selector from the filter's select model and letting that selector
 * render and track the chips. The selector is the only state kept between binds. It is reset
 * whenever a new filter is bound or the view leaves the window.
 */
package com.tormelin.zone.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.common.view.FlowLayout;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.zone.search.view.SearchFilterSelectors.FilterSelector;
import com.fenlevel.pandreader.R;

public class SearchFilterLayout extends LinearLayout {
	
	private LinearLayout headerLayout;
	
	private TextView iconView;

	private TextView labelView;
	
	private FlowLayout contentLayout;
	
	private FilterSelector selector;
	
	private OnTouchListener touchListener;
	
	public SearchFilterLayout(Context context) {
		this(context, null);
	}

	public SearchFilterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		super.setOrientation(VERTICAL);
		
		// Touches that reach the layout itself are reported as handled, so they are not passed
		// back up to the parent.
		this.touchListener =  new SearchFilterTouchListener(this);
		
		super.setOnTouchListener(touchListener);
		
		initLayout();
		
		// The child views must exist before setSearchFilter runs, because it binds nothing while
		// labelView or contentLayout is null.
		initViews();
	}
	
	private void initLayout(){

    }    
    
    private void initViews(){
    	initHeader();
    	
    	initContent();
    	
    	initDivider();
    }

	private void initHeader() {
		headerLayout = new LinearLayout(getContext());
		headerLayout.setOrientation(HORIZONTAL);
		headerLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		int padding = AppHelper.getDimensionPx(R.dimen.search_filter_top_padding_lr);
		headerLayout.setPadding(padding, 0, padding, 0);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = AppHelper.getDimensionPx(R.dimen.search_filter_top_margin_top);
		addView(headerLayout,layoutParams);
		
		iconView = new TextView(getContext());
		// Text size 0, a fixed width and height and a red background turn this TextView into a
		// plain colored marker beside the title.
		iconView.setTextSize(0);
		iconView.setBackgroundColor(getResources().getColor(R.color.uniform_red));
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.width = AppHelper.getDimensionPx(R.dimen.search_filter_top_icon_width);
		layoutParams.height = AppHelper.getDimensionPx(R.dimen.search_filter_top_icon_height);
		headerLayout.addView(iconView, layoutParams);
		
		labelView = new TextView(getContext());
		labelView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppHelper.getDimensionPx(R.dimen.search_filter_top_label_textsize));
		labelView.setTextColor(getResources().getColor(R.color.uniform_black));
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = AppHelper.getDimensionPx(R.dimen.search_filter_top_label_margin_left);
		headerLayout.addView(labelView, layoutParams);
	}

	private void initContent() {
		contentLayout = new FlowLayout(getContext());
		
		int padding = AppHelper.getDimensionPx(R.dimen.search_filter_content_padding_lr);
		contentLayout.setPadding(padding, 0, padding, 0);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = AppHelper.getDimensionPx(R.dimen.search_filter_content_margin_top);
		addView(contentLayout, layoutParams);
	}

	private void initDivider() {
		LinearLayout dividerLayout = new LinearLayout(getContext()) ;
		dividerLayout.setBackgroundResource(R.drawable.line_rank_style_repeat);
		dividerLayout.setOrientation(VERTICAL);
		LayoutParams layoutParams = null;
		
		// The divider's side margins reuse the header's side padding, so its ends line up with the
		// header content.
		int margin = AppHelper.getDimensionPx(R.dimen.search_filter_top_padding_lr);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = AppHelper.getDimensionPx(R.dimen.search_filter_divider_margin_lr);
		layoutParams.leftMargin = margin;
		layoutParams.rightMargin = margin;
		addView(dividerLayout,layoutParams);
	}
	
	/**
	 * The old selector is reset and dropped first, and then a new one is built for this filter's
	 * select model. When the filter is null, or its model maps to no selector, no new chips are
	 * rendered.
	 */
	public void setSearchFilter(NdSearchFilterData.SearchFilter searchFilter){
		if(selector != null){
			selector.reset();
			selector = null;
		}
		
		if (searchFilter != null && labelView != null && contentLayout != null) {
			labelView.setText(searchFilter.title);
			
			selector = SearchFilterSelectors.createSelector(searchFilter.selectModel);
			
			if(selector != null){
				selector.render(contentLayout, searchFilter.displayModel, searchFilter.searchFilterInfos);
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping the selector on detach clears a radio selector's reference to its selected
		// chip.
		super.onDetachedFromWindow();
		
		if(selector != null){
			selector.reset();
			selector = null;
		}
	}
	
}
