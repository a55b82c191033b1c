/*
 * Shows a horizontally paged, looping strip of book covers for a portal form, with each page
 * holding one row of covers. bindData places the PagerLayout from buildView at the bottom of this
 * view. Behind that pager, the inner adapter splits the form's item list into pages of `columns`
 * covers and caches each built page in pagesByPosition. findTargetView reads that cache to map a
 * touch point to the cover under it, and updateData only un-presses the cover kept in pressedView.
 * On large screens each page holds one more cover than the form's rowCol.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import changdu.android.support.v4.view.ViewPager;

import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.tormelin.zone.style.view.StyleView;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class StyleTopImgFormView extends FormView {
	
	/**
	 * Replaced by a new pager on each buildView call that passes its guard, and null until one
	 * does, which is why pauseScroll, resumeScroll, getViewPager and findTargetView check it
	 * first.
	 */
	private PagerLayout pagerLayout;

	/**
	 * 最近按下的view
	 */
	View pressedView = null;

	/**
	 * 绑定的数据(PortalForm或者PortalItem_BaseStyle)类型
	 */
	@Override
	public final Enum<?> getFormStyle() {
		return NdDataConst.FormStyle.TOP_IMG;
	}

	public StyleTopImgFormView(Context context) {
		this(context, null);
	}

	public StyleTopImgFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public <E> void bindData(E data, Bundle styleTypeDatas) {
		super.bindData(data, styleTypeDatas);
		FrameLayout.LayoutParams layoutParams = createLayoutParams();
		// createViewFor gives null unless data is a PortalForm that passes buildView's guard or a
		// pager already exists, so addContentView can receive null here.
		View view = createViewFor(data, styleTypeDatas);
		addContentView(view, layoutParams);
	}

	@Override
	public <E> void updateData(E data, Bundle itemTypeDatas) {
		// 绑定对应类型的数据(数据发生更新时被调用)
		if (data != null) {
			if (data instanceof ProtocolData.PortalForm) {
				ProtocolData.PortalForm form = (ProtocolData.PortalForm) data;

			} else if (data instanceof ProtocolData.PortalItem_BaseStyle) {
				ProtocolData.PortalItem_BaseStyle item = (ProtocolData.PortalItem_BaseStyle) data;

			}
		}
		// 重置pressedView
		if (pressedView != null) {
			// Un-pressing before dropping the reference keeps a rebuilt or refreshed cover from
			// staying drawn in its pressed state.
			pressedView.setPressed(false);
			pressedView = null;
		}
	}

	/**
	 * One listener instance, built with this view, is attached to every pager that buildView
	 * creates.
	 */
	private PagerLayout.OnPagerChangedListener pagerChangeListener = new TopImgPageChangeListener(this);

	@SuppressWarnings("rawtypes")
	private <E> View createViewFor(E data, Bundle styleTypeDatas) {
		View view = null;
		// A PortalItem_BaseStyle passed on its own produces no view here; only a whole PortalForm
		// is turned into a pager.
		if (data != null && data instanceof ProtocolData.PortalForm) {
			ProtocolData.PortalForm form = (ProtocolData.PortalForm) data;
			view = buildView(form, styleTypeDatas);
		}
		return view;
	}

	/**
	 * Replaced together with pagerLayout in buildView; findTargetView reads its page cache, so
	 * both must come from the same build.
	 */
	BookCoverPagerAdapter adapter;

	public View buildView(ProtocolData.PortalForm form, Bundle map) {
		// When the form is not TOP_IMG or has no items, nothing is built and the current
		// pagerLayout field, possibly null or an earlier pager, is returned.
		if (form != null && form.style == NdDataConst.FormStyle.TOP_IMG.value
				&& form.dataItemList != null && !form.dataItemList.isEmpty()) {
			
			pagerLayout = null;
			if (pagerLayout == null) {
				pagerLayout = new PagerLayout(getContext());
				
				//set damping anim support
				boolean supportDamping = map.getBoolean("view_page_support_damping", true); 
				// Damping defaults to on when the bundle lacks the key; map must not be null,
				// since getBoolean is called on it.
				pagerLayout.setDampingSupport(supportDamping);
				
				pagerLayout.setOnPagerChangedListener(pagerChangeListener);
				// The constructor gets the raw rowCol, but the updateData call just below
				// overrides it; e.g. with rowCol 5 on a large screen each page ends up with 6
				// covers.
				adapter = new BookCoverPagerAdapter(form.recordCount, form.rowCol, form.dataItemList);
				pagerLayout.setAdapter(adapter);
				pagerLayout.setOnSingleTouchListener(new TopImgTouchListener(this));
			}
			//This data's value has been refreshed. 
			if (adapter != null) {
				if(isLargeScreen()){
					adapter.updateData((int)form.recordCount, form.rowCol + 1, form.dataItemList);
				}else{
					adapter.updateData((int)form.recordCount, form.rowCol, form.dataItemList);
				}
			}
			
			StyleView styleView = getStyleView();
			if(styleView!=null){
				// A nonzero "item_page" value restores a saved page; 0 leaves the pager on its
				// default page.
				int position = styleView.getIntParam("item_page", 0);
				if(position != 0){
					pagerLayout.setCurrentItem(position);
				}
			}
		}
		return pagerLayout;
	};

	public FrameLayout.LayoutParams createLayoutParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Height is the default cover drawable's intrinsic height plus 30sp plus 56dp, each
		// rounded by +0.5; e.g. at density 2 with normal font scale and a 200px cover, 200 + 60 +
		// 112 = 372px.
		params.height = getResources().getDrawable(BookCoverLayout.CoverStyle.getDrawableId(BookCoverLayout.CoverStyle.DEFAULT)).getIntrinsicHeight()
				+ (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, dm) + 0.5)
				+ (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, dm) + 0.5);
		params.gravity = Gravity.BOTTOM;
		int p = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm) + 0.5);
		params.bottomMargin = p;
		return params;
	}

	class BookCoverPagerAdapter extends changdu.android.support.v4.view.LoopPagerAdapter {

		private long recordTotal = 0;// 总数据数
		private int columns = 0;// 每行数据数量
		private ArrayList<ProtocolData.PortalItem_BaseStyle> items;// 数据列表

		public BookCoverPagerAdapter(long recordTotal, int columns,
				ArrayList<ProtocolData.PortalItem_BaseStyle> items) {
			// A nonpositive total falls back to the item count, and a nonpositive column count to
			// 5 on large screens or 4 otherwise, so getCount never divides by zero.
			this.recordTotal = recordTotal <= 0 ? (items != null ? items.size() : 0) : recordTotal;
			if(isLargeScreen()){
				this.columns = columns <= 0 ? 5 : columns;
			}else{
				this.columns = columns <= 0 ? 4 : columns;
			}
			this.items = items;

		}

		public void updateData(int recordTotal, int columns,
				ArrayList<ProtocolData.PortalItem_BaseStyle> items) {
			// Only the fields change here; pages already stored in pagesByPosition are kept and
			// returned as they are by instantiatePage.
			this.recordTotal = recordTotal <= 0 ? (items != null ? items.size() : 0) : recordTotal;
			if(isLargeScreen()){
				this.columns = columns <= 0 ? 5 : columns;
			}else{
				this.columns = columns <= 0 ? 4 : columns;
			}
			this.items = items;
		}

		@Override
		public int getCount() {
			if(isLargeScreen()){
				// On large screens columns already includes the extra cover that buildView passes
				// in; e.g. 13 records over 6 columns give 3 pages.
				return (int) (recordTotal % columns == 0 ? recordTotal / columns : recordTotal / columns + 1);
			}
			// Ceiling division: 10 records over 4 columns give 2 full pages plus one partial page,
			// 3 in all.
			return (int) (recordTotal % columns == 0 ? recordTotal / columns : recordTotal / columns + 1);
		}
		
		@Override
		public int getRealCount() {
			return getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes every page count as changed, so notify rebuilds all pages
			// instead of reusing stale rows.
			return POSITION_NONE; // always changed when call notify.
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Object instantiatePage(ViewGroup container, int position) {

			// A built page is stored by position and reused. A null row is not stored, so it is
			// attempted again on the next request.
			Object obj = pagesByPosition.get(position);
			if (obj == null) {// view has not been created.

				obj = createPageRow(position, columns, items);
				if (obj != null) {
					pagesByPosition.put(position, obj);
				}
			}
			return obj;
		}

		@SuppressWarnings("deprecation")
		private View createPageRow(int position, int columns,
				ArrayList<ProtocolData.PortalItem_BaseStyle> items) {

			if (items == null || items.isEmpty())
				return null;
			
			int count = items.size();

			// recordTotal can exceed the delivered items, so getCount may report trailing pages
			// with no items; e.g. total 12, 8 items, 4 columns gives page 2 with 8 >= 8, which
			// yields null.
			if (position * columns >= count)
				return null;

			LinearLayout ll = new LinearLayout(getContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_VERTICAL);

			LinearLayout.LayoutParams flagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams holdParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			holdParams.weight = 1;
			int index;
			// A weighted spacer goes before every cover and one after the last, so 4 columns give
			// 5 equal gaps around 4 covers.
			for (int j = 0; j < columns; j++) {
				
				ll.addView(new LinearLayout(getContext()), holdParams);
				
				View v = null;
				index = position * columns + j;

				if (index < count) {
					ProtocolData.PortalItem_BaseStyle styleData = items.get(index);

					if (styleData != null && styleData instanceof ProtocolData.PortalItem_Style2) {
						ProtocolData.PortalItem_Style2 data = (ProtocolData.PortalItem_Style2) styleData;
						v = createBookCover(data);

						bindClickListener(v, NdDataConst.FormStyle.TOP_IMG,
								data);
					}
				}
				// Empty slots and items that are not Style2 get an invisible blank cover, so a
				// partial last page keeps the same spacing as full pages.
				if (v == null) {
					v = createBookCover(ProtocolData.getInstance().new PortalItem_Style2());
					v.setVisibility(View.INVISIBLE);
				}

				ll.addView(v, flagParams);
				
				if (j == columns - 1) {
					ll.addView(new LinearLayout(getContext()), holdParams);
				}
			}

			return ll;
		}

		private View createBookCover(ProtocolData.PortalItem_Style2 data) {
			View v = null;
			// Returns null only for null data; the cover images load through drawablePullover.
			if (data != null) {
				StyleBookCoverView view = new StyleBookCoverView(getContext());
				view.setDrawablePullover(drawablePullover);
				view.setImageUrl(data.img);
				view.setMaskImageUrl(data.maskImg);
				view.setBookName(data.title);
				view.setBackgroundResource(R.color.common_background);
				v = view;
			}

			return v;
		}
	}
	
	public void pauseScroll(){
		if (pagerLayout != null) {
			// Both scroll calls do nothing until buildView has created a pager.
			pagerLayout.pauseScroll();
		}
	}
	
	public void resumeScroll(){
		if (pagerLayout != null) {
			pagerLayout.resumeScroll();
		}
	}

	/**
	 * 查找第page页中被触碰的封面; x, y为触屏点在翻页控件中的坐标
	 */
	public View findTargetView(int page, int x, int y) {
		if (pagerLayout != null && adapter != null) {
			Object obj = adapter.pagesByPosition.get(page);
			if (obj instanceof View) {
				View pageView = (View) obj;
				// Converts pager coordinates to page-local ones. Example: a page at left 1080,
				// ViewPager scrollX 1080 and touch x 100 give local x 100 + 1080 - 1080 = 100.
				return findTouchedChild(pageView, x + pagerLayout.getViewPager().getScrollX() - pageView.getLeft(),
						y - pageView.getTop());
			}
		}
		return null;
	}

	public ViewPager getViewPager(){
		if(pagerLayout != null){
			return pagerLayout.getViewPager();
		}
		return null;
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		
	}
	
	public boolean isLargeScreen(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Large means the smaller display side is at least 1200 pixels, with one device model
		// excluded by name.
		return Math.min(dm.heightPixels, dm.widthPixels) >= 1200 && !Build.MODEL.equals("SM-N9109W");
	}

}
