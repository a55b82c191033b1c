/*
 * Builds a horizontal tab bar inside a FrameLayout. setTabs turns each TabItem into a Button (when
 * it has text) or an ImageButton. It lays them in a LinearLayout with a divider ImageView between
 * neighbours. An optional thumb ImageView drawn behind the row slides to the selected tab with a
 * TranslateAnimation. Every tab click goes through TabClickListener, which debounces clicks while
 * a thumb exists, skips disabled indexes, updates selectedIndex and the selected state, moves the
 * thumb and calls OnTabChangeListener or OnTabClickAgainListener. The per-tab setters check
 * getTabCount and do nothing until setTabs has run. setTopMargin must come before setTabs and
 * setDisabledTabs after it.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashSet;

/**
 * 使用：
 * {@link #setTabs(TabItem...)}初始化所有Tab，并调用{@link #setOnTabChangeListener(OnTabChangeListener)}监听切换事件
 */
public class TabGroup extends FrameLayout
{
	public enum TabLevel {
		TOPPER, // 偏上
		LOWER;// 偏下
	}

	public enum TextStyle {
		NORMAL, BOLD, ITALIC, BOLD_ITALIC;
	}

	public enum DrawablePosition {
		LEFT, TOP, RIGHT, BOTTOM;
	}

	private static final int DEFAULT_TEXT_SIZE =14;
	private static final int ANIMATION_DURATION =200;

	/**
	 * Null until setThumbDrawableResource gets a non-zero id; while it is set, clicks are
	 * debounced and selection moves are animated.
	 */
	ImageView thumbView;//背景选中图片
	/**
	 * Divider i sits right of tab i, so there is one fewer divider than tabs; the array stays null
	 * with a single tab.
	 */
	private ImageView[] dividerViews;//分隔符图片集合
	private TabItem[] tabs;//Tab集合
	private LinearLayout tabContainer;//容纳Tab和分隔符的布局
	/**
	 * Slot i holds the view built for tabs[i], whose view id is i; slots for null TabItem entries
	 * stay null, and getTabCount reads this array's length.
	 */
	private View[] tabViews;//按钮统一父类，实际是Button或ImageButton
	OnTabChangeListener onTabChangeListener;//切换监听
	private OnTabClickAgainListener clickAgainListener;//重复点击监听

	/**
	 * -1 means no tab handled yet, so the first click on any tab, tab 0 included, counts as a
	 * change rather than a repeat.
	 */
	private int lastSelectedIndex = -1;//上次选中
	/**
	 * Set by setSelectedTabIndex; animateToTab uses a 0 ms duration when it is false and then
	 * resets it to true, so a false value covers one move only.
	 */
	private boolean animationEnabled;//动画开关

	/**
	 * Recreated empty by every setTabs and only grown by setDisabledTabs.
	 */
	private HashSet<Integer> disabledIndexes;//禁用
	private int selectedIndex;//选中Index

	/**
	 * Read only when createTabContainer builds the row, so it must be set before setTabs.
	 */
	private int topMargin = 0;//顶部空隙
	/**
	 * Left x where the thumb ended its last animateToTab move; the next move starts from here.
	 */
	private int lastIndicatorX;//上次背景x坐标
	/**
	 * Width given to the thumb and the fallback step for thumb positions; see computeTabWidth.
	 */
	private int tabWidth;//Tab平均宽度
	/**
	 * Number of tab views that are not VISIBLE; recounted by setTabVisibility and reset to 0 by
	 * setTabs.
	 */
	private int hiddenTabCount;//隐藏的Tab数量
	/**
	 * When false, dispatchTouchEvent swallows every touch.
	 */
	private boolean clickable = true;

	/**
	 * Time of the last accepted click, used for the 1200 ms debounce in TabClickListener.
	 */
	private long lastClickTime;//上次点击时间
	/**
	 * While set, TabClickListener ignores every click.
	 */
	boolean clickLocked;//点击锁定
	Handler handler = new TabHandler((TabGroup)this);

	public TabGroup(Context context)
	{
		super(context);
		this.init(context, null, 0);
	}

	public TabGroup(Context context, AttributeSet attr)
	{
		super(context, attr);
		this.init(context, attr, 0);
	}

	public TabGroup(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
		this.init(context, attr, defStyle);
	}

	public void setClickableByUser(boolean clickable) {
		this.clickable = clickable;
	}

	public void setTopMargin(int topMargin)
	{
		this.topMargin = topMargin;
	}


