/*
 * Shows a portal form of Style20 gift items as a scrolling strip. Each row is inflated from the
 * style_gift_form layout and filled with an avatar, a name, HTML gift text and a gift image.
 * bindData sizes the strip to full width and content height and builds it through buildFormView.
 * buildFormView appends a copy of the first item, takes timing and direction from that item, and
 * lays rows side by side for the left/right animation types or stacks them otherwise.
 * computeScroll moves the row container by the Scroller's negated position and re-posts
 * SCROLL_MESSAGE to GiftScrollHandler after animateDelay seconds, as updateData does when there
 * are two or more items.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.tormelin.common.ScreenSize;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdDataConst.AnimateType;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style20;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleAvatarView;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;
import java.util.List;

public class StyleLinearScrollingGiftFormView extends FormView
{

	Scroller scroller;
	LinearLayout contentLayout;
	private int totalHeight;
	private int totalWidth;
	private View contentView;
	private ArrayList<PortalItem_BaseStyle> items;
	/**
	 * Seconds between scroll runs, from the first item's animateTimer. A value of 5 is posted as
	 * 5000 ms.
	 */
	private int animateDelay;
	int animateOneScreenDelay;
	int animateType;
	/**
	 * Horizontal row widths, one slot per item plus one for the repeated first item. Slots of
	 * skipped items stay 0.
	 */
	int[] itemWidths;
	int itemCount;
	private int screenWidth;
	int itemHeight;

	private PortalForm form;

	@Override
	public final Enum<?> getFormStyle() {
		return FormStyle.LINEAR_GIFT_SCROLLING;
	}

	public StyleLinearScrollingGiftFormView(Context context) {
		super(context);

	}

	public StyleLinearScrollingGiftFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public <E> void bindData(E data, Bundle bundle) {
		super.bindData(data, bundle);

		scroller = new Scroller(getContext(), new LinearInterpolator());

		// Sizes are read before createView because buildFormView needs itemHeight and screenWidth.
		itemHeight = (int) getResources().getDimension(
				R.dimen.syt_gift_item_height);
		screenWidth = ScreenSize.getScreenSize().width;
		contentView = createView(data, bundle);
		// Unlike the text strip, this strip fills the parent's width and wraps its height around
		// the row container.
		addContentView(contentView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public <E> void updateData(E data, Bundle bundle) {
		if (data != null) {
			if (data instanceof PortalForm) {
				PortalForm form = (PortalForm) data;
				if (form != null) {
				}
			} else if (data instanceof PortalItem_BaseStyle) {
			}
		}

		// Scrolling is only scheduled with at least two items. Removing the pending message first
		// restarts the delay from this call.
		if (itemCount > 1 && scrollHandler != null) {
			scrollHandler.removeMessages(SCROLL_MESSAGE);
			scrollHandler.sendEmptyMessageDelayed(SCROLL_MESSAGE,
					animateDelay * 1000);
		}

	}

	@SuppressWarnings("unchecked")
	private <E> View createView(E data, Bundle bundle) {
		if (data != null) {
			if (data instanceof PortalForm) {
				return buildFormView((PortalForm) data, bundle);
			} else if (data instanceof PortalItem_BaseStyle) {
				return this.createItemView((PortalItem_BaseStyle) data, bundle);
			}
		}

		return null;
	}

	/**
	 * Builds a root containing only the row container, records the form for findTargetView and
	 * clears the running totals before laying out rows.
	 */
	public View buildFormView(PortalForm data, Bundle bundle) {
		form = data;
		totalWidth = 0;
		totalHeight = 0;
		LinearLayout layout = new LinearLayout(getContext());
		contentLayout = layout;
		layout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout = null;
		if (contentLayout == null){
			contentLayout = new LinearLayout(getContext());
		}

		List<PortalItem_BaseStyle> itemList;
		// Invalid or empty data still gets the item background but no rows, and earlier item count
		// and animation values are kept.
		if (data == null
				|| data.style != FormStyle.LINEAR_GIFT_SCROLLING.value
				|| data.dataItemList == null
				|| data.dataItemList.isEmpty()) {
			layout.setBackgroundResource(R.drawable.bg_style_item_selector);
			return layout;
		} else {
			itemList = data.dataItemList;
		}

		items = (ArrayList<PortalItem_BaseStyle>) itemList;
		itemCount = items.size();
		// With 2 items there are 3 slots, and the loop runs i = 0..2, reusing item 0 at i = 2.
		itemWidths = new int[itemCount + 1]; // 滚动时, 拼接两行之间使用
		for (int i = 0; i <= itemCount; i++) {
			PortalItem_BaseStyle dataStyle;
			if (i == itemCount) {
				dataStyle = itemList.get(0);
			} else {
				dataStyle = itemList.get(i);
			}

			if (dataStyle == null
					|| !(dataStyle instanceof PortalItem_Style20)) {
				continue;
			}

			PortalItem_Style20 portalStyle = (PortalItem_Style20) dataStyle;
			// Animation settings come only from item 0. If it is not a Style20, the earlier values
			// stay.
			if (i == 0) {
				animateDelay = portalStyle.animateTimer;
				animateOneScreenDelay = portalStyle.animateOneScreenTimer;
				animateType = portalStyle.animateType;
			}
			View contentView = createGiftItem(i == itemCount ? 0 : i, portalStyle);

			if (contentView != null) {
				int left = contentView.getLeft()
						+ (int) getResources().getDimension(R.dimen.syt_item_padding_left);
				contentView.setPadding(left, contentView.getTop(),
						contentView.getRight(), contentView.getBottom());
				// The form-level click listener is only bound when the item has no rightIcon.
				if (TextUtils.isEmpty(portalStyle.rightIcon))
					bindClickListener(contentView, FormStyle.toFormStyle(data.style),
							portalStyle);

				LinearLayout.LayoutParams contentViewLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (animateType == AnimateType.TO_LEFT.value
						|| animateType == AnimateType.TO_RIGHT.value) {
					ViewGroup viewGroup = (ViewGroup) contentView;
					// This expects the inflated row's first child to be a RelativeLayout.
					RelativeLayout relativeLayout = (RelativeLayout) viewGroup
							.getChildAt(0);
					if (relativeLayout != null) {
						// Row width is the larger of 100 dp and the screen width, with no extra
						// padding. On a 1080 px screen where 100 dp is 300 px, each row is 1080
						// px, so 2 items plus the copy give 3240 px.
						int length = AppHelper.dipToPxInt(100);
						itemWidths[i] = (length > screenWidth ? length
								: screenWidth);
						// totalWidth and totalHeight are cleared at the start of each build
						// and grow here with each item's size.
						totalWidth += itemWidths[i];
						relativeLayout.getLayoutParams().width = itemWidths[i];
					}
					contentViewLayoutParams = new LinearLayout.LayoutParams(
							itemWidths[i], itemHeight);
				} else {
					// Vertical rows each add one gift item height to the container.
					totalHeight += itemHeight;
					contentViewLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
				}
				contentLayout.addView(contentView, contentViewLayoutParams);
			}
		}
		if (animateType == AnimateType.TO_LEFT.value
				|| animateType == AnimateType.TO_RIGHT.value) {
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(totalWidth,
					itemHeight);
			layout.addView(contentLayout, layoutParams);
		} else {
			// Stacked rows take the remaining width by weight and exactly totalHeight of height.
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
			layoutParams.weight = 1;
			layout.addView(contentLayout, layoutParams);
		}
		layout.setBackgroundResource(R.drawable.bg_style_item_selector);
		return layout;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// The final frame of a run still reports true here, so the reschedule below happens once
		// when the scroller finishes.
		if (scroller != null && scroller.computeScrollOffset()) {
			if (contentLayout != null) {
				int scrollX = scroller.getCurrX();
				int scrollY = scroller.getCurrY();
				// The scroller position is applied negated to the row container, and the
				// invalidate keeps computeScroll being called until the run ends.
				contentLayout.scrollTo(-scrollX, -scrollY);
				postInvalidate();
			}
			if (scroller.isFinished() && scrollHandler != null) {
				scrollHandler.removeMessages(SCROLL_MESSAGE);
				scrollHandler.sendEmptyMessageDelayed(SCROLL_MESSAGE,
						animateDelay * 1000);
			}
		}

	}

	public View createItemView(PortalItem_BaseStyle data, Bundle bundle) {
		// A missing "data_index" reads as 0.
		int index = bundle.getInt("data_index");
		if (data != null) {
			if (data instanceof PortalItem_Style20) {
				return this.createGiftItem(index, (PortalItem_Style20) data);
			}
		}

		return null;
	}

	/**
	 * Handler for SCROLL_MESSAGE, given this view. Field initialisers run in order at
	 * construction, so it exists before bindData.
	 */
	private Handler scrollHandler = new GiftScrollHandler(this);

	private static final int SCROLL_MESSAGE = 100;

	/**
	 * Returns null for a null item. Otherwise it inflates a fresh row, and each field shows only
	 * when its value is non-empty. The whole row gets a GiftItemClickListener for the item.
	 */
	private View createGiftItem(int index, PortalItem_Style20 style) {
		View view = null;
		if (style != null) {
			view = View.inflate(getContext(), R.layout.style_gift_form, null);
			if (!TextUtils.isEmpty(style.leftIcon))
				setAvatarById(view, R.id.user_head, style.leftIcon,
						style.leftHref);
			if (!TextUtils.isEmpty(style.left))
				setTextById(view, R.id.user_name, style.left);

			if (!TextUtils.isEmpty(style.content))
				setHtmlTextById(view, R.id.user_gift,
						style.content);
			if (!TextUtils.isEmpty(style.rightIcon))
				setImageById(view, R.id.img_gift, style.rightIcon);
			view.setOnClickListener(new GiftItemClickListener(this,style));
			view.setBackgroundResource(R.drawable.bg_style_item_selector);
		}
		return view;
	}

	@Override
	public View findTargetView(int x, int y) {
		View targetView = null;
		PortalForm portalForm = form;
		if (portalForm != null) {
			if (portalForm.rowCol > 1) {
				targetView = contentLayout;
				// For rowCol above 1, the loop descends from the row container and moves x and y
				// into each child's coordinate space until it reaches a non-ViewGroup or no hit.
				while (targetView != null && (targetView instanceof ViewGroup)) {
					x -= targetView.getLeft();
					y -= targetView.getTop();
					targetView = findTouchedChild(targetView, x,
							y);
				}
			} else {
				// With one column only direct children of the container are tested, and a miss
				// returns the whole strip.
				targetView = findTouchedChild(contentLayout, x, y);
				if (targetView == null) {
					targetView = contentView;
				}
			}
		}
		return targetView;
	}

	private void setTextById(View view, int viewId, String text) {
		if (view != null && viewId !=0) {
			TextView textView = (TextView) view.findViewById(viewId);
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The text is parsed as HTML before being shown.
	 */
	private void setHtmlTextById(View view, int viewId, String text) {
		if (view != null && viewId !=0) {
			TextView textView = (TextView) view.findViewById(viewId);
			textView.setText(Html.fromHtml(text));
			textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The avatar is made visible in every case. It loads the URL only when both the URL and the
	 * image loader exist; otherwise its selector is cleared. The click listener gets both the link
	 * and the avatar URL.
	 */
	private void setAvatarById(View view, int id, String avatarUrl, String hrefUrl) {
        if (view != null && id !=0) {
            StyleAvatarView avatarView = (StyleAvatarView) view.findViewById(id);
            if (avatarView != null) {
                avatarView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(avatarUrl) && drawablePullover != null) {
                    avatarView.setDrawablePullover(drawablePullover);
                    avatarView.setDrawableObserver(styleDrawableObserver);
                    avatarView.setAvatarUrl(avatarUrl);
                } else {
                    avatarView.setAvatarSelector(null);
                }
                avatarView.setOnClickListener(new GiftOpenListener(this, hrefUrl, avatarUrl));
            }
        }
    }
	
    /**
     * The image loads asynchronously through the shared loader with the present_ticket drawable
     * resource passed alongside, and a GiftImageCallback receives the result for this ImageView.
     */
    private void setImageById(View view, int id, String imageUrl) {
		if (view != null && id != 0) {
			ImageView imgView = (ImageView) view.findViewById(id);
			if (imgView != null && drawablePullover != null) {
				drawablePullover.loadDrawableAsync(null, imageUrl,
						R.drawable.present_ticket, new GiftImageCallback(this,imgView));
			}
			imgView.setVisibility(View.VISIBLE);
		}
	}
}
