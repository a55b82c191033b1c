/*
 * Paged emoticon picker bound to an EditText. setParam must follow construction: it attaches the
 * text watcher and a ClipboardInputFilter to the edit box, then finds the pager, page-dot
 * container and tab icons and sizes the per-tab tables. Each tab index owns one slot in
 * pageIndexes, pageCounts, columnCounts and itemsPerPage, with page counts taken from Smileyhelper
 * at 21 items per page. selectTab saves the old tab's pager position, restyles the icons,
 * refreshes the adapter and restores the new tab's page. The listener and adapter helpers are
 * given this view.
 */
package com.tormelin.chat.smiley;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import changdu.android.support.v4.view.ViewPager;

import com.tormelin.chat.ClipboardInputFilter;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

/**
 * 表情图标分页显示类
 */
public class SmileyView extends LinearLayout {

	private static final int ITEMS_PER_PAGE = 24;

	/**
	 * Tab views, pressed icons and normal icons are matched by index, so these arrays must keep
	 * the same length and order.
	 */
	private int[] tabIds = { R.id.imgHistory,
			R.id.imgNormal }; // 表情tab页

	private int[] pressedIcons = {
			R.drawable.smiley_history_press,
			R.drawable.smiley_tip_select };

	private int[] normalIcons = { R.drawable.smiley_history,
			R.drawable.smiley_tip_normal_2 };

	LayoutInflater inflater;
	int currentTab = 0; // 当前页索引
	boolean updatingPage = false; /* 切换分类时置位的标志量 */
	int pageIndexes[]; /* 记录各表情分类当前页的索引 */
	int[] pageCounts; /* 各表情分类的总页数 */
	int[] columnCounts; /* 表情每页列数 */
	private int[] itemsPerPage; /* 各表情每页显示的个数 */
	private int tabCount; // 表情分类页总数
	private ViewPager viewPager; /* 页视图 */
	private LinearLayout nodeContainer; /* 页码容器 */
	Context context;

	// 输入表情的编辑框
	EditText editText;
	// 拦截编辑框粘贴输入的过滤器
	ClipboardInputFilter pasteFilter;

	ArrayList<ImageView> tabViews = new ArrayList<ImageView>();

	private OnClickListener smileyClickListener = new SmileyClickListener(
			this);
	AdapterView.OnItemClickListener itemClickListener = new SmileyItemClickListener(
			this);
	private ViewPager.OnPageChangeListener pageChangeListener = new SmileyPageChangeListener(
			this);
	private changdu.android.support.v4.view.PagerAdapter pagerAdapter = new SmileyPagerAdapter(this);

	public SmileyView(Context c, AttributeSet attrs) {
		super(c, attrs);
		initView(c);
	}

	public SmileyView(Context c) {
		super(c);
		initView(c);
	}