	public void setTabs(TabItem... tabs)
	{
		// Drops the row from a previous call so only one container is ever a child.
		if(this.tabContainer != null
				&& this.indexOfChild(this.tabContainer) != -1) {
			this.removeView(this.tabContainer);
		}

		this.tabs = tabs;
		// Reset before updateThumbWidth so the width is shared among all the new tabs.
		this.hiddenTabCount = 0;
		this.updateThumbWidth();
		this.tabContainer = this.createTabContainer();
		// New tab views get the click handlers of a listener set before.
		this.setOnTabChangeListener(this.onTabChangeListener);

		if(this.disabledIndexes != null) {
			this.disabledIndexes.clear();
			this.disabledIndexes = null;
		}

		// A fresh set, so indexes disabled before this call are gone; call setDisabledTabs
		// afterwards.
		this.disabledIndexes = new HashSet(tabs.length);
	}

	/**
	 * Adds indexes to the disabled set. Indexes are never removed, repeats collapse, and a call
	 * before setTabs does nothing because the set is still null. A disabled tab never becomes
	 * selected and the thumb does not move to it.
	 */
	public void setDisabledTabs(int... indexes)
	{
		if(indexes != null && indexes.length > 0 && this.disabledIndexes != null) {
			int i = 0;

			for(int count = indexes.length; i < count; ++i) {
				this.disabledIndexes.add(Integer.valueOf(indexes[i]));
			}

		}
	}

	/**
	 * Hides or shows a tab and the divider on its right (the last tab has none). It then recounts
	 * all non-VISIBLE tabs and recomputes tabWidth. Example: with 4 tabs and a 1080 px short
	 * screen side, hiding one gives 1080 / 3 = 360.
	 */
	public void setTabVisibility(int tabIndex, int viewVisibility)
	{
		if(this.getTabCount() > 0 && tabIndex >= 0 && this.tabViews.length > tabIndex) {
			this.tabViews[tabIndex].setVisibility(viewVisibility);
			if(tabIndex < this.tabViews.length - 1) {
				this.dividerViews[tabIndex].setVisibility(viewVisibility);
			}

			View[] views;
			int count = (views = this.tabViews).length;

			this.hiddenTabCount = 0;

			for(int i = 0; i < count; ++i) {
				View view = views[i];
				if(view != null && view.getVisibility() != View.VISIBLE) {
					++this.hiddenTabCount;
				}
			}

			this.updateThumbWidth();
		}
	}

	/**
	 * Button tabs get the icon on the given side. ImageButton tabs get it as their image and
	 * ignore position. Ids of 0 or less are ignored.
	 */
	public void setTabCompoundDrawable(int tabIndex, DrawablePosition position, int tabCompoundIcon)
	{
		if(this.getTabCount() > 0 && tabIndex >= 0 && this.tabViews.length > tabIndex && tabCompoundIcon > 0) {
			if(this.tabViews[tabIndex] instanceof Button) {
				Button btn = (Button)this.tabViews[tabIndex];
				this.applyCompoundDrawable(btn, position, tabCompoundIcon);
			} else if(this.tabViews[tabIndex] instanceof ImageButton) {
				((ImageButton)this.tabViews[tabIndex]).setImageResource(tabCompoundIcon);
			}

		}
	}

