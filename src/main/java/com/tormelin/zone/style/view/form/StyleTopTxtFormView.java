/*
 * Renders a TOP_TXT portal form either as a vertical grid of text rows or, for a single
 * PortalItem_BaseStyle, as one row. bindData hands the data to resolveView, which calls buildForm
 * for a PortalForm or buildItemView for one item. Both paths use buildStyle3Item, which picks one
 * of two layouts by whether the item has an image or an introduction and then fills it through the
 * bind helpers. buildForm creates pageInfo when the server's total exceeds the delivered items,
 * and updateData passes that to the style view or to the more-listener only when this form's tab
 * is current. findTargetView walks the built container to the touched child, and cells carrying a
 * clickable TagHolder tag stop that walk.
 */
package com.tormelin.zone.style.view.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.common.ScreenSize;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.format.NumberFormatter;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.fenlevel.pandreader.R;

public class StyleTopTxtFormView extends FormView {

	/**
	 * 数据绑定的标签类型
	 */
	@Override
	public final Enum<?> getFormStyle() {
		return NdDataConst.FormStyle.TOP_TXT;
	}

	/**
	 * Created by buildForm only when more records exist than were delivered, and kept across
	 * rebuilds until reset() clears it. When it is null, updateData reports false for the loading
	 * state.
	 */
	private StylePagination pageInfo;
	/**
	 * Rebuilt by every buildForm call; findTargetView starts its coordinate walk from it.
	 */
	private LinearLayout container;
	/**
	 * The form from the latest buildForm call; findTargetView returns null while it is unset.
	 */
	private ProtocolData.PortalForm form;

	public StyleTopTxtFormView(Context context) {
		super(context);
	}

	public StyleTopTxtFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public <E> void bindData(E data, Bundle styleTypeDatas) {
		super.bindData(data, styleTypeDatas);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		View view = resolveView(data, styleTypeDatas);
		addContentView(view, layoutParams);
	}

	@Override
	public void reset() {
		super.reset();
		this.pageInfo = null;
	}

