/*
 * Shows a WIN_AD form as an auto-scrolling banner pager with one page per PortalItem_Style1 item.
 * buildView first scans the items for the first item's layout flag and timer and for any titles,
 * then creates the pager with an AdPagerAdapter that repeats the list so it can loop. bindData
 * then sizes the view from what that scan found. The items list is shared by this view and the
 * adapter, and autoscroll runs only while the list has more than one entry. onStart and onStop
 * start and stop the scrolling, and onDestroy releases the pager.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import changdu.android.support.v4.view.LoopPagerAdapter;

import com.tormelin.common.view.AutoScrollViewPager;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.common.view.PagerView;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.format.NumberFormatter;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style1;
import com.tormelin.zone.personal.adapter.ViewHolder;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleView;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class StyleWinAdFormView extends FormView {
	
	/**
	 * Null until buildView first creates it; the scroll and lifecycle methods check for null
	 * before using it.
	 */
	AutoScrollViewPager pager;

	/**
	 * Set to true by buildView as soon as any item has a non-empty title, and cleared only by
	 * reset. It decides the flag passed to the pager and the height chosen in createLayoutParams.
	 */
	private boolean hasTitle = false;
	
	/**
	 * Copied from the first item's canNotChange; a value of 1 selects the shorter 70dp height.
	 */
	private int layoutStyle;
	
	String[] titles;
	
	/**
	 * Holds the form's own dataItemList rather than a copy, so clearing it in onDestroy also
	 * empties the form's list.
	 */
	ArrayList<PortalItem_BaseStyle> items = null; 
	
	private PagerLayout.OnPagerChangedListener pagerChangeListener = new WinAdPageChangeListener(this);
	
	private PagerView.OnSingleTouchListener touchListener = new WinAdItemClickListener(this);

	public StyleWinAdFormView(Context context) {
		super(context);
	}
	
	public StyleWinAdFormView(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	@Override
	public final Enum<?> getFormStyle() {
		return FormStyle.WIN_AD;
	}
	
	@Override
	public <E> void bindData(E t, Bundle extras) {
		super.bindData(t, extras);
		// layoutStyle is reset before the build and read only after it, so createViewFor must run
		// before createLayoutParams. A form whose first item is not a Style1 keeps 0, which gives
		// the 85dp default.
		layoutStyle = 0;
		View contentView = createViewFor(t, extras);
		addContentView(contentView,this.createLayoutParams(layoutStyle));
	}
	
	private FrameLayout.LayoutParams createLayoutParams(int layoutStyle){
		int h = (layoutStyle == 1) ? 70 : 85; 
		FrameLayout.LayoutParams pParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// Adding 0.5 before the cast rounds the converted value to the nearest pixel instead of
		// truncating it, so 127.5 becomes 128.
		pParams.height =  (int) (AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, h)+0.5);
		if (hasTitle) {
			// Any title replaces that height with the style_win_ad_banner_height dimension,
			// whatever layoutStyle is.
			pParams.height = (int)getResources().getDimension(R.dimen.style_win_ad_banner_height);
		}
		return pParams;
	}

	@Override
	public <E> void updateData(E t, Bundle extras) {
		if((t != null) && !(t instanceof PortalForm) && (t instanceof PortalItem_BaseStyle)) {

		}
	}
	
	private <E> View createViewFor(E data, Bundle extras) {
		View result = null;
		
		if (data != null) {
			if (data instanceof PortalForm) {
				PortalForm form = (PortalForm)data;
				result = buildView(form, extras);
			}
		}
		
		return result;
	}
	
	@Override
	public void reset() {
		// buildView never sets hasTitle back to false, so this reset is what stops a title from an
		// earlier form from changing the next form's height.
		super.reset();
		hasTitle = false;
		titles = null;
	}

	public View buildView(PortalForm form, Bundle extras) {
		if ((form != null) && (form.style == FormStyle.WIN_AD.value)
					&& (form.dataItemList != null) && !form.dataItemList.isEmpty()) {
			
			// Default interval of 3000 ms, used unless the first item gives a positive timer.
			long time = 3000L;
			PortalItem_BaseStyle baseStyle = null;
			PortalItem_Style1 style1 = null;
			items = form.dataItemList;
			int size = items.size();
			
			// One slot per item; slots for items that are not Style1 stay null.
			titles = new String[size];
			
			for (int i = 0; i < size; i++) {
				baseStyle = items.get(i);
				if ((null != baseStyle) && (baseStyle instanceof PortalItem_Style1)) {
					style1 = (PortalItem_Style1)baseStyle;
					if (i == 0) {
						layoutStyle = style1.canNotChange;
						if (style1.timer > 0) {
							// timer is in seconds, so a timer of 5 gives an interval of 5000 ms.
							time = style1.timer * 1000;
						}
					}
					titles[i] = style1.title;
					if (!TextUtils.isEmpty(style1.title) && !hasTitle) {
						hasTitle = true;
					}
				}
			}
			
			// hasTitle has to be settled before the pager is constructed, which is why the title
			// scan runs first.
			pager = new AutoScrollViewPager(getContext(), null, 0, hasTitle);
			pager.setOnPagerChangedListener(pagerChangeListener);
			pager.setOnSingleTouchListener(touchListener);
			pager.setSlideBorderMode(1);
			if (hasTitle && titles != null && titles.length > 0) {
				pager.setTitle(titles[0]);
			}
			
			AdPagerAdapter adapter = new AdPagerAdapter();
			adapter.setItems(items);
			pager.setAdapter(adapter);

			StyleView styleView = getStyleView();
			if (null != styleView) {
				// A nonzero "item_page" saved on the StyleView puts the pager back on that page; 0
				// leaves the pager where it starts.
				int index = styleView.getIntParam("item_page", 0);
				if (index != 0) {
					pager.setCurrentItem(index);
				}
			} else {
				// Without a StyleView the pager starts deep in the repeated range. Three items
				// give getRealCount() of 3, so the start is 198, which leaves room to swipe back.
				pager.setCurrentItem(adapter.getRealCount() * 66);
			}
			// A single banner never scrolls on a timer; startAutoScroll applies the same rule.
			if(size > 1){
				pager.setInterval(time);
				pager.startAutoScroll();
			}
			
			pager.setDampingSupport(false);
			
		}
		return pager;
	}
	
	/**
	 * Exposes the list REPEAT_FACTOR times over, so the pager has many pages to cross in either
	 * direction; getItemIndex from LoopPagerAdapter maps a page position back to a list index.
	 */
	public class AdPagerAdapter extends LoopPagerAdapter {
		
		private static final int REPEAT_FACTOR = 200;
		private ArrayList<PortalItem_BaseStyle> dataList;
		
		public void setItems(ArrayList<PortalItem_BaseStyle> items) {
			this.dataList = items;
		}

		@Override
		public int getCount() {
			// Three items give 600 pages; an empty or unset list gives 0.
			return getRealCount() * REPEAT_FACTOR;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view itself, as returned by instantiatePage.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE：每次刷新都重建页面
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null && object instanceof View) {
				container.removeView((View) object);
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Object instantiatePage(ViewGroup container, int position) {
			position = getItemIndex(position);
			// Positions past the end of the list, or an empty list, produce no page and a null
			// key.
			if (null != dataList && !dataList.isEmpty() && position < dataList.size()) {
				View v = buildItemView(position, dataList);
				// A null view is not added to the container but is still returned as the key.
				if(v != null){
					container.addView(v);
				}
				return v;
			}
			return null;
		}
		
		private View buildItemView(int position,ArrayList<PortalItem_BaseStyle> items){
			
			PortalItem_Style1 style1 = null; 
			PortalItem_BaseStyle baseStyle = null;
			
			if(null != items && !items.isEmpty() && position < items.size()){
				
				baseStyle = items.get(position);
				
				if(null != baseStyle && baseStyle instanceof PortalItem_Style1){
					
					style1 = (PortalItem_Style1)baseStyle;
					
					View v = createItemView(style1);
					
					if(v != null){
						// Each ad view is bound to its click when it is created, so a page that is
						// rebuilt is bound again.
						StyleWinAdFormView.this.bindClickListener(v,FormStyle.WIN_AD,style1);
					}
					
					return v;
				}
			}
			
			return null;
		}
		
		private View createItemView(PortalItem_Style1 style){
			
			View v = null;
			
			if(style != null){
				
				// When canNotChange reads as true, the page is a vertical row with 30dp left
				// padding whose image is drawn unscaled (MATRIX). Otherwise the page is a single
				// image stretched to fill it (FIT_XY). In both cases style.img is bound to the
				// image through drawablePullover.
				if (NumberFormatter.toBool(style.canNotChange)) {
					LinearLayout l = new LinearLayout(getContext());
					v = l;
					l.setOrientation(LinearLayout.VERTICAL);
					l.setGravity(Gravity.CENTER_VERTICAL);
					l.setPadding((int) (AppHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 30)+0.5), 0, 0, 0);
					
					ImageView ivBanner = new ImageView(getContext());
					ivBanner.setScaleType(ImageView.ScaleType.MATRIX);
					
					drawablePullover.bindDrawable(null, new ViewHolder(ivBanner, false, style.img));
					l.addView(ivBanner);
				}else{
					ImageView ivBanner = new ImageView(getContext());
					v = ivBanner;
					ivBanner.setScaleType(ImageView.ScaleType.FIT_XY);
					drawablePullover.bindDrawable(null, new ViewHolder(ivBanner, false, style.img));
				}
			}
			return v;
		}
		
		@Override
		public int getRealCount() {
			return dataList != null ? dataList.size() : 0;
		}
		
	}
	
	/**
	 * 停止图片轮播
	 */
	public void stopAutoScroll() {
		if (null != pager) {
			pager.stopAutoScroll();
		}
	}
	
	/**
	 * 开始轮播
	 */
	public void startAutoScroll() {
		if (null != pager) {
			// Autoscroll starts only when there is more than one item, the same rule buildView
			// uses.
			if (null != items && items.size() > 1) {
				pager.startAutoScroll();
			}
		}
	}

	/*
	 * 停止图片轮播
	 */
	@Override
	public void onStop() {
		stopAutoScroll();
	}

	@Override
	public void onStart() {
		startAutoScroll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(items != null){
			// items is also the adapter's dataList, so clearing it leaves the adapter with a real
			// count of 0.
			items.clear();
			items = null;
		}
		if (pager != null) {
			pager.release();
		}
	}

}
