/*
 * Builds a sectioned panel: a vertical shell that stacks an optional top spacer, a top bar of tabs
 * with right-hand labels, a frame of per-tab forms, a load-more footer and a divider line.
 * setStyleData drives a rebuild in a fixed order: it clears the old forms, resets paging and tab
 * selection, creates one FormView per form, and then builds the top bar and the spacer. The
 * current tab index is kept in the inherited bundle under "item_tabindex", and tab changes, form
 * creation, the top bar and the load-more button all read it. Touch handling tracks one pressed
 * target across the top bar and the visible form. Paging results arrive through LoadMoreListener
 * and decide whether the footer is shown.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.common.view.TabGroup;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.PageLoader;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.StylePagination;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class StyleView extends SuperStyleView 
{		
	/**
	 * Tab text size used when no caption carries a numeric second line; buildTabs restores it and
	 * configureTabGroup applies it.
	 */
	private static final int DEFAULT_TAB_TEXT_SIZE = 18;
	
	/**
	 * Set on every down; cleared on up only when the finger lifts over a view other than the one
	 * recorded as pressed.
	 */
	protected boolean touchDown;
	
	/* List 的根布局 */
	private	View shellView;
	
	/* 列表加载更多 */
	private View footerView;
	
	/**
	 * Hosting list; it receives the pressed view as its motion view and has its adapter cleared on
	 * a tab change.
	 */
	private StyleListView styleListView;
	
	/* 全部板块数据 */
	StyleHelper.FormGroup styleData;
	
	/**
	 * Divider at the bottom of the shell, two pixels tall, shown or hidden by setDriverVisibility.
	 */
	private View driverView;
	private View topBar;
	/**
	 * Shown only for the item at position 0, with a height derived from topPadding and
	 * topPaddingWrap.
	 */
	private View topSpacer;
	
	/* 多个表单 */
	private FormView[] formViews;
	
	/**
	 * Holds every created form; when there are several, only the current tab's form is visible.
	 */
	FrameLayout formContainer;
	
	TextView loadMoreText;
	
	View loadMoreBar;
	
	/**
	 * Target of the current touch; its pressed state is driven here rather than by normal child
	 * dispatch.
	 */
	private View pressedView;
	
	MoreDataListener layoutMoreListener;
	
	/**
	 * Passed to each bound form in its bind bundle as "view_page_support_damping".
	 */
	boolean viewPageDamping;
	
	private boolean newStyle = true;
	
	/**
	 * Assigned only by the one-argument constructor, after the delegated constructor has already
	 * built the views.
	 */
	private Context context;
	
	/* 顶部Bar */
	private int tabTextSize;
	/**
	 * topBarHeight starts from the standard dimension, and buildTabs can switch it to the taller
	 * one; the two padding values only feed the spacer height.
	 */
	private int topBarHeight,topPadding,topPaddingWrap;
	/**
	 * Once setTopBarTabs sets this, updateTopBar returns without rebuilding; setStyleData clears
	 * it before rebuilding.
	 */
	boolean topBarReady;
	
	/**
	 * Last pagination reported by the current form; resetState drops it.
	 */
	StylePagination pageState;
	PageLoader styleManager;
	
	/**
	 * Managers are set up before views so topBarHeight is known when the shell is built.
	 */
	public StyleView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initManagers(context);
		initViews(context);
	}

	public StyleView(Context context) {
		this(context, null);
		this.context = context;
	}

	public void setStyleListView(StyleListView slv) {
		styleListView = slv;
	}

	public StyleListView getStyleListView() {
		return styleListView;
	}

	public void setOnStyleLayoutMoreListener(MoreDataListener l) {
		this.layoutMoreListener = l;
	}

	public void setViewPageDampingSupport(boolean supported) {
		this.viewPageDamping = supported;
	}

	public int getFormCount() {
		return formViews == null ? 0 : formViews.length;
	}

	public boolean isNewStyle() {
		return newStyle;
	}

	public void setNewStyle(boolean newStyle) {
		this.newStyle = newStyle;
	}

	/**
	 * Returns null when no forms are built or when the index is at or past the form count.
	 */
	public FormView getForm(int index) {
		return formViews != null && index < formViews.length ? formViews[index] : null;
	}

	/**
	 * On down, a different previously pressed view is released, the new target is recorded and
	 * setPressed(true) reaches it through dispatchSetPressed. After the normal dispatch, up or
	 * cancel releases the recorded view's pressed state.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// Masking drops the pointer index bits, so multi-pointer variants of an action compare as
		// their base action.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		View v = findTargetView((int) ev.getX(), (int) ev.getY());
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			touchDown = true;
			if (pressedView != null && pressedView != v && pressedView.isPressed())
			{
				pressedView.setPressed(false);
			}
			pressedView = v;
			setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
			if (pressedView != v)
				touchDown = false;
			break;
		}
		
		boolean result = super.dispatchTouchEvent(ev);
		
		switch (action)
		{
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pressedView != null) {
				pressedView.setPressed(false);
			}
			break;
		}
			
		return result;
	}
	
	@Override
	public View findTargetView(int x, int y)
	{
		// The top bar is hit-tested first, through the inherited findTouchedChild.
		View v = super.findTouchedChild(topBar, x, y);
		if (v == null)
		{
			// With the bar shown, y is shifted so the form tests in its own coordinates: a 96px
			// bar and a touch at y=150 test the form at y=54.
			if (topBar != null && topBar.getVisibility() != View.GONE)
				y -= topBarHeight;
			
			// The visible form is hit-tested.
			v = findPressedChild();
			if (v != null)
			{
				if (v instanceof FormView)
				{
					v = ((FormView) v).findTargetView(x, y);
				}
			}
		}
		
		return v;
	}

	/**
	 * Only the recorded view gets the pressed state, not every child; on release it is forgotten,
	 * so the list view then receives null as its motion view.
	 */
	@Override
	protected void dispatchSetPressed(boolean pressed)
	{
		if (pressedView != null)
		{
			pressedView.setPressed(pressed);
			if (!pressed)
				pressedView = null;
		}
		
		if (styleListView != null)
			styleListView.setMotionView(pressedView);
	}
	
	public boolean isFirstTime() {
		// setStyleData always writes false to this flag after a rebuild.
		return getBooleanParam("is_styleview_frist", false);
	}

	public boolean isTopBarVisible() {
		return topBar != null && topBar.getVisibility() == View.VISIBLE;
	}
	
	public int getTopBarHeight() {
		return topBarHeight;
	}
	
	/**
	 * The first visible child is taken as the current tab's form; returns null when the container
	 * is missing or no child is visible.
	 */
	private View findPressedChild()
	{
		if (formContainer == null)
			return null;
		
		final int count = formContainer.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View child = formContainer.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE)
				continue;
			
			return child;
		}
		
		return null;
	}
	
	/* 
	 * 当前标签的表单不是详情类按钮表单时才显示分隔线
	 */
	public boolean isDriverVisible(StyleHelper.FormGroup fg, Bundle bundle) {
		// An empty group, a null bundle or a stored tab index past the end gives false.
		boolean result = false;
		if (fg != null && fg.forms != null && !fg.forms.isEmpty() && bundle != null) {
			int tabindex = bundle.getInt("item_tabindex", 0);
			if (fg.forms.size() > tabindex) {
				ProtocolData.PortalForm fd = fg.forms.get(tabindex);
				// The divider is hidden only when the tab's form is a button-widget form of the
				// detail mock type; a null form counts as visible.
				result = fd == null || fd.style != NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value || StyleHelper.getMockType(fd) != NdDataConst.MockType.DETAIL_RPRCO;
			}
		}
		return result;
	}
	
	public void setShellViewVisibility(int visibility) {
		if (shellView != null) {
			shellView.setVisibility(visibility);
		}
	}
	
	public View getShellView() {
		return shellView;
	}
	
	/**
	 * Null data hides the shell and keeps the previous data, so a later refresh(true) rebuilds
	 * from that data.
	 */
	public void setStyleData(StyleHelper.FormGroup styleData) 
	{
		if (styleData != null) {
			this.styleData = styleData;
		} else {
			setShellViewVisibility(View.GONE);
			return;
		}

		clearForms();

		// Clearing this lets updateTopBar rebuild even if setTopBarTabs marked the bar ready
		// earlier.
		topBarReady = false;
		// Runs before createForms so forms bind the adjusted recordCount.
		markReadAjaxForms();
		
		// Paging state and the tab selection are reset before new forms are created, so old page
		// results are not applied to them.
		resetState();
		createForms(this.styleData);
		updateTopBar(this.styleData);
		updateTopSpacer();
		
		putBooleanParam("is_styleview_frist", false);
	}

	/**
	 * True rebuilds everything from the stored data; false only re-evaluates the spacer and
	 * requests layout, which is what a tab change uses.
	 */
	public void refresh(boolean dataRreloading) 
	{
		if (dataRreloading)
			setStyleData(styleData);
		else
		{
			updateTopSpacer();
			this.requestLayout();
		}
	}

	/**
	 * Top-image forms whose tab button action parses to the "readajax" action get recordCount
	 * forced to 4, and the "specify_type" parameter is stored as 1.
	 */
	private void markReadAjaxForms()
	{
		if (styleData == null || styleData.forms == null || styleData.forms.isEmpty())
			return;
		
		for (ProtocolData.PortalForm form : styleData.forms)
		{
			if (form != null && form.style == NdDataConst.FormStyle.TOP_IMG.value && !TextUtils.isEmpty(form.tabButtonAction)) {
				NdAction.Entity entity = NdAction.Entity.parse(form.tabButtonAction);
				if (entity != null && "readajax".equalsIgnoreCase(entity.getAction()))
				{
					form.recordCount = 4;
					putIntParam("specify_type", 1);
					putIntParam("specify_type", 1);
				}
			}
		}
	}
	
	public StyleHelper.FormGroup getStyleData() {
		return styleData;
	}

	/**
	 * 绑定一个点击监听到一个视图上
	 * @param v 需要绑定的视图。
	 * @param tabIndex 标签索引。
	 */
	protected View bindClickListener(View v, int tabIndex, int position, NdDataConst.FormStyle style, ProtocolData.PortalItem_BaseStyle item) {
		// Same as the bundle variant, with no extra data passed to the listener.
		return bindClickListenerWithBundle(v, tabIndex, position, style, item, null);
	}

	protected View bindClickListenerWithBundle(View v, int tabIndex, int position, NdDataConst.FormStyle style,
			ProtocolData.PortalItem_BaseStyle item, Bundle data) {
		if (v != null) {
			// Each view gets its own listener holding this view, the data bundle, the item and the
			// style; a null view is returned unchanged.
			v.setOnClickListener(new StyleItemClickListener(this, data, item, style, v));
		}
		return v;
	}
	
	/**
	 * 是否是末端项
	 */
	@Override
	protected boolean isLastIndex(int position, int count) {
		// With count 5 only position 4 is last; with count 0 the target is -1, so no position
		// matches.
		return position == count - 1;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Forwards the stop to every created form; null slots left for null form data are skipped.
		if (formViews != null && formViews.length > 0) {
			for (FormView formView : formViews) {
				if (formView != null) {
					formView.onStop();
				}
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (formViews != null && formViews.length > 0) {
			for (FormView formView : formViews) {
				if (formView != null) {
					formView.onStart();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending page loads are cancelled before the forms are destroyed, and the array is then
		// dropped so getFormCount reports 0.
		if (styleManager != null) {
			styleManager.cancelAll();
		}
		if (formViews != null && formViews.length > 0) {
			for (FormView formView : formViews) {
				if (formView != null) {
					formView.onDestroy();
				}
			}
			formViews = null;
		}
	}
	
	@Override
	public void refreshParentLayout() 
	{
		ViewParent parent = getParent();
		// Finishes the pull-header refresh only when the direct parent is a StyleLayout.
		if (parent != null && parent instanceof StyleLayout) 
		{
			((StyleLayout) parent).completeHeaderRefresh();
		}
	}

	private void initManagers(Context context) {
		styleManager = PageLoader.getInstance();
		// getDimension returns pixels; the cast truncates the fraction.
		topBarHeight = (int) getResources().getDimension(R.dimen.syt_top_bar_height);
		tabTextSize = StyleView.DEFAULT_TAB_TEXT_SIZE;
	}

	/**
	 * The order of addView calls fixes the vertical order: spacer, top bar, forms, footer,
	 * divider.
	 */
	private void initViews(Context context) 
	{
		LinearLayout shellView = new LinearLayout(context);
		shellView.setOrientation(LinearLayout.VERTICAL);
		this.shellView = shellView;
		
		{
			// Starts at 10dp and hidden; updateTopSpacer later decides visibility and height.
			topSpacer = new FrameLayout(getContext());
			ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppHelper.dipToPxInt(10));
			shellView.addView(topSpacer, layoutParams);
			topSpacer.setVisibility(View.GONE);
		}
		
		// Inflated without a parent, so its layout params come from the addView call below.
		topBar = View.inflate(getContext(), R.layout.style_panel_top_bar, null);
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		shellView.addView(topBar, layoutParams);
		
		formContainer = new FrameLayout(context);
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		shellView.addView(formContainer, layoutParams);
		
		footerView = View.inflate(getContext(), R.layout.style_footer, null);
		loadMoreText = (TextView) footerView.findViewById(R.id.btn_load_more);
		loadMoreBar = footerView.findViewById(R.id.bar_load_more);
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		shellView.addView(footerView, layoutParams);

		driverView = new FrameLayout(context);
		driverView.setBackgroundResource(R.drawable.line_rank_style_repeat);
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
		shellView.addView(driverView, layoutParams);

		FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(shellView, lp0);
	}

	/**
	 * Loading more is disabled by removing the click listener, not by disabling the view.
	 */
	private void setLoadMoreEnabled(boolean enabled) {
		if (loadMoreText != null) {
			loadMoreText.setOnClickListener(enabled ? loadMoreClick : null);
		}
	}

	private View.OnClickListener pageMoreClick = new StyleViewClickListener(this);

	/**
	 * A form with no tab button action pages within the list through pageMoreClick; a form with
	 * one follows the same action as the top-right label.
	 */
	private View.OnClickListener loadMoreClick = new View.OnClickListener() {
		public void onClick(View v) {
			ProtocolData.PortalForm f = getCurrentForm();
			if (f == null || TextUtils.isEmpty(f.tabButtonAction)) 
			{
				//list style
				if (formViews[0] != null) {
					pageMoreClick.onClick(v);
				}
			} else {
				//jump to the next activity
				onTopLabelRightClick.onClick(v);
			}
		}
	};

	/* 监听"加载更多" */
	PageLoader.PageListener observer = new StyleViewDataListener(this);

	/* 判断"加载更多"的UI状态 */
	public void updateLoadMore(StylePagination state) {
		// A readMore state always shows the footer with the read-more text. Otherwise the footer
		// shows while pageIndex*pageSize < recordNum: page 2 of size 10 with 25 records gives 20 <
		// 25, so it shows; page 3 gives 30, so it hides. A null state hides it.
		if (state != null) {
			if (state.readMore) {
				if (loadMoreText != null) {
					loadMoreText.setText(R.string.style_read_more);
				}
				if (footerView != null) {
					footerView.setVisibility(View.VISIBLE);
				}
			} else {
				if (loadMoreText != null) {
					loadMoreText.setText(R.string.style_load_more);
				}
				if (state.pageIndex * state.pageSize < state.recordNum) {
					if (footerView != null) {
						footerView.setVisibility(View.VISIBLE);
					}
				} else {
					if (footerView != null) {
						footerView.setVisibility(View.GONE);
					}
				}
			}
		} else {
			if (footerView != null) {
				footerView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Calls super only when the value actually changes.
		int oldVisibility = getVisibility();
		if (oldVisibility != visibility) {
			super.setVisibility(visibility);
		}
	}
	
	public void setTopPadding(int padding)
	{
		topPadding = padding ;
	}
	
	/**
	 * Visible only for item position 0, with height topPadding - 3dp + topPaddingWrap: padding
	 * 40px, 3dp = 6px at density 2 and wrap 0 give 34px. The height is changed in place without
	 * setLayoutParams, so it takes effect on the next layout pass.
	 */
	private void updateTopSpacer()
	{
		if (topSpacer == null)
			return;
		
		int visibility = View.GONE;
		if (bundle != null && bundle.getInt("item_position", -1) == 0)
		{
			visibility = View.VISIBLE;
			
			ViewGroup.LayoutParams layoutParams = topSpacer.getLayoutParams();
			int top = topPadding - AppHelper.dipToPxInt(3) + topPaddingWrap;
			if (layoutParams != null && layoutParams.height != top ) {
				layoutParams.height = top;
			}
		}
		topSpacer.setVisibility(visibility);
	}
	
	
	public void setTopPaddingViewWarp(int padding)
	{
		topPaddingWrap = padding ;
	}
	
	
	/**
	 * Returns early when the bar is already marked ready or data is missing. buildTabs runs first
	 * because it may switch topBarHeight and store a new "item_tabindex", so the current form and
	 * bar height read afterwards reflect it. The bar is hidden when there are no tabs and neither
	 * right label has a caption.
	 */
	public View updateTopBar(StyleHelper.FormGroup styleData) 
	{
		if (topBarReady || topBar == null || styleData == null)
			return topBar;
		
		TabGroup.TabItem[] tabs = buildTabs();
		ProtocolData.PortalForm currentForm = getCurrentForm();
		int labelFlags = bindTopLabelRight(currentForm) | bindTopNewLabelRight(currentForm);
		// labelFlags combine 2 (right label) and 4 (new right label); the bar flags add 16 for
		// tabs and 1 for any label.
		int topBarFlags = ((tabs != null && tabs.length > 0) ? 16 : 0) | (labelFlags != 0 ? 1 : 0);
		
		TabGroup tabGroup = (TabGroup) topBar.findViewById(R.id.top_tab_group);
		ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
		if (layoutParams != null)
		{
			// Applied after buildTabs so two-line captions get the taller height.
			layoutParams.height = topBarHeight;
			topBar.setLayoutParams(layoutParams);
		}
		configureTabGroup(tabGroup, tabs, getCurrentTabIndex(), tabChangeListener, tabClickAgainListener);
		alignTabGroup(tabGroup, currentForm == null ? NdDataConst.AlignType.LEFT : NdDataConst.AlignType.toAlignType(currentForm.align));
		updateLabelsVisibility(tabGroup, currentForm == null ? NdDataConst.AlignType.LEFT : NdDataConst.AlignType.toAlignType(currentForm.align), labelFlags);
		boolean isTopBarGone = topBarFlags == 0;
		topBar.setVisibility(isTopBarGone ? View.GONE : View.VISIBLE);
		updateFormContainerMargin(isTopBarGone);
		return topBar;
	}
	
	/**
	 * When the bar is shown, the form container overlaps it by 4dp through a negative top margin.
	 */
	private void updateFormContainerMargin(boolean isTopBarGone) {
		if (formContainer != null) {
			ViewGroup.LayoutParams lp = formContainer.getLayoutParams();
			if (lp != null && lp instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)lp;
				linearParams.topMargin = isTopBarGone ? 0 : AppHelper.dipToPxInt(-4);
				formContainer.setLayoutParams(linearParams);
			}
		}
	}

	/**
	 * Each form with a non-empty caption becomes a tab. A caption split by "\r" into two parts
	 * with a digits-only second part becomes a two-line tab with a taller bar. A nonzero count
	 * highlights the numbers and, for the first such tab when no earlier query was recorded,
	 * selects that tab once. The last processed caption decides the final bar height and text
	 * size.
	 */
	private TabGroup.TabItem[] buildTabs() {
		ArrayList<ProtocolData.PortalForm> forms = styleData.forms;
		if (forms == null || forms.isEmpty()) {
			return null;
		}
		int formCount = forms.size();
		ArrayList<TabGroup.TabItem> tabItems = new ArrayList<TabGroup.TabItem>(formCount);
		// Records whether the highlighted-tab selection was already made, so it is not repeated on
		// later rebuilds.
		boolean findTabIndex = bundle.getBoolean("item_tabindex_query", false);
		for (int i = 0; i < formCount; i++) {
			ProtocolData.PortalForm form = styleData.forms.get(i);
			if (form != null && !TextUtils.isEmpty(form.caption)) {
				CharSequence text = null;
				//均分模式：满足条件，计算高度及字体大小
				String caption = form.caption;
				String[] arr = TextUtils.split(caption, "\r");
				if (arr != null && arr.length == 2 && !TextUtils.isEmpty(arr[1]) && TextUtils.isDigitsOnly(arr[1])) {
					topBarHeight = (int) getResources().getDimension(R.dimen.syt_top_bar_height_2);
					//字体大小随高度变化
					tabTextSize = (int) ((topBarHeight-AppHelper.dipToPxInt(14)*2)/(getResources().getDisplayMetrics().scaledDensity*2));
					
					text = caption.replace("\r", "\n");
					if (!arr[1].equals("0")) {
						text = ViewHelper.highlightNumbers(getContext(), text);
						if (!findTabIndex) {
							bundle.putInt("item_tabindex", i);
							bundle.putBoolean("item_tabindex_query", true);
							findTabIndex = true;
						}
					}
				} else {
					topBarHeight = (int) getResources().getDimension(R.dimen.syt_top_bar_height);
					tabTextSize = StyleView.DEFAULT_TAB_TEXT_SIZE;
					
					text = caption;
				}
				tabItems.add(new TabGroup.TabItem(text));
			}
		}
		if (!tabItems.isEmpty()) {
			return tabItems.toArray(new TabGroup.TabItem[tabItems.size()]);
		} else {
			return null;
		}
	}
	
	/**
	 * The listener and text are bound whenever a form exists; the flag 2 is returned only for a
	 * non-empty caption.
	 */
	private int bindTopLabelRight(ProtocolData.PortalForm currentForm) {
		int flag = 0;
		if (currentForm != null) {
			TextView top_label_right = (TextView) topBar.findViewById(R.id.top_label_right);
			top_label_right.setText(currentForm.tabButtonCaption);
			top_label_right.setOnClickListener(onTopLabelRightClick);
			if (!TextUtils.isEmpty(currentForm.tabButtonCaption)) {
				flag = 2;
			}
		}
		return flag;
	}

	/**
	 * Same as the right label, returning 4 for a non-empty new-label caption.
	 */
	private int bindTopNewLabelRight(ProtocolData.PortalForm currentForm) {
		int flag = 0;
		if (currentForm != null)
		{
			TextView top_label_new = (TextView) topBar.findViewById(R.id.top_new_label_right);
			top_label_new.setText(currentForm.newTabButtonCaption);
			top_label_new.setOnClickListener(onTopNewLabelRightClick);
			if(!TextUtils.isEmpty(currentForm.newTabButtonCaption)) {
				flag = 4;
			}
		}
		
		return flag;
	}
	/*
	 * 按对齐方式设置标签组宽度及左侧留白
	 */
	private void alignTabGroup(final TabGroup tabGroup, NdDataConst.AlignType align) {
		if(tabGroup == null)return;
		// Center stretches the tab group with a zero-width left pad. Right keeps the group at
		// wrap-content and gives the left pad width -1 (MATCH_PARENT) and weight 1, pushing the
		// tabs right. Left or null uses a fixed left pad.
		if (align != null && align != NdDataConst.AlignType.LEFT) {
			if (align == NdDataConst.AlignType.CENTER) {
				setTabGroupWidth(tabGroup, ViewGroup.LayoutParams.MATCH_PARENT);
				setPaddingLeftParams(0, 0);
			} else if (align == NdDataConst.AlignType.RIGHT) {
				setTabGroupWidth(tabGroup, ViewGroup.LayoutParams.WRAP_CONTENT);
				setPaddingLeftParams(-1, 1);
			}
		} else {
			setTabGroupWidth(tabGroup, ViewGroup.LayoutParams.WRAP_CONTENT);
			setPaddingLeftParams((int) getResources().getDimension(R.dimen.syt_padding_top_bar_left), 0);
		}
	}
	
	/*
	 * 显示并处理topLabelRight
	 */
	private void updateLabelsVisibility(TabGroup tabGroup, NdDataConst.AlignType align, int topBarFlag) {
		if(tabGroup == null)return;
		// The new label and its divider are shown only when bit 4 is set in the flags.
		boolean showNew =  (topBarFlag != 0) && NdDataConst.ShowRightLabel.is(topBarFlag, 4);
		// Center and right alignments hide the old right label; center also lets the group take
		// weight 1 when the new label is shown.
		if (align != null && align != NdDataConst.AlignType.LEFT) {
			if (align == NdDataConst.AlignType.CENTER) {
				topBar.findViewById(R.id.top_label_right).setVisibility(View.GONE);
				topBar.findViewById(R.id.space).setVisibility(showNew ? View.GONE : View.VISIBLE);
				setTabGroupWeight(tabGroup, showNew ? 1 : 0);
			} else if (align == NdDataConst.AlignType.RIGHT) {
				topBar.findViewById(R.id.top_label_right).setVisibility(View.GONE);
				topBar.findViewById(R.id.space).setVisibility(View.VISIBLE);
				setTabGroupWeight(tabGroup, 0);
			}
		} else {
			topBar.findViewById(R.id.top_label_right).setVisibility(View.VISIBLE);
			topBar.findViewById(R.id.space).setVisibility(View.VISIBLE);
			setTabGroupWeight(tabGroup, 0);
		}
		topBar.findViewById(R.id.divider).setVisibility(showNew ? View.VISIBLE : View.GONE);
		topBar.findViewById(R.id.top_new_label_right).setVisibility(showNew ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * An external path to fill the tabs; it marks the bar ready so updateTopBar will not overwrite
	 * it. An empty item list hides the bar. Labels and the form margin are left as they are.
	 */
	public void setTopBarTabs(TabGroup.TabItem[] tabItems, int align, int tabIndex, TabGroup.OnTabChangeListener tabChangeListener, TabGroup.OnTabClickAgainListener tabClickAgainListener) {
		if (topBar == null) {
			return;
		}
		TabGroup tabGroup = (TabGroup) topBar.findViewById(R.id.top_tab_group);
		if (tabGroup != null) {
			topBarReady = true;
			if (tabItems != null && tabItems.length > 0) {
				configureTabGroup(tabGroup, tabItems, tabIndex, tabChangeListener, tabClickAgainListener);
				alignTabGroup(tabGroup, NdDataConst.AlignType.toAlignType(align));
				topBar.setVisibility(View.VISIBLE);
			} else {
				topBar.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The width is changed on the existing params without setLayoutParams, so it applies on the
	 * next layout pass.
	 */
	private void setTabGroupWidth(TabGroup tabGroup, int width)
	{
		if (tabGroup == null)
			return;
		
		ViewGroup.LayoutParams params = tabGroup.getLayoutParams();
		if (params != null && params instanceof LinearLayout.LayoutParams)
			((LinearLayout.LayoutParams) params).width = width;
	}

	private void setTabGroupWeight(TabGroup tabGroup, int weight)
	{
		if(tabGroup == null)return;
		ViewGroup.LayoutParams params = tabGroup.getLayoutParams();
		if(params != null && params instanceof LinearLayout.LayoutParams)
			((LinearLayout.LayoutParams) params).weight = weight;
	}
	
	private void setPaddingLeftParams(int width,int weight){
		if(topBar == null)return;
		View view = topBar.findViewById(R.id.tap_tab_padding_left);
		if(view == null)return;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if(params != null && params instanceof LinearLayout.LayoutParams)
		{
			((LinearLayout.LayoutParams) params).width = width;
			((LinearLayout.LayoutParams) params).weight = weight;
		}
	}
	
	/**
	 * Removes the forms from the container, detaches their more-listeners and hands the array to
	 * the builder for recycling; createForms replaces the array afterwards.
	 */
	public void clearForms() 
	{
		if (formContainer != null)
		{
			formContainer.removeAllViewsInLayout();
		}
		if (formViews != null)
		{
			for (FormView view : formViews)
			{
				if (view != null)
				{
					view.setOnStyleViewMoreListener(null);
					view.setOnStyleLayoutMoreListener(null);
				}
			}
		}

		if (styleViewBuilder != null) {
			styleViewBuilder.recycleFormViews(formViews);
		}
	}
	
	public void setDriverVisibility(StyleHelper.FormGroup fg, Bundle bundle) {
		if (driverView != null) {
			boolean driverVisible = isDriverVisible(fg, bundle);
			driverView.setVisibility(driverVisible ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setDriverVisibility(int visibility) {
		if (driverView != null) {
			driverView.setVisibility(visibility);
		}
	}
	
	/**
	 * Drops paging, cancels pending loads, hides the footer and resets the tab selection, so a
	 * rebuild starts from a blank state.
	 */
	public void resetState() 
	{
		if (pageState != null) 
		{
			pageState = null;
		}
		if (styleManager != null)
		{
			styleManager.cancelAll();
		}
		if (footerView != null)
		{
			footerView.setVisibility(View.GONE);
		}
		
		if (topBar != null)
		{
			TabGroup tab = (TabGroup) topBar.findViewById(R.id.top_tab_group);
			tab.resetSelection();
		}
	}

	/**
	 * Every form gets a slot, and a null form leaves its slot null. Only the current tab's form is
	 * wired to this view and bound; the others are added to the container hidden and unbound.
	 * Returns the container unchanged when data or the builder is missing.
	 */
	private View createForms(StyleHelper.FormGroup fg) 
	{
		if (fg == null || styleViewBuilder == null) {
			return formContainer;
		}
		
		ArrayList<ProtocolData.PortalForm> forms = fg.forms;
		if (forms == null || forms.isEmpty()) {
			return formContainer;
		}
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		
		final int count = forms.size();
		int tabIndex = getCurrentTabIndex();
		Bundle bundle = null;
		formViews = new FormView[count];
		for (int i = 0; i < count; i++) 
		{
			ProtocolData.PortalForm form = forms.get(i);
			if (form == null) {
				continue;
			}
			
			FormView formView = styleViewBuilder.obtainFormView(getContext(), form, NdDataConst.FormStyle.toFormStyle(form.style));
			if (formView != null) {
				if (i == tabIndex) {
					formView.setStyleView(this);
					formView.setTabIndex(i);
					formView.setCurTabIndex(tabIndex);
					formView.setHasNext(hasNext);
					formView.setModelCode(modelCode);
					// onlyOne is passed through only when there is exactly one form.
					formView.setOnlyOne(onlyOne && count == 1);
					formView.setStateKey(createStateKey(i));
					formView.setStyleViewBuilder(styleViewBuilder);
					formView.setDataPullover(dataPullover);
					formView.setDrawablePullover(drawablePullover);
					formView.setStyleDrawableObserver(styleDrawableObserver);
					formView.setOnStyleClickListener(onStyleClickListener);
					formView.setOnItemStateChangedListener(onItemStateChangedListener);
					formView.setOnStyleViewMoreListener(new LoadMoreListener());
					formView.setOnStyleLayoutMoreListener(layoutMoreListener);
					formView.setArguments(arguments);
					
					// The tab's persistent bundle records "search_filter" as true for captions
					// containing "\r", that is, two-line captions.
					bundle = getItemBundle(i);
					bundle.putBoolean("search_filter", !TextUtils.isEmpty(form.caption) && form.caption.contains("\r"));
					formView.ensureBundle(bundle);
					// A fresh bundle carries the list index and the damping flag into bindForm.
					bundle = new Bundle();
					bundle.putInt("item_list_index", i);
					bundle.putBoolean("view_page_support_damping", this.viewPageDamping);
					formView.bindForm(form, bundle);
				}
				formContainer.addView(formView, lp);
				// A single form is always visible; with 3 forms and tab index 1, only index 1 is
				// visible.
				int visibility = count == 1 ? View.VISIBLE : (i == tabIndex ? View.VISIBLE : View.GONE);
				formView.setVisibility(visibility);
			}
			formViews[i] = formView;
		}
		return formContainer;
	}

	final String createStateKey(int position) {
		// A state key "home" and position 2 give "home, tabIndex=2".
		return getStateKey() + ", tabIndex=" + position;
	}
	
	/**
	 * 得到子条目(位置)参数，每个标签各用一个。
	 * @param tabIndex 项目索引或标签索引。
	 * @return 返回项目(位置)参数，如果<code>bundle</code>为<code>null</code>则返回<code>null</code>。
	 */
	public Bundle getItemBundle(int tabIndex) 
	{
		// Each tab keeps its own bundle inside bundle under "__STAB_" + index, so the same
		// bundle is reused when the form is rebuilt.
		if (bundle != null) 
		{
			String tabKey = getTabKey(tabIndex);
			Parcelable parcelable = bundle.getParcelable(tabKey);
			Bundle bundle = parcelable != null && parcelable instanceof Parcelable ? (Bundle) parcelable : null;
			if (bundle == null) 
			{
				bundle = new Bundle();
				// Stored back into the outer bundle, so later calls for the same tab return this
				// same instance.
				this.bundle.putParcelable(tabKey, bundle);
			}
			// The sub-position and the shared indexes are rewritten on every call, even for a
			// reused bundle.
			bundle.putInt("item_sub_position", tabIndex);
			bundle.putInt("item_sub_tab_index", this.bundle.getInt("item_sub_tab_index", 0));
			bundle.putInt("item_position", this.bundle.getInt("item_position", 0));
			return bundle;
		}
		
		return null;
	}
	

	public String getTabKey(int tabIndex) {
		return  "__STAB_" + tabIndex;
	}
	
	public void configureTabGroup(TabGroup tabGroup, TabGroup.TabItem[] tabItems, int tabIndex, TabGroup.OnTabChangeListener tabChangeListener, TabGroup.OnTabClickAgainListener tabClickAgainListener) {
		if (tabGroup == null || tabItems == null || tabItems.length <= 0) {
			return;
		}
		tabGroup.setTabs(tabItems);
		// Sound effects are muted while tabs are set and selected programmatically, then restored
		// only if they were on.
		boolean enabled = tabGroup.isSoundEffectsEnabled();
		if (enabled) {
			tabGroup.setSoundEffectsEnabled(false);
		}
		tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
		tabGroup.setTabTextSize(tabTextSize);
		tabGroup.setTabTitleColorStateListResource(R.color.uniform_light_gray_black_selector);
		tabGroup.setTabBackgroundResource(R.drawable.title_selector);
		// Tabs take the current topBarHeight, so the height chosen by buildTabs also sizes each
		// tab.
		tabGroup.setTabParams(ViewGroup.LayoutParams.WRAP_CONTENT, topBarHeight, 1);
		int horizontalPadding = AppHelper.dipToPxInt(8);
		tabGroup.setTabPadding(horizontalPadding, -1, horizontalPadding, -1);
		tabGroup.setOnTabChangeListener(tabChangeListener);
		tabGroup.setClickAgainListener(tabClickAgainListener);
		// An index below 0 or above the tab count falls back to 0.
		tabIndex = tabIndex > tabItems.length || tabIndex < 0 ? 0 : tabIndex;
		// The initial selection shows this view's own tab without notifying: its change would clear
		// the list. A form's tab group (the widget tabs) builds its first page on the change.
		tabGroup.setSelectedTabIndex(tabIndex, tabChangeListener != this.tabChangeListener, false);
		if (enabled) {
			tabGroup.setSoundEffectsEnabled(true);
		}
	}
	

	
	/**
	 * 得到当前表单。
	 */
	final ProtocolData.PortalForm getCurrentForm() 
	{
		// Returns null when there is no data, the list is empty or the current index is past its
		// end.
		ProtocolData.PortalForm form = null;
		
		if (styleData != null) 
		{
			int tabIndex = getCurrentTabIndex();
			ArrayList<ProtocolData.PortalForm> forms = styleData.forms;
			if (forms != null)
			{
				int formCount = forms.size();
				if (formCount > 0 && tabIndex < formCount) {
					form = forms.get(tabIndex);
				}
			}
		}
		
		return form;
	}
	
	/**
	 * Reads "item_tabindex"; while "is_view_init" is set, the index is mapped once through
	 * findFocusIndex, written back and the flag is cleared.
	 */
	private int getCurrentTabIndex() {
		int tabIndex = 0;
		if (bundle != null) {
			tabIndex = bundle.getInt("item_tabindex", 0);
			if (bundle.getBoolean("is_view_init") && styleData != null) {
				tabIndex = styleData.findFocusIndex(tabIndex);
				bundle.putInt("item_tabindex", tabIndex);
				bundle.putBoolean("is_view_init", false);
			}
		}
		return tabIndex;
	}

	public StyleLayout getStyleLayout() 
	{
		if (styleListView != null) 
		{
			ViewParent parent = styleListView.getParent();
			if (parent != null && parent instanceof StyleLayout) {
				return (StyleLayout) parent;
			}
		}
		return null;
	}
	
	/*加载更多的监听*/
	class LoadMoreListener implements DataListener {

		/**
		 * Stores the form's paging state and updates the footer from it.
		 */
		@Override
		public void onPageInfo(StylePagination state) {
			pageState = state;
			updateLoadMore(pageState);
		}

		@Override
		public void onLoadStateChanged(boolean moreEnabled) {
			setLoadMoreEnabled(moreEnabled);
		}
	};
	
	private TabGroup.OnTabChangeListener tabChangeListener = new TabGroup.OnTabChangeListener() {

		// Does nothing without a list view; otherwise it clears the adapter, stores the new index
		// and requests layout, without rebuilding the forms.
		public void onTabChanged(TabGroup tabGroup, int tabIndex) {
			if (styleListView != null) {
				styleListView.setAdapter(null);
				bundle.putInt("item_tabindex", tabIndex);
				tabGroup.setTag(tabIndex);
				refresh(false);
			}
		}
	};
	
	private TabGroup.OnTabClickAgainListener tabClickAgainListener = new TabGroup.OnTabClickAgainListener() {
		
		// Ignored while the bundle marks the view as loading; otherwise the form at the clicked
		// position refreshes itself.
		public void onClickAgain(TabGroup tabGroup, int position) {
			boolean isViewLoading = bundle.getBoolean("is_view_loading", false);
			if (isViewLoading) {
				return;
			}

			FormView formView = formViews[position];
			if (formView != null) {
				formView.refresh(false);
			}
		}
	};
	
	/* 顶部右侧按钮 */
	private OnClickListener onTopLabelRightClick = new StyleTabClickListener(this);

	/* 顶部右侧新按钮 */
	private OnClickListener onTopNewLabelRightClick = new StyleNewTabClickListener(this);
}
