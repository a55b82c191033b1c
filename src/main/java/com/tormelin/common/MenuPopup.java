/*
 * Builds a vertical popup menu from parallel arrays of text, icon and listener resources and
 * attaches it to the activity's content as a hidden overlay. It is shown and hidden with fade
 * animations while the view that triggered it rotates. The constructor inflates and fills the menu
 * once. updateItem, setItemPadding, show and hide return early unless built is set, which happens
 * at the end of buildItems.
 */
package com.tormelin.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

public class MenuPopup {
	
	/**
	 * Root inflated from common_menu and added to the activity; isShowing reads its visibility,
	 * and GONE means hidden.
	 */
	private View menuView;
	
	/**
	 * One TextView per item, in the order of the constructor arrays; the index passed to
	 * updateItem and setItemPadding must lie in 0..itemCount-1.
	 */
	private TextView[] itemViews;
	
	private boolean built = false;
	
	/**
	 * Item count.
	 */
	private int itemCount = 0;
	
	/**
	 * textIds.length sets the item count, so iconIds and listeners need at least that many
	 * entries, or buildItems throws ArrayIndexOutOfBoundsException.
	 */
	public MenuPopup(Activity activity, int[] textIds, int[] iconIds, OnClickListener[] listeners) {
		if (activity == null || textIds.length != iconIds.length || iconIds.length != listeners.length) {
			built = false;
		}
		
		itemCount = textIds.length;
		buildItems(activity, textIds, iconIds, listeners);
	}
	
	private void buildItems(Activity activity, int[] textIds, int[] iconIds, OnClickListener[] listeners) {
		menuView = View.inflate(activity, R.layout.common_menu, null);
		// Full width, anchored top-right when added over the activity's content.
		LayoutParams menuLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		menuLp.gravity = Gravity.TOP | Gravity.RIGHT;
		menuView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in_syn));
		// Starts hidden; only show makes it visible.
		menuView.setVisibility(View.GONE);
		activity.addContentView(menuView, menuLp);
		itemViews = new TextView[itemCount];
		
		LinearLayout contentLayout = (LinearLayout) menuView.findViewById(R.id.common_menu_contain);
		
		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Each item row takes the full width, with weight 1 inside the container.
		textLp.weight = 1;
		LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) AppHelper.toPixels(0, 1));
		dividerLp.leftMargin = (int) AppHelper.toPixels(0, 2);
		for (int i = 0; i < itemCount; i++) {
			// A divider goes between items and never before the first, so n items get n-1
			// dividers.
			if (i != 0) {
				LinearLayout divider = new LinearLayout(activity);
				divider.setBackgroundResource(R.color.common_menu_divider);
				contentLayout.addView(divider, dividerLp);
			}
			
			TextView textView = new TextView(activity);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setOnClickListener(listeners[i]);
			textView.setBackgroundResource(R.drawable.common_menu_selector);
			textView.setTextColor(activity.getResources().getColorStateList(R.color.common_menu_text_selector));
			textView.setText(textIds[i]);
			textView.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
			textView.setCompoundDrawablePadding(AppHelper.dipToPxInt(10));
			
			// The first item gets 11dp sides, 2dp top and 7dp bottom; the last gets 10dp sides,
			// 7dp top and 0 bottom; the middle ones get 7dp above and below. The i == 0 test comes
			// first, so a single-item menu uses the first-item padding. With three items, index 1
			// is the only middle one.
			if (i == 0) {
				textView.setPadding(AppHelper.dipToPxInt(11), AppHelper.dipToPxInt(2), AppHelper.dipToPxInt(11), AppHelper.dipToPxInt(7));
			} else {
				if (i == itemCount - 1) {
					textView.setPadding(AppHelper.dipToPxInt(10), AppHelper.dipToPxInt(7), AppHelper.dipToPxInt(10), AppHelper.dipToPxInt(0));
				} else {
					textView.setPadding(AppHelper.dipToPxInt(10), AppHelper.dipToPxInt(7), AppHelper.dipToPxInt(10), AppHelper.dipToPxInt(7));
				}
			}
			
			contentLayout.addView(textView, textLp);
			itemViews[i] = textView;
		}
		// Set only after every row exists, so the public methods below never see a half-filled
		// itemViews.
		built = true;
	}
	
	public boolean isShowing() {
		return menuView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Replaces the text, left icon and listener of an existing row; its padding is kept.
	 */
	public void updateItem(int index, int iconId, int textId, OnClickListener listener) {
		if (!built || menuView == null) {
			return;
		}
		itemViews[index].setText(textId);
		itemViews[index].setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		itemViews[index].setCompoundDrawablePadding(AppHelper.dipToPxInt(10));
		itemViews[index].setOnClickListener(listener);
	}
	
	public void setItemPadding(int index, int left, int top, int right, int bottom) {
		if (!built || menuView == null) {
			return;
		}
		itemViews[index].setPadding(left, top, right, bottom);
	}
	
	/**
	 * triggerView is animated without a null check here, unlike in hide.
	 */
	public void show(Activity activity, View triggerView) {
		if (!built || menuView == null) {
			return;
		}
		menuView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in_syn_bookshelf));
		menuView.setVisibility(View.VISIBLE);
		triggerView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotate));
	}
	
	/**
	 * A null triggerView is allowed; then only the menu fades out.
	 */
	public void hide(Activity activity, View triggerView, boolean useAnimation) {
		if (!built || menuView == null) {
			return;
		}
		menuView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out_syn_bookshelf));
		menuView.setVisibility(View.GONE);
		if (triggerView != null) {
			triggerView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotate_back));
		}
	}

	public int getItemCount() {
		return itemCount;
	}
}