	/**
	 * Size is in sp. It is also written into the item's TabLayoutParams, the same object the view
	 * was added with, so the item's textSize stays in step with the view.
	 */
	public void setTabTextSize(int tabIndex, int textSize)
	{
		if(textSize > 0 && this.getTabCount() > 0 && tabIndex >= 0 && this.tabViews.length > tabIndex && this.tabViews[tabIndex] instanceof Button) {
			((Button)this.tabViews[tabIndex]).setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)textSize);
			if(this.tabs[tabIndex].layoutParams != null) {
				this.tabs[tabIndex].layoutParams.textSize = textSize;
			}

		}
	}

	public void setTabTextSize(int size)
	{
		if(size > 0 && this.getTabCount() > 0) {
			for(int i = 0; i < this.tabViews.length; ++i) {
				this.setTabTextSize(i, size);
			}

		}
	}

	/**
	 * Also records the style in the item's TabLayoutParams.
	 */
	public void setTabTextStyle(int tabIndex, TextStyle style)
	{
		if(style != null && this.getTabCount() > 0 && tabIndex >= 0 && this.tabViews.length > tabIndex && this.tabViews[tabIndex] != null && this.tabViews[tabIndex] instanceof Button) {
			this.applyTextStyle((Button)this.tabViews[tabIndex], style);
			if(this.tabs[tabIndex].layoutParams != null) {
				this.tabs[tabIndex].layoutParams.textStyle = style;
			}

		}
	}

	public void setTabTextStyle(TextStyle style)
	{
		if(style != null && this.getTabCount() > 0) {
			for(int i = 0; i < this.tabViews.length; ++i) {
				this.setTabTextStyle(i, style);
			}

		}
	}

	public void setTabTitleColorStateListResource(int tabIndex, int tabTitleColorId)
	{
		ColorStateList colors = this.getResources().getColorStateList(tabTitleColorId);
		this.setTabTitleColorStateList(tabIndex, colors);
	}

	/**
	 * Only Button tabs carry text, so ImageButton tabs and null colors are skipped.
	 */
	public void setTabTitleColorStateList(int tabIndex, ColorStateList colors)
	{
		if(colors != null && this.getTabCount() > 0 && tabIndex >= 0 && tabIndex < this.tabViews.length && this.tabViews[tabIndex] != null && this.tabViews[tabIndex] instanceof Button) {
			((Button)this.tabViews[tabIndex]).setTextColor(colors);
		}

	}

	public void setTabTitleColorStateList(ColorStateList colors)
	{
		if(colors != null && this.getTabCount() > 0) {
			for(int i = 0; i < this.tabViews.length; ++i) {
				this.setTabTitleColorStateList(i, colors);
			}

		}
	}

	public void setTabTitleColorStateListResource(int tabTitleColorId)
	{
		ColorStateList colors = this.getResources().getColorStateList(tabTitleColorId);
		this.setTabTitleColorStateList(colors);
	}

	/**
	 * Failures from setBackgroundResource, such as an unknown id, are printed and swallowed.
	 */
	public void setTabBackgroundResource(int tabIndex, int backgroundId)
	{
		if(this.getTabCount() > 0 && tabIndex >= 0 && this.tabViews.length > tabIndex && this.tabViews[tabIndex] != null) {
			try {
				this.tabViews[tabIndex].setBackgroundResource(backgroundId);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void setTabBackgroundResource(int backgroundId)
	{
		if(this.getTabCount() > 0) {
			for(int i = 0; i < this.tabViews.length; ++i) {
				this.setTabBackgroundResource(i, backgroundId);
			}

		}
	}

	/**
	 * Also passes the flag to every tab view that exists now, since each tab plays its own click
	 * sound; views built by a later setTabs keep their default.
	 */
	public void setSoundEffectsEnabled(boolean soundEffectsEnabled)
	{
		super.setSoundEffectsEnabled(soundEffectsEnabled);
		if(this.tabViews != null && this.tabViews.length > 0) {
			for(int i = 0; i < this.tabViews.length; ++i) {
				if(this.tabViews[i] != null) {
					this.tabViews[i].setSoundEffectsEnabled(soundEffectsEnabled);
				}
			}

		}
	}

	public ViewParent invalidateChildInParent(int[] location, Rect dirty)
	{
		return super.invalidateChildInParent(location, dirty);
	}

	public void invalidate()
	{
		super.invalidate();
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * A zero id removes and nulls the thumb, which turns off thumb moves and the click debounce.
	 * Any other id creates the thumb once and then only swaps its image.
	 */
	public void setThumbDrawableResource(int thumbResId)
	{
		if(thumbResId == 0) {
			if(this.thumbView != null && this.indexOfChild(this.thumbView) != -1) {
				this.removeView(this.thumbView);
			}

			this.thumbView = null;
		} else {
			if(this.thumbView == null) {
				this.thumbView = this.createThumbView(this.getContext());
			}

			this.thumbView.setImageResource(thumbResId);
			if(this.tabContainer != null) {
				// The thumb was appended after the row and would cover the tabs; bringing the row
				// to the front keeps the thumb behind it.
				this.tabContainer.bringToFront();
			}
		}
	}

	/**
	 * Dividers start GONE; a positive id shows all of them, and any other value hides all of them.
	 */
	public void setTabDividerResource(int dividerResId)
	{
		if(this.dividerViews != null && this.dividerViews.length > 0) {
			ImageView[] dividers;
			int count = (dividers = this.dividerViews).length;

			for(int i = 0; i < count; ++i) {
				ImageView divider = dividers[i];
				if(divider != null) {
					if(dividerResId > 0) {
						divider.setImageResource(dividerResId);
						divider.setVisibility(View.VISIBLE);
					} else {
						divider.setVisibility(View.GONE);
					}
				}
			}

		}
	}

	public void setTabDividerResource(int dividerResId, int dividerWidth) {
		if(this.dividerViews != null && this.dividerViews.length > 0) {
			ImageView[] dividers;
			int count = (dividers = this.dividerViews).length;

			for(int i = 0; i < count; ++i) {
				ImageView divider = dividers[i];
				if(divider != null) {
					if(dividerResId > 0 && dividerWidth > 0) {
						// All dividers share one LayoutParams object from createTabContainer, so
						// this width applies to every divider.
						divider.getLayoutParams().width = dividerWidth;
						divider.setImageResource(dividerResId);
						divider.setVisibility(View.VISIBLE);
					} else {
						divider.setVisibility(View.GONE);
					}
				}
			}

		}
	}

	/**
	 * The cast holds because each tab view was added with its item's TabLayoutParams. The int
	 * weight becomes a float; with equal weights, the tabs share the row's free width evenly.
	 */
	public void setTabParams(int tabIndex, int width, int height, int weight)
	{
		if(this.getTabCount() > 0 && tabIndex >= 0 && this.tabViews.length > tabIndex && this.tabViews[tabIndex] != null) {
			TabLayoutParams titleView = (TabLayoutParams)this.tabViews[tabIndex].getLayoutParams();
			titleView.width = width;
			titleView.height = height;
			titleView.weight = (float)weight;
			this.requestLayout();
			this.invalidate();
		}
	}

	public void setTabParams(int width, int height, int weight)
	{
		if(this.getTabCount() > 0) {
			for(int i = 0; i < this.tabViews.length; ++i) {
				this.setTabParams(i, width, height, weight);
			}

		}
	}

	public void setTabPadding(int left, int top, int right, int bottom)
	{
		if(this.getTabCount() > 0) {
			for(int i = 0; i < this.tabViews.length; ++i) {
				this.setTabPadding(i, left, top, right, bottom);
			}

		}
	}

	public void setTabPadding(int tabIndex, int left, int top, int right, int bottom)
	{
		if(this.getTabCount() > 0 && tabIndex >= 0 && this.tabViews.length > tabIndex && this.tabViews[tabIndex] != null) {
			// A side given as -1 keeps its current padding, so (-1, 8, -1, 8) changes only top and
			// bottom.
			this.tabViews[tabIndex].setPadding(left == -1?this.tabViews[tabIndex].getPaddingLeft():left, top == -1?this.tabViews[tabIndex].getPaddingTop():top, right == -1?this.tabViews[tabIndex].getPaddingRight():right, bottom == -1?this.tabViews[tabIndex].getPaddingBottom():bottom);
		}

	}

	public int getTabCount()
	{
		return this.tabViews != null?this.tabViews.length:0;
	}

	public View getTabView(int tabIndex)
	{
		// Null for an index out of range or before setTabs.
		return this.getTabCount() > 0 && tabIndex >= 0 && this.tabViews.length > tabIndex?this.tabViews[tabIndex]:null;
	}

	public void setTabCompoundPadding(int compoundPadding)
	{
		if(this.getTabCount() > 0) {
			View[] views;
			int count = (views = this.tabViews).length;

			for(int i = 0; i < count; ++i) {
				View view = views[i];
				if(view != null && view instanceof Button) {
					((Button)view).setCompoundDrawablePadding(compoundPadding);
				}
			}

		}
	}

	public void setSelectedTabIndex(int index)
	{
		this.setSelectedTabIndex(index, true);
	}

	public void setSelectedTabIndex(int index, boolean animation)
	{
		this.setSelectedTabIndex(index, true, animation);
	}

	/**
	 * With notifyListeners, performClick runs the installed TabClickListener(true), which exists
	 * only when an OnTabChangeListener was set. Otherwise a one-off TabClickListener(false)
	 * updates selection and thumb with no callback. Both paths go through the same debounce and
	 * disabled checks.
	 */
	public void setSelectedTabIndex(int index, boolean notifyListeners, boolean animation)
	{
		if(this.getTabCount() > 0 && index >= 0 && this.tabViews.length > index && this.tabViews[index] != null) {
			this.animationEnabled = animation;
			if(this.animationEnabled && this.thumbView != null && this.thumbView.getVisibility() != View.VISIBLE) {
				this.thumbView.setVisibility(View.GONE);
			}

			if(notifyListeners) {
				this.tabViews[index].performClick();
			} else {
				this.new TabClickListener(false).onClick(this.tabViews[index]);
			}

		}
	}

	public int getSelectedTabIndex()
	{
		return this.selectedIndex;
	}

	/**
	 * Replaces the click listener on every tab view. A null listener removes them all, so clicks
	 * then change neither the selection nor the thumb. setTabs calls this again so new views are
	 * wired.
	 */
	public void setOnTabChangeListener(OnTabChangeListener changeListener)
	{
		this.onTabChangeListener = changeListener;
		if(this.getTabCount() > 0) {
			View[] views;
			int count = (views = this.tabViews).length;

			for(int i = 0; i < count; ++i) {
				View view = views[i];
				if(view != null) {
					view.setOnClickListener(changeListener != null?this.new TabClickListener(true):null);
				}
			}

		}
	}

	public void setClickAgainListener(OnTabClickAgainListener clickAgainListener)
	{
		this.clickAgainListener = clickAgainListener;
	}

	/**
	 * Runs before any tabs exist, so the first tabWidth divides the short screen side by 4.
	 */
	private void init(Context context, AttributeSet attr, int defStyle)
	{
		this.animationEnabled = true;
		this.selectedIndex = 0;
		this.tabWidth = this.computeTabWidth(context);
	}

	private ImageView createThumbView(Context context)
	{
		// Starts INVISIBLE and is appended to this FrameLayout, so it draws above earlier children
		// until the row is brought to the front.
		ImageView thumbView = new ImageView(context);
		thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
		thumbView.setVisibility(View.INVISIBLE);
		// The thumb is one tab wide and as tall as the group.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.tabWidth, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		this.addView(thumbView, layoutParams);
		return thumbView;
	}

	/**
	 * Call after tabs or hiddenTabCount change so the thumb keeps the width of one visible tab.
	 */
	private void updateThumbWidth() {
		this.tabWidth = this.computeTabWidth(this.getContext());
		if(this.thumbView != null) {
			this.thumbView.getLayoutParams().width = this.tabWidth;
			this.thumbView.requestLayout();
		}

	}

	/**
	 * Builds and attaches the row. A TabItem without layoutParams gets the defaults written into
	 * the item itself. A null TabItem leaves its tabViews slot null and gets no divider after it.
	 */
	private LinearLayout createTabContainer() {
		LinearLayout tabContainer = new LinearLayout(this.getContext());
		tabContainer.setGravity(Gravity.CENTER_VERTICAL);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.topMargin = this.topMargin;
		this.addView(tabContainer, layoutParams);
		if(this.tabs != null && this.tabs.length > 0) {
			this.tabViews = new View[this.tabs.length];
			if(this.tabs.length > 1) {
				this.dividerViews = new ImageView[this.tabs.length - 1];
			}

			LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

			for(int i = 0; i < this.tabs.length; ++i) {
				if(this.tabs[i] != null) {
					if(this.tabs[i].layoutParams == null) {
						this.tabs[i].layoutParams = createDefaultLayoutParams();
					}

					this.tabViews[i] = this.createTabView(i);
					tabContainer.addView(this.tabViews[i], this.tabs[i].layoutParams);
					if(i < this.tabs.length - 1) {
						this.dividerViews[i] = this.createDividerView();
						tabContainer.addView(this.dividerViews[i], dividerLayoutParams);
					}
				}
			}

			return tabContainer;
		} else {
			return tabContainer;
		}
	}

	/**
	 * Empty or null text gives an ImageButton showing iconRes centred. Otherwise it builds a
	 * Button with size, style and compound icon from the item's layoutParams, which
	 * createTabContainer fills in first. The view id is set to the tab index, and TabClickListener
	 * reads it back through getId to know which tab was hit.
	 */
	public View createTabView(int tabIndex)
	{
		Object tabView = null;
		if(this.tabs != null && tabIndex >= 0 && tabIndex < this.tabs.length) {
			Object tabView1;
			if(TextUtils.isEmpty(this.tabs[tabIndex].text)) {
				tabView1 = new ImageButton(this.getContext(), (AttributeSet)null, 0);
				((ImageButton)tabView1).setScaleType(ImageView.ScaleType.CENTER);
				((ImageButton)tabView1).setImageResource(this.tabs[tabIndex].iconRes);
			} else {
				tabView1 = new Button(this.getContext(), (AttributeSet)null, 0);
				((Button)tabView1).setGravity(Gravity.CENTER);
				((Button)tabView1).setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2.0F, this.getResources().getDisplayMetrics()), 1.0F);
				((Button)tabView1).setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)this.tabs[tabIndex].layoutParams.textSize);
				this.applyTextStyle((Button)tabView1, this.tabs[tabIndex].layoutParams.textStyle);
				((Button)tabView1).setText(this.tabs[tabIndex].text);
				this.applyCompoundDrawable((Button)tabView1, this.tabs[tabIndex].layoutParams.position, this.tabs[tabIndex].iconRes);
			}

			((View)tabView1).setId(tabIndex);
			tabView = tabView1;
		}

		return (View)tabView;
	}

	/**
	 * Dividers stay GONE until setTabDividerResource gives them an image.
	 */
	private ImageView createDividerView() {
		ImageView imgDivider = new ImageView(this.getContext());
		imgDivider.setScaleType(ImageView.ScaleType.FIT_XY);
		imgDivider.setVisibility(View.GONE);
		return imgDivider;
	}

	private void applyTextStyle(Button btn, TextStyle style) {
		if(btn != null && style != null) {
			switch(style) {
				case BOLD:
					btn.setTypeface((Typeface)null, Typeface.BOLD);
					break;
				case ITALIC:
					btn.setTypeface((Typeface)null, Typeface.ITALIC);
					break;
				case BOLD_ITALIC:
					btn.setTypeface((Typeface)null, Typeface.BOLD_ITALIC);
					break;
				default:
					btn.setTypeface((Typeface)null, Typeface.NORMAL);
			}

		}
	}

	/**
	 * A null position means TOP; each case sets one side and clears the other three.
	 */
	private void applyCompoundDrawable(Button btn, DrawablePosition position, int drawableResId) {
		if(drawableResId > 0 && btn != null) {
			if(position == null) {
				position = DrawablePosition.TOP;
			}

			switch(position) {
				case LEFT:
					btn.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
					break;
				case RIGHT:
					btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);
					break;
				case BOTTOM:
					btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawableResId);
					break;
				default:
					btn.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
			}

		}
	}

	/**
	 * Marks only selectedIndex as selected, so selector backgrounds and ColorStateList text follow
	 * the current tab.
	 */
	private void updateSelectedState()
	{
		if(this.getTabCount() > 0) {
			for(int i = 0; i < this.tabViews.length; ++i) {
				if(this.tabViews[i] != null) {
					this.tabViews[i].setSelected(i == this.selectedIndex);
				}
			}

		}
	}

	/**
	 * Runs only for a new, enabled index while a thumb exists. The target x is the tab's on-screen
	 * left. For tab 0, or when that left reads 0 (before layout, for example), it falls back to
	 * tabIndex * tabWidth, so tab 2 with tabWidth 360 goes to 720. The index and x are then stored
	 * as the start of the next move.
	 */
	private void animateToTab(int tabIndex) {
		if(tabIndex != this.lastSelectedIndex && this.hasThumb() && !this.isTabDisabled(tabIndex)) {
			int[] location = new int[2];
			if(this.tabViews != null && tabIndex >= 0 && tabIndex < this.tabViews.length) {
				this.tabViews[tabIndex].getLocationOnScreen(location);
			}

			int left;
			if(location != null && tabIndex != 0 && location[0] != 0) {
				left = location[0];
			} else {
				left = tabIndex * this.tabWidth;
			}

			// Only x moves, and fillAfter keeps the thumb at its end position.
			TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, (float)this.lastIndicatorX, Animation.ABSOLUTE, (float)left, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			animation.setFillAfter(true);
			animation.setDuration((long)(this.animationEnabled?ANIMATION_DURATION:0));
			animation.setAnimationListener(new TabAnimationListener(this, tabIndex));
			this.thumbView.startAnimation(animation);
			this.lastSelectedIndex = tabIndex;
			this.lastIndicatorX = left;
			this.animationEnabled = true;
		}

	}

	/**
	 * 不带动画地把选中背景放回上次选中的Tab
	 */
	private void snapToCurrentTab()
	{
		// Uses the same x rule as animateToTab, but for lastSelectedIndex and with a 0 ms
		// duration; lastIndicatorX is left as it was.
		if(this.hasThumb() && !this.isTabDisabled(this.lastSelectedIndex)) {
			int[] location = new int[2];
			if(this.tabViews != null && this.lastSelectedIndex >= 0 && this.lastSelectedIndex < this.tabViews.length) {
				this.tabViews[this.lastSelectedIndex].getLocationOnScreen(location);
			}

			int left;
			if(location != null && this.lastSelectedIndex != 0 && location[0] != 0) {
				left = location[0];
			} else {
				left = this.lastSelectedIndex * this.tabWidth;
			}

			TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, (float)this.lastIndicatorX, Animation.ABSOLUTE, (float)left, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			animation.setFillAfter(true);
			animation.setDuration(0L);
			this.thumbView.startAnimation(animation);
		}

	}

	/**
	 * Identity mapping, since each view id already equals its tab index.
	 */
	private int resolveTabIndex(int index)
	{
		return index;
	}

	/**
	 * Takes the shorter screen side, so the result does not change with orientation, and divides
	 * it by the visible tab count (4 when no tabs are set). Example: 1080 x 1920 with 5 tabs, 1 of
	 * them hidden, gives 1080 / 4 = 270.
	 */
	private int computeTabWidth(Context context)
	{
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int windowWidth = metrics.widthPixels < metrics.heightPixels?metrics.widthPixels:metrics.heightPixels;
		return windowWidth / ((this.tabs == null?4:this.tabs.length) - this.hiddenTabCount);
	}

	private static TabLayoutParams createDefaultLayoutParams() {
		// Full width, wrap height and weight 1, centred vertically.
		TabLayoutParams params = new TabLayoutParams(TabLayoutParams.MATCH_PARENT, TabLayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.weight = 1.0F;
		return params;
	}

	private boolean isTabDisabled(int tabIndex) {
		return this.disabledIndexes != null && this.disabledIndexes.contains(Integer.valueOf(tabIndex));
	}

	private boolean hasThumb() {
		return this.thumbView != null;
	}

	/**
	 * True only when Build.MODEL starts with the fixed prefix below; only such devices get the
	 * thumb snapped back on a disabled-tab click.
	 */
	private boolean isHtc802Model() {
		String deviceModel = Build.MODEL;
		return !TextUtils.isEmpty(deviceModel) && deviceModel.startsWith("HTC 802");
	}

	/**
	 * With -1, the next click on any tab, the current one included, is handled as a change and not
	 * as a repeat click.
	 */
	public void resetSelection() {
		this.lastSelectedIndex = -1;
	}

	public boolean dispatchTouchEvent(MotionEvent ev)
	{

		// While clickable is false, every touch is consumed here and never reaches the tabs.
		if (!clickable)
			return true;

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 设置tab按钮小红点
	 * @param tabIndex Tab下标
	 * @param flag 是否显示小红点
	 * @param redPointResid 小红点图片在drawable文件夹下的id
	 */
	public void setTabRedPoint(int tabIndex, boolean flag, int redPointResid) {
		if(tabs == null)
			return;

		if(tabIndex >= tabs.length)
			return;

		tabs[tabIndex].setRedPoint(flag);
		// Only Button tabs with a positive iconRes change. The image always goes on top, whatever
		// position the item's params name, and reverts to iconRes when the flag is cleared.
		Button btn = tabViews[tabIndex] instanceof Button ? (Button)tabViews[tabIndex] : null;
		int tabCompoundIcon = tabs[tabIndex].iconRes;     //原来的图片
		if(tabCompoundIcon > 0 && btn!=null)
		{
			if (flag) {
				btn.setCompoundDrawablesWithIntrinsicBounds(0, redPointResid, 0, 0);
			}else
				btn.setCompoundDrawablesWithIntrinsicBounds(0, tabCompoundIcon, 0, 0);
		}
		tabContainer.requestLayout();
	}


	//================================================================================
	// 数据对象
	//================================================================================
	public static class TabItem
	{
		/**
		 * buttonText:按钮文字
		 * iconRes为Icon图标资源ID
		 */
		public CharSequence text;
		/**
		 * Button tabs skip icons with ids of 0 or less.
		 */
		public int iconRes;
		/**
		 * When null, createTabContainer fills in defaults during setTabs.
		 */
		public TabLayoutParams layoutParams;
		/**
		 * Only records the flag; setTabRedPoint is what changes the icon.
		 */
		public boolean redPoint =false;//小红点

		public TabItem(CharSequence buttonText, int iconRes, TabLayoutParams layoutParams) {
			this.text = buttonText;
			this.iconRes = iconRes;
			this.layoutParams = layoutParams;
		}

		public TabItem(CharSequence buttonText) {
			this(buttonText, 0);
		}

		public TabItem(CharSequence buttonText, int iconRes) {
			this(buttonText, iconRes, (TabLayoutParams)null);
		}

		public TabItem setLayoutParams(TabLayoutParams layoutParams) {
			this.layoutParams = layoutParams;
			return this;
		}

		public void setRedPoint(boolean flag){
			redPoint =flag;
		}
	}


	/**
	 * LinearLayout params plus per-tab text settings read by createTabView; every constructor
	 * defaults to an icon on TOP, 14 sp text and NORMAL style.
	 */
	public static class TabLayoutParams extends LinearLayout.LayoutParams {
		public DrawablePosition position;
		public int textSize;
		public TextStyle textStyle;

		public TabLayoutParams() {
			// Copies size and weight of the default params (full width, wrap height, weight 1).
			super(createDefaultLayoutParams());
			this.position = DrawablePosition.TOP;
			this.textSize = DEFAULT_TEXT_SIZE;
			this.textStyle = TextStyle.NORMAL;
		}


		public TabLayoutParams(int width, int height) {
			super(width, height);
			this.position = DrawablePosition.TOP;
			this.textSize = DEFAULT_TEXT_SIZE;
			this.textStyle = TextStyle.NORMAL;
		}

		public TabLayoutParams(int width, int height, float weight) {
			super(width, height, weight);
			this.position = DrawablePosition.TOP;
			this.textSize = DEFAULT_TEXT_SIZE;
			this.textStyle = TextStyle.NORMAL;
		}

		public TabLayoutParams setTextSize2(int textSize) {
			// Text size in sp, applied when the tab view is built.
			this.textSize = textSize;
			return this;
		}

		public TabLayoutParams setPosition(DrawablePosition position) {
			// Null becomes LEFT here, while applyCompoundDrawable treats a null position as TOP.
			this.position = position == null?DrawablePosition.LEFT:position;
			return this;
		}

		public TabLayoutParams setTextStyle(TextStyle textStyle) {
			this.textStyle = textStyle;
			return this;
		}
	}

	/**
	 * Shared click path for user clicks and setSelectedTabIndex; notifyListeners gates onPrepare,
	 * onTabChanged and onClickAgain.
	 */
	private class TabClickListener implements View.OnClickListener {

		private boolean notifyListeners;

		public TabClickListener(boolean notifyListeners) {
			this.notifyListeners = notifyListeners;
		}

		@Override
		public void onClick(View v)
		{
			if (clickLocked)
				return;
			long now = System.currentTimeMillis();
			// While a thumb exists, a click is accepted only more than 1200 ms after
			// lastClickTime; without a thumb every click passes.
			if(now - lastClickTime > 1200 || !hasThumb()) {
				int tabIndex = resolveTabIndex(v.getId());
				if(tabIndex != lastSelectedIndex) {
					// A disabled tab changes no state. The thumb is snapped back only on one
					// device model, and onTabChanged below is still called with this index.
					if(isTabDisabled(tabIndex)) {
						if(isHtc802Model()) {
							snapToCurrentTab();
						}
					} else {
						selectedIndex = tabIndex;
						if(onTabChangeListener != null && this.notifyListeners) {
							// onPrepare sees the new index before the views are re-marked.
							onTabChangeListener.onPrepare(selectedIndex);
						}

						updateSelectedState();
						if(hasThumb()) {
							animateToTab(selectedIndex);
							// With a thumb, the method ends here: onTabChanged is not called on
							// this path and lastClickTime is not updated, while animateToTab
							// stores lastSelectedIndex.
							return;
						}

						lastSelectedIndex = tabIndex;
					}

					if(onTabChangeListener != null && this.notifyListeners) {
						onTabChangeListener.onTabChanged(TabGroup.this, tabIndex);
					}
				} else if(!clickLocked && clickAgainListener != null && this.notifyListeners) {
					// A click on the same index as last time goes to the repeat-click listener
					// with selectedIndex.
					clickAgainListener.onClickAgain(TabGroup.this, selectedIndex);
					updateSelectedState();
				}

				lastClickTime = now;
			}

		}
	}


	public interface OnTabClickAgainListener
	{
		void onClickAgain(TabGroup tabGroup, int tabIndex);
	}

	/**
	 * onTabChanged must be implemented; onPrepare is an optional hook with an empty body.
	 */
	public static abstract class OnTabChangeListener
	{
		public abstract void onTabChanged(TabGroup tabGroup, int tabIndex);

		public void onPrepare(int tabIndex) {
		}
	}


}