	@Override
	public <E> void updateData(E data, Bundle itemTypeDatas) {
		// 绑定对应类型的数据(数据发生更新时被调用)
		if (data != null) {
			if (data instanceof ProtocolData.PortalForm) {
			}
		}

		// Only the form on the current tab publishes its paging state: to styleView when onlyOne
		// is false, otherwise to onStyleLayoutMoreListener.
		if (tabIndex == curTabIndex) {
			if (!onlyOne) {
				if(styleView != null){
					styleView.updateLoadMore(pageInfo);
					styleView.refresh(pageInfo != null);
				}
			} else {
				if (onStyleLayoutMoreListener != null) {
					onStyleLayoutMoreListener.onPageInfo(pageInfo);
					onStyleLayoutMoreListener.onLoadStateChanged(pageInfo != null);
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private <E> View resolveView(E data, Bundle styleTypeDatas) {

		View view = null;
		if (data != null) {
			if (data instanceof ProtocolData.PortalForm) {
				// Other data types leave view null, which bindData still passes to addContentView.
				view = buildForm((ProtocolData.PortalForm) data, styleTypeDatas);
			} else if (data instanceof ProtocolData.PortalItem_BaseStyle) {
				view = buildItemView((ProtocolData.PortalItem_BaseStyle) data, styleTypeDatas);
			}
		}

		return view;
	}

	/**
	 * 创建一个标签.(由一个Form对象创建标签)
	 */
	public View buildForm(ProtocolData.PortalForm form, Bundle styleTypeDatas) {

		this.form = form;

		container = null;
		if (container == null) {
			container = new LinearLayout(getContext());
			container.setOrientation(LinearLayout.VERTICAL);
		}

		if (form != null && form.style == NdDataConst.FormStyle.TOP_TXT.value && form.dataItemList != null
				&& !form.dataItemList.isEmpty()) {
			boolean showEndDriver = false;
			int itemSubTabIndex = 0;
			boolean isNewStyle = false;

			// "tag_show_end_driver" adds a divider after the last row, "item_sub_tab_index"
			// becomes pageInfo.tabIndex, and the mere presence of "formtype", whatever its value,
			// selects the caption header.
			if (styleTypeDatas != null) {
				showEndDriver = styleTypeDatas.getBoolean("tag_show_end_driver", false);
				itemSubTabIndex = styleTypeDatas.getInt("item_sub_tab_index", 0);
				isNewStyle = styleTypeDatas.containsKey("formtype");
			}
			// The header is a 45dp row holding a 5dp red bar and a 16sp single-line title,
			// followed by a divider.
			if (isNewStyle && !TextUtils.isEmpty(form.caption)) {
				// 标题行布局
				LinearLayout captionRow = new LinearLayout(getContext());
				captionRow.setOrientation(LinearLayout.HORIZONTAL);
				captionRow.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, AppHelper.dipToPxInt(45));
				container.addView(captionRow, headParams);
				// 第一个竖着的形状
				LinearLayout flag = new LinearLayout(getContext());
				flag.setBackgroundResource(R.color.uniform_red);
				LinearLayout.LayoutParams flagParams = new LinearLayout.LayoutParams(AppHelper.dipToPxInt(5),
						LinearLayout.LayoutParams.MATCH_PARENT);
				captionRow.addView(flag, flagParams);
				// 标题
				TextView captionTx = new TextView(getContext());
				captionTx.setGravity(Gravity.CENTER_VERTICAL);
				captionTx.setTextColor(getResources().getColor(R.color.uniform_black));
				captionTx.setTextSize(16);
				captionTx.setSingleLine(true);
				captionTx.setText(form.caption);
				LinearLayout.LayoutParams captionTxParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				captionTxParams.leftMargin = AppHelper.dipToPxInt(7.5f);
				captionRow.addView(captionTx, captionTxParams);

				// 分割线
				LinearLayout divider = new LinearLayout(getContext());
				divider.setBackgroundResource(R.drawable.line_rank_style_repeat);
				LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				container.addView(divider, dividerParams);

			} else if (form != null && !TextUtils.isEmpty(form.caption)) {

				// Without "formtype" the caption text is not shown; only a spacer 1.3dp high is
				// added, or 0.7dp when the screen is narrower than 720 or shorter than 1280
				// pixels.
				int height = AppHelper.dipToPxInt(1.3f);
				ScreenSize size = ScreenSize.getScreenSize();
				if (size.width < 720 || size.height < 1280)
					height = AppHelper.dipToPxInt(0.7f);

				LinearLayout holdFlag = new LinearLayout(getContext());
				LinearLayout.LayoutParams holdFlagParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height);
				container.addView(holdFlag, holdFlagParams);
			}

			int recordNum = (int) form.recordCount;
			int pageSize = form.dataItemList.size();

			// E.g. recordCount 50 with 10 items delivered gives page 1 with size 10. The null
			// check keeps an existing pageInfo until reset() clears it.
			if (recordNum > pageSize && pageInfo == null) {

				pageInfo = new StylePagination();
				pageInfo.tabIndex = itemSubTabIndex;
				pageInfo.pageIndex = 1;
				pageInfo.pageSize = pageSize;
				pageInfo.recordNum = (int) form.recordCount;
				pageInfo.listButtonAction = form.listButtonAction;
				pageInfo.formView = this;
			}
			
			int colunms = form.rowCol > 0 ? form.rowCol : 1;
			// rowCol of 0 or less counts as one column; rows are rounded up, so 7 items in 2
			// columns give 4 rows.
			int rows = pageSize % colunms == 0 ? pageSize / colunms : pageSize / colunms + 1;

			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams flagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Set only when a Style3 cell is built, so an empty cell later in the loop reuses the
			// params of the last built cell.
			LinearLayout.LayoutParams holdParams = null;

			for (int i = 0; i < rows; i++) {
				// 添加行
				LinearLayout ll = new LinearLayout(getContext());
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setGravity(Gravity.CENTER_VERTICAL);

				for (int j = 0; j < colunms; j++) {
					boolean hasFlag = false;

					// 添加item
					View v = null;
					int index = i * colunms + j;
					if (index < pageSize ) {

						ProtocolData.PortalItem_BaseStyle item = form.dataItemList.get(index);

						if (item != null && item instanceof ProtocolData.PortalItem_Style3) {
							ProtocolData.PortalItem_Style3 data = (ProtocolData.PortalItem_Style3) item;
							v = buildStyle3Item(i, data);
							if (v != null){
								// The whole cell is bound only without rightHref; with it,
								// buildStyle3Item binds the left label and right panel separately
								// instead.
								if (TextUtils.isEmpty(data.rightHref))
									bindClickListener(v, NdDataConst.FormStyle.toFormStyle(form.style), data);
								
								// Text-only items get a fixed 55dp height across the full width,
								// while items with an image or introduction wrap their content.
								// Weight 1 shares the row width equally.
								if(TextUtils.isEmpty(data.img) && TextUtils.isEmpty(data.introduce)){
									holdParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT, AppHelper.dipToPxInt(55));
								}else{
									holdParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
								}
								
								holdParams.weight = 1;
								hasFlag = true;
							}
						}
					}

					if (v == null) {
						v = new LinearLayout(getContext());
					}
					// Two-column forms alternate backgrounds by row, using one selector for even
					// rows and another for odd rows; any other column count uses one selector.
					int resId = colunms == 2 ? (i % 2 == 0 ? R.drawable.bg_other_style_item_selector : R.drawable.bg_mix_style_item_selector) : R.drawable.bg_style_item_selector;  
					v.setBackgroundResource(resId);
					// Every cell, including empty ones, is tagged clickable, so findTargetView's
					// multi-column walk stops at the cell rather than its inner views.
					v.setTag(new TagHolder(true));

					ll.addView(v, holdParams);

					if (j != colunms - 1) {
						LinearLayout flag = new LinearLayout(getContext());
						flag.setBackgroundResource(R.drawable.line_row_style_repeat);
						// The separator after an empty cell stays INVISIBLE rather than GONE, so
						// it still takes its width and columns stay aligned.
						flag.setVisibility(hasFlag ? View.VISIBLE : View.INVISIBLE);
						ll.addView(flag, flagParams);
					}

				}
				container.addView(ll, rowParams);

				// 添加分割线
				if (i != rows - 1 || showEndDriver) {
					LinearLayout flag = new LinearLayout(getContext());
					flag.setBackgroundResource(R.drawable.line_rank_style_repeat);
					container.addView(flag, rowParams);
				}
			}
		}
		return container;

	}

	/**
	 * 由一个Item对象创建标签
	 */
	public View buildItemView(ProtocolData.PortalItem_BaseStyle portalItem, Bundle map) {
		// map must not be null; "data_index" becomes the position shown on the rank badge.
		int index = map.getInt("data_index");
		map.getInt("data_size");
		View view = null;
		if(portalItem != null && portalItem instanceof ProtocolData.PortalItem_Style3)
			view = buildStyle3Item(index, (ProtocolData.PortalItem_Style3)portalItem);
		
		return view;
	}

	/**
	 * 由Style3 Item对象创建标签视图出来.
	 */
	@SuppressLint("InflateParams")
	private View buildStyle3Item(int pos, ProtocolData.PortalItem_Style3 item) {
		View view = null;
		
		// An image or introduction selects the layout with cover, action button, name, author and
		// introduction; otherwise the compact layout with left icon and left label is used.
		boolean hasAuthor = (!TextUtils.isEmpty(item.img) 
				|| !TextUtils.isEmpty(item.introduce)); 
		
		if (item != null) {
			if (hasAuthor) {
				view = View.inflate(getContext(), R.layout.style_top_txt_new, null);
				
				bindCover(view, R.id.cover , item.img);
				bindActionButton(view, R.id.read, item.rightInfo, item.rightAction);
				
				bindLabel(view, R.id.name, item.left, null, item.align);
				bindLabel(view, R.id.author, item.author, null, item.align);
				bindLabel(view, R.id.introduce, item.introduce, null, item.align);
			} else {
				view = View.inflate(getContext(), R.layout.style_top_txt, null);
				
				bindIcon(view, R.id.icon_left, item.leftIcon);
				bindLabel(view, R.id.sty_label_left, item.left, item.leftHref, item.align);
			}
			
			// Both layouts fill the right label, right icon and rank badge the same way.
			bindLabel(view, R.id.sty_label_right, item.right, null, item.align);
			bindIcon(view, R.id.icon_right, item.rightIcon);
			bindSortBadge(view, R.id.sort, pos, item.hasSort);
			
			if (!TextUtils.isEmpty(item.rightHref)) {
				View leftBtn = view.findViewById(R.id.sty_label_left);
				bindClickListener(leftBtn, NdDataConst.FormStyle.TOP_TXT, item);
				View rightBtn = view.findViewById(R.id.panel_txt_right);
				bindClickListener(rightBtn, NdDataConst.FormStyle.TOP_TXT, item);
				// After both parts are bound, the right panel's click listener is set to a
				// TopTxtClickListener for this item.
				view.findViewById(R.id.panel_txt_right).setOnClickListener(new TopTxtClickListener(this, item));
			}
		}
		return view;
	}
	
	private void bindSortBadge(View view, int sortId, int position, int isHot) {
		if(view == null || sortId == 0)
			return;
		TextView ms = (TextView) view.findViewById(sortId);

		// Positions 0 to 2 get the red badge and later ones the gray badge, and the text is the
		// 1-based rank, so pos 0 shows "1" on red. The badge is shown only when hasSort converts
		// to true.
		ms.setBackgroundResource(position < 3 ? 
				R.drawable.icon_sort_red : R.drawable.icon_sort_gray);
		ms.setText(String.valueOf(position + 1));
		ms.setVisibility(NumberFormatter.toBool(isHot) ? View.VISIBLE : View.GONE);
		
	}
	
	private void bindLabel(View view, int labelId, String text, String url, int align) {
		if(view == null || labelId == 0)
			return;
		TextView mName = (TextView) view.findViewById(labelId);

		int gravity = Gravity.CENTER_VERTICAL;
		// align 0 is left, 2 is right, and any other value besides 1 keeps plain vertical
		// centering. Value 1 centers the text, strips padding from panel_top_txt, and makes the
		// label wrap content with at most 6 ems.
		switch(align){
		case 0:
			gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			break;
		case 1:
			gravity = Gravity.CENTER;
			View container = view.findViewById(R.id.panel_top_txt);
			if(container != null){
				container.setPadding(0, 0, 0, 0);
				if(container instanceof LinearLayout){
					((LinearLayout)container).setGravity(Gravity.CENTER);
				}
			}
			ViewGroup.LayoutParams pandParams = mName.getLayoutParams();
			if(pandParams != null && pandParams instanceof LinearLayout.LayoutParams){
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)pandParams;
				params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				params.gravity = Gravity.CENTER;
				params.weight = 0;
				mName.setLayoutParams(params);
				mName.setMaxEms(6);
			}
			mName.setPadding(0, 0, 0, 0);
			break;
		case 2:
			gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			break;
		}
		mName.setGravity(gravity);
		
		// Empty text hides the label with GONE so it takes no space; otherwise the trimmed text is
		// shown.
		if (!TextUtils.isEmpty(text)) {
			mName.setVisibility(View.VISIBLE);
			mName.setText(text.trim());
		} else {
			mName.setVisibility(View.GONE);
		}
		
	}
	
