/*
 * Builds and refreshes a vertical list form of the WIN_MIX style. bindData turns a whole
 * PortalForm or a single PortalItem_Style4 into views, and buildForm fills one shared container
 * with an optional search-filter chip row, an optional sub caption and one row per item, or an
 * empty-state or no-content view when there are no items. The inherited loadMode decides the kind
 * of build: NONE rebuilds the container, APPEND adds rows from the first position not yet shown,
 * and REMOVE hands the container to removeItemViews. updateData reports the paging state held in
 * pagingState to the more-listeners and then resets loadMode to NONE. Each row is inflated from
 * one of two layouts, depending on whether it has right info or a right icon; its text and images
 * are filled partly through asynchronous tasks and loaders, and its click handling is chosen from
 * its href and right-side fields. findTargetView maps a touch point to a row, a filter chip or the
 * row's right-side view.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.view.FlowLayout;
import com.tormelin.common.view.ILinearLayout;
import com.tormelin.common.view.OnViewSelectedListener;
import com.tormelin.common.view.SmartTextView;
import com.tormelin.common.view.StriketTextView;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.NumberParser;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.tormelin.zone.style.view.StyleLayout;
import com.fenlevel.pandreader.R;

import java.io.Serializable;

public class StyleWinMixFormView extends FormView {
	/**
	 * Set once the single-item auto click has been posted, so later buildForm calls for the same
	 * binding do not post it again; cleared by reset and at the start of bindData.
	 */
	private boolean driverPlayed;
	/**
	 * Key passed to CallbackRegistry.unregisterCallback in onDestroy.
	 */
	String cacheKey;
	/**
	 * Pixel size of the square subtitle icon, read from R.dimen.book_list_coin in bindData before
	 * any row is built; setSubTitleIcon depends on that order, since the field is 0 until then.
	 */
	int coinSize;
	/**
	 * Vertical list holding the header views and the item rows. buildForm recreates it for
	 * LoadMode.NONE and reuses it for APPEND and REMOVE, and hasSearchFilter, hasSubCaption and
	 * findTargetView all read it.
	 */
	private LinearLayout container;
	/** @see #createSearchFilters(NdSearchFilterData, int) */
	private View searchFilterLayout;
	/**
	 * Sub caption TextView added at the top of the list on a NONE build, or null when the form has
	 * no sub caption; hasSubCaption uses it to tell whether it takes a slot in container.
	 */
	private View subCaptionView;
	/**
	 * Paging info created by the first buildForm whose recordCount exceeds the number of items
	 * delivered. It stays in place across APPEND builds and is cleared only by reset. updateData
	 * hands it to the more-listeners, and a null value is reported as onLoadStateChanged(false).
	 */
	private StylePagination pagingState;
	/**
	 * Time in milliseconds of the last posted auto click. buildForm requires more than 1000 ms
	 * since then before posting another, and reset leaves this value untouched, so the gap holds
	 * across rebinds.
	 */
	private long lastDriverTime = 0;
	/**
	 * Set to true at the start of each findTargetView call, and to false only when the touch lands
	 * inside the visible right info or the right icon of a row.
	 */
	boolean hitRightInfo;

	public StyleWinMixFormView(Context context) {
		super(context);
	}

	public StyleWinMixFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Enum<?> getFormStyle() {
		return NdDataConst.FormStyle.WIN_MIX;
	}

	/**
	 * Clears per-binding state, so the next buildForm starts paging afresh and may post the auto
	 * click again; lastDriverTime is kept.
	 */
	@Override
	public void reset() {
		super.reset();
		pagingState = null;
		driverPlayed = false;
		selectedFilterView = null;
	}

	@Override
	public <E> void bindData(final E formData, Bundle args) {
		super.bindData(formData, args);
		// Cleared here as well as in reset, so every new binding may post the single-item auto
		// click once.
		driverPlayed = false;
		// Must be read before createView, because building rows calls setSubTitleIcon, which sizes
		// icons with this value.
		coinSize = (int) getResources().getDimension(R.dimen.book_list_coin);
		View formView = createView(formData, args);
		// In APPEND and REMOVE mode, buildForm works on the container that an earlier NONE build
		// already returned, so only a NONE build attaches the view.
		if (loadMode == FormView.LoadMode.NONE)
			addContentView(formView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	
	/**
	 * Appends childView at full width and content height. A null parent or child is ignored, which
	 * lets callers pass optional header views without checking them.
	 */
	private void addChildView(final LinearLayout parent, final View childView) {
		if (parent != null && childView != null) {
			parent.addView(childView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Only when this form is on the current tab and no append or remove is pending does it report
	 * pagingState. It always ends with loadMode NONE and loadState END, so the next delivery is
	 * treated as a full build unless a caller sets a new mode.
	 */
	@Override
	public <E> void updateData(E formData, Bundle args) {
        boolean isFormData = true;
		if (formData != null && !(formData instanceof ProtocolData.PortalForm)) {
			boolean isItemData = formData instanceof ProtocolData.PortalItem_BaseStyle;
		}

        // 分页
        if (tabIndex == curTabIndex && loadMode == FormView.LoadMode.NONE) {
            // isFormData is never changed from true, so reporting depends only on onlyOne: a form
            // shown alone reports to onStyleLayoutMoreListener, and any other form reports to
            // onStyleViewMoreListener.
            if (isFormData) {
                if (onlyOne) {
                    if (onStyleLayoutMoreListener != null) {
                        onStyleLayoutMoreListener.onPageInfo(pagingState);
                        // Reports true whenever a paging state was created; e.g. after a first
                        // page of 20 items out of 45 records, pagingState is set and true is
                        // passed.
                        onStyleLayoutMoreListener.onLoadStateChanged(pagingState != null);
                    }
                } else {
                    if (onStyleViewMoreListener != null) {
                        onStyleViewMoreListener.onPageInfo(pagingState);
                        onStyleViewMoreListener.onLoadStateChanged(pagingState != null);
                    }
                }
            }
        }

		// Reset after the report, so any later buildForm defaults to a full rebuild unless its
		// caller sets a new mode first.
		loadMode = FormView.LoadMode.NONE;
		loadState = FormView.LoadState.END;
	}
	
	/**
	 * Dispatches on the runtime type: a PortalForm builds the whole list, a PortalItem_Style4
	 * builds one row, and anything else, including null, yields null.
	 */
	private <E> View createView(final E formData, Bundle args) {
		View formView = null;
		if (formData != null) {
			if (formData instanceof ProtocolData.PortalForm) {
				formView = buildForm((ProtocolData.PortalForm) formData, args);
			} else if (formData instanceof ProtocolData.PortalItem_Style4) {
				formView = createItemView((ProtocolData.PortalItem_Style4) formData, args);
			}
		}
		return formView;
	}

	/**
	 * loadMode must be set before the call. NONE starts a new container with its header views,
	 * while APPEND and REMOVE reuse the existing container and create one only if none exists yet.
	 */
	public View buildForm(ProtocolData.PortalForm formData, Bundle args) {
		if (loadMode == FormView.LoadMode.NONE) container = null;
		if (container == null) {
			container = new ILinearLayout(getContext());
			container.setOrientation(LinearLayout.VERTICAL);
		}

		/** add search filter*/
		if (loadMode == FormView.LoadMode.NONE && getBooleanArg("search_filter", false)) {
			// Cleared first, so a form without filters leaves the field null instead of pointing
			// at the filter row of the previous container.
			searchFilterLayout = null;
			Serializable filterArg = getSerializableArg("args_filter");
			// The filter data arrives as a Serializable argument under "args_filter"; any other
			// type, or an empty filter list, means no filter row.
			if (filterArg != null && filterArg instanceof NdSearchFilterData) {
				NdSearchFilterData searchFilter = (NdSearchFilterData) filterArg;
				if (searchFilter != null && searchFilter.searchFilters != null && !searchFilter.searchFilters.isEmpty()) {
					// The form name is converted to the show-form-name code that
					// createSearchFilters matches against each filter group.
					searchFilterLayout = createSearchFilters(searchFilter, NdDataConst.ShowFormName.toShowFormName(formData.formName));
					addChildView(container, searchFilterLayout);
				}
			}
		}

		/** add subCaption*/
		if (loadMode == FormView.LoadMode.NONE) {
			// Rebuilt only on NONE builds. createSubCaption returns null for an empty subCaption,
			// and addChildView then skips it.
			subCaptionView = null;
			subCaptionView = createSubCaption(subCaptionView, formData.subCaption);
			addChildView(container, subCaptionView);
		}

		/** add win mix items*/
		if (formData != null && formData.style == NdDataConst.FormStyle.WIN_MIX.value) {
			// Rows are built only when args is non-null; a null args with items falls to the
			// empty-state branches below, just like an empty list.
			if (formData.dataItemList != null && !formData.dataItemList.isEmpty() && args != null) {
				final int itemSize = formData.dataItemList.size();
				// Paging is set up once, on the first build whose recordCount exceeds the items
				// delivered. For example, 20 items of 45 records give pageIndex 1, pageSize 20,
				// recordNum 45, and a tabIndex taken from "item_list_index" (default 0).
				if (formData.recordCount > itemSize && pagingState == null) {
					final int itemListIndex = args.getInt("item_list_index", 0);
					pagingState = new StylePagination();
					pagingState.tabIndex = itemListIndex;
					pagingState.pageIndex = 1;
					pagingState.pageSize = itemSize;
					pagingState.recordNum = (int) formData.recordCount;
					pagingState.listButtonAction = formData.listButtonAction;
					pagingState.formView = this;
				}

				if (loadMode == FormView.LoadMode.REMOVE) {
					// REMOVE only takes existing item rows away and adds none, even though the new
					// item list is non-empty.
					removeItemViews(container);
				} else {
					// actualIndex marks where new rows start, so rows already shown are not built
					// again.
					int actualIndex = getItemViewCount(container);

					if (loadMode == FormView.LoadMode.APPEND) {
						/** show the divider of the previous last item before appending */
						if (formData.dataItemList.size() > actualIndex) {
							// Shows the divider of the child at container index actualIndex - 1
							// again, since that row may have been built with its divider hidden.
							// This uses the raw container index, before header views are
							// subtracted, and runs only when there are items beyond actualIndex.
							setChildViewDriver(container, actualIndex - 1, R.id.driver, View.VISIBLE);
						}
						// Header views share the container with the rows, so each one present
						// moves the start back by one. With actualIndex 12 and both a filter row
						// and a sub caption present, building resumes at item 10.
						if (hasSearchFilter()) {
							actualIndex--;
						}
						if (hasSubCaption()) {
							actualIndex--;
						}
					}

					// Reads positions actualIndex up to itemSize - 1 of dataItemList; e.g.
					// actualIndex 12 and 30 items received builds items 12 to 29.
					for (int i = actualIndex; i < itemSize; i++) {
						ProtocolData.PortalItem_BaseStyle item = formData.dataItemList.get(i);
						if (item != null) {
							// Every item is cast to PortalItem_Style4. isLastIndex(i, itemSize)
							// becomes hasSplit, which hides the row's divider when true.
							View child = createStyle4Item((ProtocolData.PortalItem_Style4) item, isLastIndex(i, itemSize));
							addChildView(container, child);

							// Fires only for modelCode 3 when this form is shown alone with
							// exactly one item, at most once per binding, and more than 1000 ms
							// after the previous auto click.
							if (modelCode == 3 && onlyOne && i == 0 && itemSize == 1 && !driverPlayed && (System.currentTimeMillis() - lastDriverTime) > 1000) {
								driverPlayed = true;
								if (child != null) {
									// The ClickTag is set on the row before the runner receives it
									// 300 ms later, by which time the row has been added to the
									// container.
									child.setTag(new FormView.ClickTag(true));
									postDelayed(new WinMixAutoClickRunner(this, child), 300);
								}
								// driverPlayed and lastDriverTime are updated even when child is
								// null, so a missing row still uses up the one auto click.
								lastDriverTime = System.currentTimeMillis();
							}
						}
					}
				}
			} else if (modelCode == 2) {
				// modelCode 2 gets the full-height empty state; any other code gets the
				// icon-and-caption page.
				addEmptyState(container);
			} else {
				addNoContentView(container, formData.caption);
			}
		} else if (modelCode == 2) {
				// The same choice is made when the form is not of style WIN_MIX.
				addEmptyState(container);
			} else {
				addNoContentView(container, formData.caption);
			}

		// In APPEND and REMOVE mode, this is the same container that the earlier NONE build
		// returned.
		return container;
	}

    /**
     * 添加无数据时的空页面
     */
    private void addEmptyState(LinearLayout parent) {
        if (parent != null) {
            // 默认的最小高度
            int defaultHeight =
                    getResources().getDisplayMetrics().heightPixels
                            - StatusBarHelper.getHeight(getActivity()) - AppHelper.dipToPxInt(95);

            // 如果拥有style4布局参照位置
            StyleLayout styleLayout = getStyleLayout();
            if (styleLayout != null) { // 有组件布局参照
                defaultHeight = styleLayout.getHeight() - AppHelper.dipToPxInt(16);
            }

            // Example: a 1920 px screen, a 60 px status bar and density 3 (95 dp = 285 px) give a
            // 1575 px tall block; with a StyleLayout 1500 px tall, the block is 1500 - 48 = 1452
            // px instead.
            RelativeLayout container = new RelativeLayout(getContext());
            LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
            parent.addView(container, containerLayoutParams);

            LinearLayout content = new LinearLayout(getContext());
            // The id lets the hint, which is a child of the RelativeLayout rather than of content,
            // be placed under the centred icon and title with RelativeLayout.BELOW.
            final int EMPTY_STATE_CONTENT_ID = 19890927;
            content.setId(EMPTY_STATE_CONTENT_ID);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(content, contentLayoutParams);

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.meta_none);
            content.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleTextView = new TextView(getContext());
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setTextColor(getResources().getColor(R.color.uniform_light_gray));
            titleTextView.setTextSize(20.0f);
            titleTextView.setText(R.string.payment_auto_none);
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLayoutParams.topMargin = AppHelper.dipToPxInt(15);
            content.addView(titleTextView, titleLayoutParams);

            TextView contentTextView = new TextView(getContext());
            contentTextView.setGravity(Gravity.CENTER);
            contentTextView.setTextColor(getResources().getColor(R.color.uniform_light_gray));
            contentTextView.setTextSize(15.0f);
            contentTextView.setText(R.string.payment_auto_hint);
            RelativeLayout.LayoutParams hintLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            hintLayoutParams.addRule(RelativeLayout.BELOW, EMPTY_STATE_CONTENT_ID);
            hintLayoutParams.topMargin = AppHelper.dipToPxInt(8);
            hintLayoutParams.leftMargin = hintLayoutParams.rightMargin = AppHelper.dipToPxInt(30);
            // The hint is centred horizontally, sits 8 dp below the content block, and keeps 30 dp
            // from each side.
            container.addView(contentTextView, hintLayoutParams);
        }
    }
	
	/**
	 * 添加无数据时的页面提示
	 */
	private void addNoContentView(LinearLayout parent, String noContent) {
		// The icon's top margin depends on the caption. A caption whose carriage return splits it
		// into two or more parts is cut to its first part and uses 38 dp. A caption with a
		// carriage return that still yields one part keeps 60 dp. Any other caption, including an
		// empty one, gets a margin computed from the screen height.
		if (parent != null) {
			
			int top = AppHelper.dipToPxInt(60);
			if (!TextUtils.isEmpty(noContent) && noContent.contains("\r")) {
				// The pattern escapes CR, so "Title\rMore" splits into two parts and only "Title"
				// is shown; a lone trailing CR gives one part, because split drops trailing empty
				// strings.
				String[] array = noContent.split("\\\r");
				if (array != null && array.length > 1) {
					noContent = array[0];
					top = AppHelper.dipToPxInt(38);
				}
			} else {
				// Example: a 1920 px screen, a 60 px status bar, density 3 (167 dp = 501 px, 10 dp
				// = 30 px) and a 300 px icon give (1920 - 60 - 501 - 300) / 3 - 30 = 323 px.
				final int screenHeight = getResources().getDisplayMetrics().heightPixels;
				int statusBarHeight = StatusBarHelper.getHeight(getActivity());
				int iconHeight = BitmapUtils.getResourceSize(R.drawable.no_content_bg).height;
				// place the icon about a third down the remaining screen space
				top = (screenHeight
						- statusBarHeight
						- AppHelper.dipToPxInt(167)
						- iconHeight) / 3 - AppHelper.dipToPxInt(10);
			}
			
			LinearLayout noContentView = new LinearLayout(getContext());
			noContentView.setOrientation(LinearLayout.VERTICAL);
			ImageView iconView = new ImageView(getContext());
			iconView.setImageResource(R.drawable.no_content_bg);
			LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			iconLayout.gravity = Gravity.CENTER;
			iconLayout.topMargin = top; 
			noContentView.addView(iconView, iconLayout);
			
			TextView textView = new TextView(getContext());
			// The caption is formatted into R.string.no_content, so the text holds only the first
			// part when the caption was split above.
			textView.setText(getResources().getString(R.string.no_content, noContent));
			textView.setTextColor(getResources().getColorStateList(R.color.uniform_light_gray));
			textView.setTextSize(20f);
			LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textLayout.gravity = Gravity.CENTER;
			textLayout.topMargin = AppHelper.dipToPxInt(13);
			textLayout.bottomMargin = AppHelper.dipToPxInt(27.5f);
			noContentView.addView(textView, textLayout);
			
			parent.addView(noContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Builds one row for single-item updates. Its position comes from "data_index" and "data_size"
	 * in args, both 0 when args is null, and is turned into hasSplit the same way buildForm does.
	 */
	private View createItemView(final ProtocolData.PortalItem_BaseStyle item, Bundle args) {
		View itemView = null;
		int itemIndex = 0;
		int itemSize = 0;
		if (args != null) {
			itemIndex = args.getInt("data_index");
			itemSize = args.getInt("data_size");
		}
		if (item != null && item instanceof ProtocolData.PortalItem_Style4) {
			itemView = createStyle4Item((ProtocolData.PortalItem_Style4) item, isLastIndex(itemIndex, itemSize));
		}

		return itemView;
	}

	/**
	 * Returns null for a null item; otherwise the click handling is chosen from the item's
	 * right-side fields and href.
	 */
	private View createStyle4Item(ProtocolData.PortalItem_Style4 item4, boolean hasSplit) {
		if (item4 == null) {
			return null;
		}
		
		View itemView = inflateItem(item4, hasSplit);
		
		/**click listener*/
		if (TextUtils.isEmpty(item4.rightInfo) && TextUtils.isEmpty(item4.rightIcon)) {
			if (!TextUtils.isEmpty(item4.href) && (item4.href.startsWith("www.") || item4.href.startsWith("http:"))) {
				// 直接进入网页
				itemView = bindClickListener(itemView, NdDataConst.FormStyle.WIN_MIX, item4, null, new WinMixHrefClickListener(this, item4));
			} else {
				// 统一的点击动作处理器
				itemView = bindClickListener(itemView, NdDataConst.FormStyle.WIN_MIX, item4);
			}
		} else {
			// 右侧特殊的动作处理
			itemView.setOnClickListener(new WinMixActionClickListener(this, item4));
		}
		return itemView;
	}

	/**
	 * Fills a row from item4 in a fixed order: layout, cover, title, subtitle and its icon, star
	 * and stat, right-side views, divider, update info and introduction, then left alignment.
	 */
	private View inflateItem(ProtocolData.PortalItem_Style4 item4, boolean hasSplit) {
		View itemView;

		/**是否有RightInfo*/
		boolean hasRightInfo = (!TextUtils.isEmpty(item4.rightInfo) || 
				!TextUtils.isEmpty(item4.rightIcon));

		/**inflate itemView*/
		if (hasRightInfo) {
			// The special layout is used whenever right info or a right icon is present. If
			// inflating it throws, the common layout is used instead, with hasRightInfo still
			// true.
			try {
				itemView = inflate(getContext(), R.layout.style_win_mix_special, null);
			} catch (Exception e) {
				e.printStackTrace();
				itemView = inflate(getContext(), R.layout.style_win_mix_common, null);
			}
		} else {
			// Both layouts must have an ILinearLayout root, because the next line casts to that
			// type to attach pressedListener.
			itemView = inflate(getContext(), R.layout.style_win_mix_common, null);
		}
		((ILinearLayout) itemView).setOnDispatchSetPressedListener(pressedListener);

		/**cover*/
		bindCover(itemView, R.id.cover, item4.img, item4.maskImg, hasRightInfo);

		/**title*/
		setTitle(itemView, R.id.title, item4.title);

		/**sub title*/
		loadSubTitle(itemView, R.id.subTitle, item4.subTitle);
		setSubTitleIcon(itemView, R.id.subTitleIcon, item4.subTitleIcon);

		/**star and stat*/
		setStarRating(itemView, R.id.star, item4.star);
		// The stat text is resolved by an asynchronous StrikeTextLoadTask, so it appears after the
		// row is returned.
		loadStrikeText(itemView, R.id.starInfo, item4.statInfo);

		/**right info when hasRightInfo*/
		if (hasRightInfo) {
			bindRightInfo(itemView, item4.rightInfo, item4.rightIcon, item4.rightAction);
			// The top block is shown only in right-side rows that have a title, a subtitle or a
			// subtitle icon.
			if (!TextUtils.isEmpty(item4.title) || 
			     !TextUtils.isEmpty(item4.subTitle) || !TextUtils.isEmpty(item4.subTitleIcon))
				itemView.findViewById(R.id.top).setVisibility(View.VISIBLE);
		}

		// paddingSiblings becomes the line count of the introduction. It starts at 2, gains one
		// when there is neither star nor stat, and loses one when update info is shown, so it ends
		// as 1, 2 or 3; e.g. no star, no stat and no update info give 3 lines.
		int paddingSiblings = 2;

        /**prepare
         * star and stat*/
        if (TextUtils.isEmpty(item4.star) && TextUtils.isEmpty(item4.statInfo))
            paddingSiblings += 1;
        else {
            // The bottom block appears only in right-side rows that have a star or a stat.
            if (hasRightInfo)
                itemView.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
        }

		/**split bar*/
		if (hasSplit)
			itemView.findViewById(R.id.driver).setVisibility(View.GONE);

		/**update info*/
		if (!TextUtils.isEmpty(item4.updateInfo)) {
			paddingSiblings -= 1;
			setSmartText(itemView, R.id.updateInfo, item4.updateInfo);
		}

		/**intro*/
		setSmartTextLines(itemView, R.id.introduce, item4.introduce, paddingSiblings);

		// Applied only to rows without right-side content, and alignLeft itself acts only when the
		// item has no cover image.
		if (!hasRightInfo)
			alignLeft(itemView, item4.img);
		
		return itemView;
	}

	/**
	 * Builds a row from the read layout. The content area gets a 14 dp right margin when there is
	 * no right image, the introduction is loaded into the subTitle view, rightImg is shown
	 * according to imgType, and clicks go through ChapterClickListener.
	 */
	private View inflateReadItem(ProtocolData.PortalItem_Style4 item4, boolean hasSplit) {
		View itemView;
		itemView = inflate(getContext(), R.layout.style_win_mix_read, null);
		((ILinearLayout) itemView).setOnDispatchSetPressedListener(pressedListener);
		
		adjustRightMargin(itemView, R.id.content_layout, item4.rightImg);
		loadIntroduce(itemView, R.id.subTitle, item4);
		bindImages(itemView, item4.imgType, item4.rightImg, item4.maskImg);
		bindClickListener(itemView, NdDataConst.FormStyle.WIN_MIX, item4, null, new ChapterClickListener(this, itemView, item4));
		
		return itemView;
	}
	
	/**
	 * Writes positive counts back into the item as strings and reloads the introduction for that
	 * row; zero or negative counts leave the item unchanged, and each positive count starts its
	 * own reload.
	 */
	void updateCounts(ProtocolData.PortalItem_Style4 item, View itemView, int upCount, int rewardCount) {
		if (item == null) {
			return;
		}
		
		if (upCount > 0) {
			item.upCount = String.valueOf(upCount);
			loadIntroduce(itemView, R.id.subTitle, item);
		}
		if (rewardCount > 0) {
			item.rewardCoin = String.valueOf(rewardCount);
			loadIntroduce(itemView, R.id.subTitle, item);
		}
		
	}
	
	/**
	 * Acts only when imgUrl is empty. The target must be a RelativeLayout whose layout params are
	 * RelativeLayout.LayoutParams, because both casts are unchecked.
	 */
	private void adjustRightMargin(View parent, int targetId, String imgUrl) {
		if (parent != null && TextUtils.isEmpty(imgUrl)) {
			RelativeLayout rightView = (RelativeLayout) parent.findViewById(targetId);
			if (rightView  != null) {
				RelativeLayout.LayoutParams rightParams = (android.widget.RelativeLayout.LayoutParams) rightView.getLayoutParams();
				rightParams.rightMargin = AppHelper.dipToPxInt(14);
				rightView.setLayoutParams(rightParams);
			}
		}
	}
	
	/**
	 * Switches one TextView to the R.color.uniform_light_gray_red colour state list; a zero id or
	 * a missing view does nothing.
	 */
	void setTextRedColor(View parent, int viewId) {
		if (parent != null && viewId != 0) {
			TextView titleView = (TextView) parent.findViewById(viewId);
			if (titleView  != null) {
				titleView.setTextColor(getResources().getColorStateList(R.color.uniform_light_gray_red));
			}
		}
	}
	
	/**
	 * Shows line-break-trimmed text on exactly one line; empty text leaves the view's visibility
	 * as the layout set it.
	 */
	private void setSmartText(View parent, int viewId, String text) {
		if (parent != null && viewId != 0) {
			SmartTextView textView = (SmartTextView) parent.findViewById(viewId);
			
			if (!TextUtils.isEmpty(text) && textView != null) {
				text = StyleHelper.trimNewlines(text);
				textView.setOriginalText(text);
				textView.setMaxLines(1);
				textView.setLines(1);
				textView.invalidate();
				textView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Like setSmartText, but paddingSiblings is used both as the maximum and as the exact height
	 * in lines, so a shown introduction always takes that many lines.
	 */
	private void setSmartTextLines(View parent, int viewId, String text, int paddingSiblings) {
		if (parent != null && viewId != 0) {
			SmartTextView textView = (SmartTextView) parent.findViewById(viewId);

			if (!TextUtils.isEmpty(text) && textView != null) {

				text = StyleHelper.trimNewlines(text);
				textView.setOriginalText(text);
				textView.setMaxLines(paddingSiblings);
				textView.setLines(paddingSiblings);
				textView.invalidate();
				textView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Shows either the HTML right info or, when that is empty, the right icon, never both. The
	 * icon is shown only when drawablePullover is set.
	 */
	private void bindRightInfo(View parent, String rightInfo, String rightIcon, String rightAction) {
		if (parent == null)
			return;
		
		/**right info view*/
		View rightView = null;
		if (!TextUtils.isEmpty(rightInfo)) {
			/**rightInfo takes precedence over rightIcon, only one of them is shown*/
			TextView infoView = (TextView) parent.findViewById(R.id.rightInfo);
			rightView = infoView;
			// Html.fromHtml renders tags in rightInfo as styling instead of showing them as text.
			infoView.setText(Html.fromHtml(rightInfo));
			infoView.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(rightIcon)) {
			IconView iconView = (IconView) parent.findViewById(R.id.rightIcon);
			rightView = iconView;
			if (iconView != null && drawablePullover != null) {
				iconView.setDrawablePullover(drawablePullover);
				iconView.setIconShape(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				iconView.setIcon(rightIcon);
				iconView.setVisibility(View.VISIBLE);
			} else {
				// Without an icon view or an image loader nothing is shown, and rightView is
				// reset, so rightMore keeps its state and no listener is attached.
				rightView = null;
			}
		}
		
		// Once a right view is shown, rightMore is hidden and the right view gets its own click
		// listener carrying rightAction, separate from the row listener set in createStyle4Item.
		if (rightView != null) {
			parent.findViewById(R.id.rightMore).setVisibility(View.GONE);
			// rightInfo can get focus and click
			rightView.setOnClickListener(new ReadUserDoClickListener(this, rightAction));
		}
	}

    /**
     * Asks the StyleLayout to reload its page with both flags true; nothing happens when
     * getStyleLayout returns null.
     */
    final void refreshStyleLayout() {
        StyleLayout styleLayout = getStyleLayout();
        if (styleLayout != null)
            styleLayout.reloadPage(true, true);
    }
	
	/**
	 * The stat text is resolved by an asynchronous StrikeTextLoadTask, so the view is filled after
	 * this method returns; an empty text or a missing view starts no task.
	 */
	private void loadStrikeText(View parent, int viewId, String strikeText) {
		if (parent != null && viewId != 0) {
			StriketTextView textView = (StriketTextView) parent.findViewById(viewId);
			if (!TextUtils.isEmpty(strikeText) && textView != null) {
				new StrikeTextLoadTask(this, strikeText, textView).execute();
			}
		}
	}

	/**
	 * Same steps as loadStrikeText; here the parameter carries the subtitle.
	 */
	private void loadSubTitle(View parent, int viewId, String strikeText) {
		if (parent != null && viewId != 0) {
			StriketTextView textView = (StriketTextView) parent.findViewById(viewId);
			if (!TextUtils.isEmpty(strikeText) && textView != null) {
				new StrikeTextLoadTask(this, strikeText, textView).execute();
			}
		}
	}
	
	/**
	 * Draws the icon as a coinSize-by-coinSize square, and does nothing while drawablePullover is
	 * null.
	 */
	private void setSubTitleIcon(View parent, int viewId, String text) {
		if (parent != null && viewId != 0 && drawablePullover != null) {
			IconView iconView = (IconView) parent.findViewById(viewId);
			if (iconView != null && !TextUtils.isEmpty(text)) {
				iconView.setDrawablePullover(drawablePullover);
				iconView.setIconShape(coinSize, coinSize);
				iconView.setIcon(text);
				iconView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The rating string is converted with NumberParser.toFloat before it is applied.
	 */
	private void setStarRating(View parent, int viewId, String rating) {
		if (parent != null && viewId != 0) {
			RatingBar ratingBar = (RatingBar) parent.findViewById(viewId);
			if (!TextUtils.isEmpty(rating) && ratingBar != null) {
				ratingBar.setRating(NumberParser.toFloat(rating));
				ratingBar.setVisibility(View.VISIBLE);
			}
		}
	}

	
	/**
	 * Sets the cover and mask URLs and a right margin of R.dimen.book_list_padding. The layout
	 * params class follows the row layout: LinearLayout params for right-side rows and
	 * RelativeLayout params for the others.
	 */
	private void bindCover(View parent, int coverId, String coverUrl, String maskUrl, boolean hasRightInfo) {
		if (parent != null && coverId != 0) {
			StyleBookCoverView coverView = (StyleBookCoverView) parent.findViewById(coverId);
			if (!TextUtils.isEmpty(coverUrl) && coverView != null) {
				coverView.setDrawablePullover(drawablePullover);
				coverView.setImageUrl(coverUrl);
				coverView.setMaskImageUrl(maskUrl);
				if (hasRightInfo) {
					int endMargin = (int) getResources().getDimension(R.dimen.book_list_padding);
					// The new params replace those from the layout XML, so only wrap_content sizes
					// and the right margin remain.
					LinearLayout.LayoutParams coverViewLayoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					coverViewLayoutParams.rightMargin = endMargin;
					coverView.setLayoutParams(coverViewLayoutParams);
				} else {
					int endMargin = (int) getResources().getDimension(R.dimen.book_list_padding);
					RelativeLayout.LayoutParams coverViewLayoutParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					coverViewLayoutParams.rightMargin = endMargin;
					coverView.setLayoutParams(coverViewLayoutParams);
				}
				coverView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Line breaks are trimmed from the title before display, and an empty title leaves the view's
	 * visibility as the layout set it.
	 */
	private void setTitle(View parent, int titleId, String text) {
		if (parent != null && titleId != 0) {
			TextView textView = (TextView) parent.findViewById(titleId);
			if (!TextUtils.isEmpty(text) && textView != null) {
				textView.setText(StyleHelper.trimNewlines(text));
				textView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Runs only when the cover URL is empty, and pins titlelayout, updateInfo, introduce and star
	 * to the parent's left edge.
	 */
	private void alignLeft(View itemView, String text) {
		if (itemView != null && TextUtils.isEmpty(text)) {
			ViewGroup.LayoutParams layoutParams;

			View titleView = itemView.findViewById(R.id.titlelayout);
			if (titleView != null) {
				layoutParams = titleView.getLayoutParams();
				if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
					RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
					titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					titleView.setLayoutParams(titleLayoutParams);
				}
			}
			
			// titlelayout is changed only if it has RelativeLayout params; the other three views
			// are cast without a check, so the common layout must give them RelativeLayout params.
			SmartTextView updateInfoView = (SmartTextView) itemView.findViewById(R.id.updateInfo);
			RelativeLayout.LayoutParams updateInfoLayoutParams = (android.widget.RelativeLayout.LayoutParams) updateInfoView.getLayoutParams();
			updateInfoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			updateInfoView.setLayoutParams(updateInfoLayoutParams);

			SmartTextView introduceView = (SmartTextView) itemView.findViewById(R.id.introduce);
			RelativeLayout.LayoutParams introduceLayoutParams = (android.widget.RelativeLayout.LayoutParams) introduceView.getLayoutParams();
			introduceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			introduceView.setLayoutParams(introduceLayoutParams);

			RatingBar starView = (RatingBar) itemView.findViewById(R.id.star);
			RelativeLayout.LayoutParams starLayoutParams = (android.widget.RelativeLayout.LayoutParams) starView.getLayoutParams();
			starLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			starView.setLayoutParams(starLayoutParams);
		}
	}
	
	/**
	 * Starts an asynchronous WinMixIntroTask when the item has an introduction, passing the row
	 * along with the target view.
	 */
	private void loadIntroduce(View parent, int introduceId, ProtocolData.PortalItem_Style4 item) {
		if (parent != null && introduceId != 0 && item != null) {
			TextView introduceView = (TextView) parent.findViewById(introduceId);
			if (!TextUtils.isEmpty(item.introduce) && introduceView != null) {
				new WinMixIntroTask(this, item, introduceView, parent).execute();
			}
		}
	}
	
	/**
	 * imgType picks the target view, and a book cover also loads maskImg into book_cover_mask. Any
	 * other imgType, or an empty img, shows nothing.
	 */
	private void bindImages(View itemView, int imgType, String img, String maskImg) {
		if (itemView == null || TextUtils.isEmpty(img)) {
			return;
		}
		ImageView imageView = null;
		if (imgType == NdDataConst.ImgType.BOOK_COVER.value) {
			imageView = (ImageView) itemView.findViewById(R.id.book_cover);
			loadBookCover(imageView, img);
            loadBookCover((ImageView)itemView.findViewById(R.id.book_cover_mask), maskImg);
		} else if (imgType == NdDataConst.ImgType.APP_LOGO.value) {
			imageView = (ImageView) itemView.findViewById(R.id.app_cover);
			loadAppLogo(imageView, img);
		} else if (imgType == NdDataConst.ImgType.NEWS_COVER.value) {
			imageView = (ImageView) itemView.findViewById(R.id.news_cover);
			loadNewsCover(imageView, img);
		}
		
		if (imageView != null) {
			imageView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Uses a cached drawable from styleDrawableObserver when one exists and is not recycled,
	 * cross-fading it in from the news placeholder. Otherwise it starts an asynchronous load
	 * through drawablePullover, whose result goes to WinMixNewsIconLoader. With neither source,
	 * nothing is loaded.
	 */
	private void loadNewsCover(final ImageView coverView, String img) {
		boolean isSetBitmap = false;
		if (styleDrawableObserver != null) {
			BitmapDrawable bitmap = styleDrawableObserver.get(img);
			if (!BitmapUtils.isDrawableNullOrRecycled(bitmap)) {
				isSetBitmap = true;
				AppHelper.crossFadeImageSrc(coverView, getResources().getDrawable(R.drawable.news_bg_1), bitmap);
			}
		}
		if (!isSetBitmap && drawablePullover != null) {
			drawablePullover.loadDrawableAsync(null, img, 0, new WinMixNewsIconLoader(this, coverView, img));
		}
	}

	/**
	 * Same flow as loadNewsCover, with the app placeholder and WinMixAppIconLoader.
	 */
	private void loadAppLogo(final ImageView coverView, String img) {
		boolean isSetBitmap = false;
		if (styleDrawableObserver != null) {
			BitmapDrawable bitmap = styleDrawableObserver.get(img);
			if (!BitmapUtils.isDrawableNullOrRecycled(bitmap)) {
				isSetBitmap = true;
				AppHelper.crossFadeImageSrc(coverView, getResources().getDrawable(R.drawable.app_bg_1), bitmap);
			}
		}
		if (!isSetBitmap && drawablePullover != null) {
			drawablePullover.loadDrawableAsync(null, img, 0, new WinMixAppIconLoader(this, coverView, img));
		}
	}

	/**
	 * Same flow, with the book placeholder and WinMixBookIconLoader; bindImages also calls it for
	 * the mask image.
	 */
	private void loadBookCover(final ImageView coverView, String coverUrl) {
		boolean isSetBitmap = false;
		if (styleDrawableObserver != null) {
			BitmapDrawable bitmap = styleDrawableObserver.get(coverUrl);
			if (!BitmapUtils.isDrawableNullOrRecycled(bitmap)) {
				isSetBitmap = true;
				AppHelper.crossFadeImageSrc(coverView, getResources().getDrawable(R.drawable.book_bg_1), bitmap);
			}
		}
		
		if (!isSetBitmap && drawablePullover != null) {
			drawablePullover.loadDrawableAsync(null, coverUrl, 0, new WinMixBookIconLoader(this, coverView, coverUrl));
		}
	}

	/**
	 * Shows the message, up and reward counts, in that order, while they fit beside the text of
	 * countItemId. Each count needs its text width plus 21 dp, and a count that does not fit is
	 * skipped while later ones may still fit.
	 */
	void bindCountBadges(View parent, int layoutId, int countItemId, ProtocolData.PortalItem_Style4 item) {
		if (parent == null || countItemId == 0 || item == null) {
			return;
		}

		LinearLayout badgeLayout = (LinearLayout) parent.findViewById(layoutId);
		if (badgeLayout == null) {
			return;
		}

		TextView lastSubTitle = (TextView) parent.findViewById(countItemId);
		int lastSubTitleWidth = (int) Layout.getDesiredWidth(lastSubTitle.getText(), lastSubTitle.getPaint());
		// Example at density 3 on a 1080 px screen: a 600 px subtitle leaves 1080 - 600 - 42 = 438
		// px, then 438 - 294 = 144 px when a right image takes 98 dp, or 438 - 42 = 396 px without
		// one.
		int avaliableWidth = ScreenSize.getScreenSize().width - lastSubTitleWidth - AppHelper.dipToPxInt(14);
		if (TextUtils.isEmpty(item.rightImg))
			avaliableWidth = avaliableWidth - AppHelper.dipToPxInt(14);
		else
			avaliableWidth = avaliableWidth - AppHelper.dipToPxInt(98);

		int countIndicatorWidth = AppHelper.dipToPxInt(21);

		/** msgCount */
		if (!TextUtils.isEmpty(item.msgCount) && TextUtils.isDigitsOnly(item.msgCount) && Integer.valueOf(item.msgCount) > 0) {
			// A count is considered only when it is a digit string above zero. Its text is set
			// before the width test, so a count that does not fit still gets its text but keeps
			// its visibility.
			TextView msgCountView = (TextView) parent.findViewById(R.id.msgCount);
			msgCountView.setText(item.msgCount);
			int totalMgCountWidth = (int) Layout.getDesiredWidth(msgCountView.getText(), msgCountView.getPaint()) + countIndicatorWidth;
			int remainingWidth = avaliableWidth - totalMgCountWidth;
			// With 144 px left and a message count 30 px wide, 30 + 63 = 93 px fits and leaves 51
			// px. A later up count needing 78 px is then skipped, while a reward count needing
			// less than 51 px would still be shown.
			if (remainingWidth > 0) {
				msgCountView.setVisibility(View.VISIBLE);
				avaliableWidth = remainingWidth;
			}
		}

		/** upCount */
		if (!TextUtils.isEmpty(item.upCount) && TextUtils.isDigitsOnly(item.upCount) && Integer.valueOf(item.upCount) > 0) {
			TextView upCountView = (TextView) parent.findViewById(R.id.upCount);
			upCountView.setText(item.upCount);
			int totalUpCountWidth = (int) Layout.getDesiredWidth(upCountView.getText(), upCountView.getPaint()) + countIndicatorWidth;
			int remainingWidth = avaliableWidth - totalUpCountWidth;
			if (remainingWidth > 0) {
				upCountView.setVisibility(View.VISIBLE);
				avaliableWidth = remainingWidth;
			}

		}

		/** rewardCount */
		if (!TextUtils.isEmpty(item.rewardCoin) && TextUtils.isDigitsOnly(item.rewardCoin) && Integer.valueOf(item.rewardCoin) > 0) {
			TextView rewardCountView = (TextView) parent.findViewById(R.id.rewardCount);
			rewardCountView.setText(item.rewardCoin);
			int totalRewardCountWidth = (int) Layout.getDesiredWidth(rewardCountView.getText(), rewardCountView.getPaint()) + countIndicatorWidth;
			int remainingWidth = avaliableWidth - totalRewardCountWidth;
			if (remainingWidth > 0) {
				rewardCountView.setVisibility(View.VISIBLE);
				avaliableWidth = remainingWidth;
			}

		}
	}
	
	/**
	 * Maps a touch in this view's coordinates to the row under it, to a chip inside the filter
	 * row, or to the right info or right icon of that row.
	 */
	@Override
	public View findTargetView(int targetX, int targetY) {
		hitRightInfo = true;
		View targetView = findTouchedChild(container, targetX, targetY);
		if (targetView != null) {
			if (targetView instanceof FlowLayout) {
				// Filter chips are searched in the FlowLayout's own coordinates, found by
				// subtracting its left and top.
				targetView = findTouchedChild(targetView, targetX - targetView.getLeft(), targetY - targetView.getTop());
			} else {
				View rightPanel = targetView.findViewById(R.id.panel_right);
				View contentPanel = targetView.findViewById(R.id.panel_content);
				View cover = targetView.findViewById(R.id.cover);

				// The x shift is cover width + 15 dp + content width - right panel width, and the
				// y shift is the sum of the row, content panel and right panel tops; e.g. cover
				// 180, 15 dp = 45, content 800 and right panel 200 give an x shift of 825.
				if (rightPanel != null && contentPanel != null && cover != null) {
					// convert the touch point into the right panel's coordinates
					targetX = targetX - (cover.getWidth() + AppHelper.dipToPxInt(15) + contentPanel.getWidth() - rightPanel.getWidth());
					targetY = targetY - (targetView.getTop() + rightPanel.getTop() + contentPanel.getTop());
					
					View rightInfo = targetView.findViewById(R.id.rightInfo);
					View rightIcon = targetView.findViewById(R.id.rightIcon);
					// rightInfo is checked first; rightIcon is checked only when the rightInfo
					// view is absent from the row or not visible.
					if (rightInfo != null && rightInfo.getVisibility() == View.VISIBLE) {
						if (isPointInView(rightInfo, targetX, targetY)) {
							targetView = rightInfo;
							hitRightInfo = false;
						}
					} else if (rightIcon != null) {
						if (isPointInView(rightIcon, targetX, targetY)) {
							targetView = rightIcon;
							hitRightInfo = false;
						}
					}
				}
			}
		}
		// If neither right view contains the point, the row itself is returned and hitRightInfo
		// stays true.
		return targetView;
	}
	
	@Override
	protected void dispatchSetPressed(boolean pressed) {
		super.dispatchSetPressed(pressed);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
	}
	
	/**
	 * Passed to every inflated row through setOnDispatchSetPressedListener, so one listener
	 * instance serves all rows.
	 */
	private OnViewSelectedListener pressedListener = new WinMixVisibilityListener(this);
	
    /**
     * Only visible views take the pressed state, so hidden child views are left alone.
     */
    void setPressedState(View item, boolean pressed) {
		if (item != null && item.getVisibility() == View.VISIBLE)
			item.setPressed(pressed);
	}

	/**
	 * First chip added by createSearchFilters; reset clears it.
	 */
	private View selectedFilterView;
	/**
	 * @see NdSearchFilterData
	 * @see NdSearchFilterData.SearchFilter
	 * @see NdSearchFilterData.SearchFilterInfo*/
	private View createSearchFilters(NdSearchFilterData searchFilterData, int showFormName) {
		View view = null;
		// Builds a wrapping row of chips, with 12 dp side and 5 dp vertical padding, for selected
		// filter entries only.
		if (searchFilterData != null && searchFilterData.searchFilters != null && !searchFilterData.searchFilters.isEmpty()) {
			FlowLayout searchFilterLayout = new FlowLayout(getContext());
			view = searchFilterLayout;
			int padding = AppHelper.dipToPxInt(5);
			int horizontalPadding = AppHelper.dipToPxInt(12);
			searchFilterLayout.setPadding(horizontalPadding, padding, horizontalPadding, padding);

			// Records that selectedFilterView already holds the first chip, so later chips do not
			// replace it.
			boolean focused = false;
			int size = searchFilterData.searchFilters.size();
			for (int i = 0; i < size; i++) {
				NdSearchFilterData.SearchFilter searchFilter = searchFilterData.searchFilters.get(i);
				if (searchFilter != null && searchFilter.searchFilterInfos != null && !searchFilter.searchFilterInfos.isEmpty()) {
					int length = searchFilter.searchFilterInfos.size();
					for (int j = 0; j < length; j++) {
						NdSearchFilterData.SearchFilterInfo searchFilterChild = searchFilter.searchFilterInfos.get(j);
						// An entry becomes a chip only when showFormName is non-zero, the group's
						// showFormName matches it, and the entry is selected; with showFormName 0,
						// no chip is made.
						if (searchFilterChild != null && showFormName != 0 && NdDataConst.ShowFormName.is(searchFilter.showFormName, showFormName)
								&& searchFilterChild.isSelected) {
							View filterItem = createFilterItem(searchFilterChild);
							if (filterItem != null) {
								searchFilterLayout.addView(filterItem);
								if (!focused) {
									focused = true;
									selectedFilterView = filterItem;
								}
							}
							// A RADIO group stops after its first selected, matching entry, even
							// if that entry produced no chip; other groups add every such entry.
							if (searchFilter.selectModel == NdDataConst.SelectModel.RADIO) {
								break;
							}
						}
					}
				}
			}

			// An empty row is hidden but stays in the container, so hasSearchFilter still counts
			// it when appending.
			if (searchFilterLayout.getChildCount() == 0)
				searchFilterLayout.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * One listener shared by every chip; each chip carries its SearchFilterInfo as its tag.
	 */
	private android.view.View.OnClickListener filterClickListener = new SearchFilterClickListener(this); 

	/**
	 * The inflated root must be a TextView, otherwise no chip is returned. Duplicate-parent-state
	 * is turned off, so the chip does not take its pressed or focused look from the FlowLayout.
	 */
	private View createFilterItem(NdSearchFilterData.SearchFilterInfo data) {
		if (data != null) {
			View contraryView = inflate(getContext(), R.layout.layout_search_filter_contrary_view, null);
			if (contraryView != null && contraryView instanceof TextView) {
				TextView contrary = (TextView) contraryView;
				contrary.setDuplicateParentStateEnabled(false);
				contrary.setText(data.name);
				contrary.setOnClickListener(filterClickListener);
				contrary.setTag(data);
				return contrary;
			}
		}
		return null;
	}
	
	/**
	 * Builds a 30 dp tall, 16 sp black caption with 10 dp left padding only when no view is passed
	 * in and the text is non-empty; otherwise the given view, possibly null, is returned
	 * unchanged.
	 */
	private View createSubCaption(View subCaption, String text) {
		if (subCaption == null && !TextUtils.isEmpty(text)) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppHelper.dipToPxInt(30));
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			subCaption = new TextView(getContext());
			TextView textView = (TextView) subCaption;
			textView.setTextSize(16);
			textView.setTextColor(getContext().getResources().getColor(R.color.common_black));
			textView.setPadding(AppHelper.dipToPxInt(10), 0 , 0, 0);
			textView.setText(text);
			textView.setLayoutParams(layoutParams);
		}
		return subCaption;
	}
	
	/** @see #container*/
	private boolean hasSearchFilter() {
		// Both checks read container directly, so they are valid only once buildForm has created
		// it. A view counts only while it is a child of the current container.
		return searchFilterLayout != null && container.indexOfChild(searchFilterLayout) != -1;
	}
	
	/** @see #container*/
	private boolean hasSubCaption() {
		// Same membership test for the sub caption, used to shift the append start by one.
		return subCaptionView != null && container.indexOfChild(subCaptionView) != -1;
	}
	
	@Override
	public void onDestroy() {
		// The callback keyed by cacheKey is unregistered before the base class tears down.
		CallbackRegistry.getInstance().unregisterCallback(cacheKey);
		super.onDestroy();
	}
	
}