	public SmileyView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		initView(c);
	}

	private void initView(Context c) {
		context = c;
		// The layout is inflated into this view itself, so its children exist before setupViews
		// looks them up by id.
		inflate(context, R.layout.smiley_dialog, this);
	}

	public void setParam(EditText editText) {
		this.editText = editText;
		// 获取布局解析器
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.editText.addTextChangedListener(textWatcher);

		pasteFilter = new ClipboardInputFilter(context);
		// setFilters replaces any filters already on the edit box with this single paste filter.
		this.editText.setFilters(new InputFilter[]{pasteFilter});

		setupViews();
	}

	private void setupViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		nodeContainer = (LinearLayout) findViewById(R.id.llNode);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);

		tabCount = tabIds.length;

		for (int i = 0; i < tabCount; i++) {
			bindTab(tabIds[i]);
		}

		// The per-tab arrays are allocated once tabCount is known; all entries start at 0, so each
		// tab first shows page 0.
		pageIndexes = new int[tabCount];
		pageCounts = new int[tabCount];
		columnCounts = new int[tabCount];
		itemsPerPage = new int[tabCount];

		computePageCounts();
	}

	/**
	 * 计算各表情分类的页数
	 */
	private void computePageCounts() {
		int count, pages;
		Smileyhelper manager = Smileyhelper.getInstance();

		for (int i = 0; i < tabCount; i++) {
			itemsPerPage[i] = 21;
			columnCounts[i] = 7;
			count = manager.getSmileys(i).size();

			// Ceiling division: 45 smileys at 21 per page give 2 + 1 = 3 pages, 42 give exactly 2,
			// and an empty list gives 0.
			pages = count / itemsPerPage[i]
					+ (count % itemsPerPage[i] == 0 ? 0 : 1);
			pageCounts[i] = pages;
		}
	}

	/**
	 * 动态重新绘制表情页码
	 */
	final void updateNodes() {
		int nodeCount = nodeContainer.getChildCount();
		int pages = pageCounts[currentTab];
		View view;

		// Precondition: the container must hold at least pageCounts[currentTab] dot views.
		for (int i = 0; i < pages; i++) {
			view = nodeContainer.getChildAt(i);
			view.setVisibility(View.VISIBLE);

			if (i == pageIndexes[currentTab]) {
				view.setBackgroundResource(R.drawable.smiley_node_select);
			} else {
				view.setBackgroundResource(R.drawable.smiley_node_normal);
			}
		}

		// Dots beyond the page count are hidden, so a tab with fewer pages shows fewer dots.
		for (int i = pages; i < nodeCount; i++) {
			view = nodeContainer.getChildAt(i);
			view.setVisibility(View.GONE);
		}
	}

	private void bindTab(int id) {
		ImageView tab = (ImageView) findViewById(id);
		tab.setOnClickListener(smileyClickListener);
		tabViews.add(tab);
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void setShow(boolean isShow) {
		if (isShow) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * 设置表情分类
	 * 
	 * @param index
	 */
	public void selectTab(int index) {
		// Selecting the current tab again does nothing, which keeps its saved page index from
		// being overwritten by the live pager position.
		if (currentTab == index)
			return;
		/* 记录页码索引 */
		pageIndexes[currentTab] = viewPager.getCurrentItem();
		/* 切换至当前索引 */
		currentTab = index;

		/* 更改选项卡的背景 */
		ImageView tab;

		for (int i = 0; i < tabCount; i++) {
			tab = tabViews.get(i);
			if (i == currentTab) {
				tab.setBackgroundResource(R.drawable.smiley_select);
				tab.setImageResource(pressedIcons[i]);
			} else {
				tab.setBackgroundResource(0);
				tab.setImageResource(normalIcons[i]);
			}

		}
		// Only tab 0 has its page count recomputed on selection, so changes to its smiley list
		// since setup are picked up; other tabs keep the counts from computePageCounts.
		if (currentTab == 0) {
			Smileyhelper manager = Smileyhelper.getInstance();
			int count = manager.getSmileys(currentTab).size();
			pageCounts[currentTab] = count / itemsPerPage[currentTab]
					+ (count % itemsPerPage[currentTab] == 0 ? 0 : 1);
		}

		// The adapter refresh and page jump run while updatingPage is true. Passing false to
		// setCurrentItem skips the scroll animation.
		updatingPage = true;
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(pageIndexes[currentTab], false);
		updateNodes();
		updatingPage = false;
	}

	/**
	 * 表情代码为空时，向编辑框发送一次删除键
	 */
	boolean clearPasteText(SmileyInfo info) {
		// An empty code acts as backspace: a DEL down/up pair goes straight to the edit box, and
		// true tells the caller the item was handled.
		if (TextUtils.isEmpty(info.code)) {
			KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL);
			KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
			editText.onKeyDown(KeyEvent.KEYCODE_DEL, down);
			editText.onKeyUp(KeyEvent.KEYCODE_DEL, up);
			return true;
		}
		return false;
	}

	private TextWatcher textWatcher = new SmileyTextWatcher(this);

	/**
	 * index follows tabIds order. Only the icon is hidden; the pager and per-tab tables still
	 * count that tab.
	 */
	public void hideTab(int index) {
		ImageView tab = tabViews.get(index);
		tab.setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	public void setIsShowSmileyFunc(boolean isShow) {
		LinearLayout llFunction = (LinearLayout) findViewById(R.id.llFunction);
		// Only hiding is applied, so passing true leaves the function row's current visibility
		// unchanged.
		if (!isShow) {
			llFunction.setVisibility(View.GONE);
		}
	}
}
