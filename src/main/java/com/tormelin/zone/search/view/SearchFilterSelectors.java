/*
 * Turns a filter's options into clickable chips and keeps their selected state in step with the
 * SearchFilterInfo data. createSelector picks a radio or multi selector by select model, and
 * render clears the flow layout and adds one chip per option, tagging each chip with its info. A
 * click toggles the chip's selected state and writes it back to info.isSelected, so a later render
 * selects the same chips again.
 */
package com.tormelin.zone.search.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.view.FlowLayout;
import com.tormelin.netprotocol.NdDataConst.DisplayModel;
import com.tormelin.netprotocol.NdDataConst.SelectModel;
import com.tormelin.netprotocol.NdSearchFilterData.SearchFilterInfo;
import com.fenlevel.pandreader.R;

import java.util.List;

public class SearchFilterSelectors {

	/**
	 * Returns a new instance for RADIO or MULTI. It returns null for any other model or when
	 * instantiation throws.
	 */
	public static FilterSelector createSelector(SelectModel selectModel){
		Class<?> clazz = null;
		switch(selectModel){
		case RADIO:
			clazz = RadioFilterSelector.class;
			break;
			
		case MULTI:
			clazz = MultiFilterSelector.class;
			break;
		}
		
		if(clazz != null){
			try {
				return (FilterSelector)clazz.newInstance();
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		
		return null;
	}
	
	interface FilterSelector{
		public void setColorFilter(ColorFilter cf);

		public void reset();
		
		public void render(FlowLayout contentLayout, DisplayModel displayModel, List<SearchFilterInfo> searchFilterInfos);
	}
	
	abstract static class AbstractFilterSelector implements OnClickListener,FilterSelector{
		
		@Override
		public void setColorFilter(ColorFilter cf) {
			//do nothing
		}
		
		private View createFilterView(Context context,SearchFilterInfo searchFilterInfo){
			if(context != null && searchFilterInfo != null){
				View view = View.inflate(context, R.layout.layout_search_filter_view, null);

				if(view != null && view instanceof TextView){
					TextView label = (TextView)view;
					
					//设置标签标题
					label.setText(context.getString(R.string.search_filter_format, searchFilterInfo.name,searchFilterInfo.count));
					
					// Keeps the chip's selected state its own instead of copying it from the flow
					// layout.
					label.setDuplicateParentStateEnabled(false);
					
					label.setOnClickListener(this);
					
					label.setTag(searchFilterInfo);
					
					if(searchFilterInfo.isSelected){
						// Pre-selected options go through the same onClick path, which toggles the
						// new chip and records it in the selector. With radio selection, each
						// later pre-selected option toggles the earlier one back off.
						label.performClick();
					}
					
					return label;
				}
			}
			
			return null;
		}
		
		@Override
		public void render(FlowLayout contentLayout, DisplayModel displayModel, List<SearchFilterInfo> searchFilterInfos){
			FlowLayout.LayoutParams layoutParams;

			if(contentLayout != null){
				contentLayout.removeAllViews();
				
				Context context = contentLayout.getContext();
				
				if(searchFilterInfos != null && !searchFilterInfos.isEmpty()){
					View view = null;
					
					int size = searchFilterInfos.size();
					for(int i = 0; i < size; i++){
						view = createFilterView(context,searchFilterInfos.get(i));
						layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						// BLOCK display sets isFilled on each chip's layout params; any other
						// display model leaves it false.
						layoutParams.isFilled = (displayModel == DisplayModel.BLOCK);
						contentLayout.addView(view, layoutParams);
					}
				}
			}
		}
	}
	
	static class RadioFilterSelector extends AbstractFilterSelector{

		private View selectedView;
		
		@Override
		public void onClick(View v) {
			// First toggles the previously selected chip, which turns it off. A different chip is
			// then toggled on and remembered, while clicking the remembered chip again only turns
			// it off and clears the reference. Example: with A on, clicking B leaves A off and B
			// on; clicking B again leaves none on.
			if(selectedView != null ){
				Object obj = selectedView.getTag();
				
				if(obj != null && obj instanceof SearchFilterInfo){
					SearchFilterInfo searchFilterInfo = (SearchFilterInfo)obj;
					
					boolean selected = !selectedView.isSelected();
					
					selectedView.setSelected(selected);
					
					searchFilterInfo.isSelected = selected;
				}
			}
			
			if(selectedView != v){
				Object obj = v.getTag();
				
				if(obj != null && obj instanceof SearchFilterInfo){
					SearchFilterInfo searchFilterInfo = (SearchFilterInfo)obj;
					
					boolean selected = !v.isSelected();
					
					v.setSelected(selected);
					
					searchFilterInfo.isSelected = selected; 
				}
				
				selectedView = v;
			}else{
				selectedView = null;
			}
		}
		
		@Override
		public void reset() {
			// Forgets the selected chip without changing any chip or info state.
			selectedView = null;
		}
	}
		
	static class MultiFilterSelector extends AbstractFilterSelector{
		
		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			
			if(obj != null && obj instanceof SearchFilterInfo){
				SearchFilterInfo searchFilterInfo = (SearchFilterInfo)obj;
				
				boolean selected = !v.isSelected();
				
				v.setSelected(selected);
				
				searchFilterInfo.isSelected = selected; 
			}
		}

		@Override
		public void reset() {
			// do nothing
		}
	}	
}