	private void bindIcon(View view, int iconId, String url) {
		// Icons are left untouched when no drawablePullover exists; otherwise each is sized to a
		// 30dp square before its URL is set.
		if(view == null || iconId == 0 || drawablePullover == null)
			return;
		IconView mIcon = (IconView) view.findViewById(iconId);
		if(mIcon != null){
			mIcon.setDrawablePullover(drawablePullover);
			int size = AppHelper.dipToPxInt(30);
			mIcon.setIconShape(size, size);

			mIcon.setIcon(url);
		}
		
	}
	
	private void bindActionButton(View view, int btnId, String info, String url) {
		if(view == null || btnId == 0 || TextUtils.isEmpty(info) || TextUtils.isEmpty(info))
			return;
		// The button is changed only when info has text; it then shows info and opens url through
		// TopTxtUrlClickListener.
		TextView mButton = (TextView) view.findViewById(btnId);
		if(mButton != null){
			mButton.setBackgroundResource(R.drawable.btn_big_read_selector);     
			mButton.setText(info);
			mButton.setVisibility(View.VISIBLE);
			mButton.setOnClickListener(new TopTxtUrlClickListener(this, url));
		}
	}

	@Override
	public View findTargetView(int rawx, int rawy) {

		View container = null;
		if (form != null) {
			// With several columns the walk descends from container, shifting the point into each
			// child's frame, and stops at the first view tagged clickable; if the point misses,
			// the result is null. With one column and exactly one record it looks for
			// panel_txt_right and falls back to the whole container. Otherwise it returns the
			// child of container under the point.
			if (form.rowCol > 1) {

				container = this.container;
				while (container != null && container instanceof ViewGroup) {
					rawx -= container.getLeft();
					rawy -= container.getTop();
					container = findTouchedChild(container, rawx, rawy);

					if (container != null) {
						Object tag = container.getTag();
						if (tag != null && tag instanceof TagHolder && ((TagHolder) tag).clickable) {
							break;
						}
					}
				}
			} else {
				if (form.recordCount == 1) {
					View middleContainer = findTouchedChild(this.container, rawx, rawy);
					while (middleContainer != null && middleContainer instanceof ViewGroup) {
						rawx -= middleContainer.getLeft();
						rawy -= middleContainer.getTop();
						middleContainer = findTouchedChild(middleContainer, rawx, rawy);

						if (middleContainer != null && middleContainer.getId() == R.id.panel_txt_right) {
							container = middleContainer;
							break;
						}
					}
					if (container == null) {
						container = this.container;
					}
				} else {
					container = findTouchedChild(this.container, rawx, rawy);
				}
			}
		}
		return container;
	}
	
	private void bindCover(View view, int coverId , String imageUrl) {
		// Nothing happens for an empty URL; otherwise the cover loads through drawablePullover and
		// is made visible.
		if(view == null || coverId == 0 || TextUtils.isEmpty(imageUrl))
			return;
		StyleBookCoverView mCover = (StyleBookCoverView) view.findViewById(coverId);
		if (!TextUtils.isEmpty(imageUrl) && mCover != null) {
			mCover.setDrawablePullover(drawablePullover);
			mCover.setImageUrl(imageUrl);
			mCover.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Marks built cells as the level at which findTargetView's multi-column walk stops.
	 */
	private static class TagHolder {
		public boolean clickable;

		public TagHolder(boolean clickable) {
			this.clickable = clickable;
		}
	}
}
