/*
 * Hosts a book's table of contents together with bookmark and note pages that are created on first
 * use, switched by two groups of tabs in the top bar. onCreate reads the intent flags, fixes the
 * day or night theme, inflates and styles the layout, then wires up the tabs, the list and the
 * paging bar. List and paging events pass through small listener classes to protected hooks that
 * are empty here, for subclasses to override. Switching a tab hides the other parts, and resume,
 * pause, menu building and menu selection go to the part that is showing. Subclasses drive the
 * list through setListState, setTabLayout and updatePageText.
 */
package com.tormelin.common.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.SuperViewerActivity;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.ThemeResources;
import com.tormelin.favorite.BookNoteActivity;
import com.tormelin.favorite.BookmarkListFragment;
import com.tormelin.page.BasePage;
import com.tormelin.page.PageFactory;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

/**
 * 内容列表的父类。
 * <ul>
 * <li>目录
 * <li>书签
 * <li>笔记
 * </ul>
 */
public class ContentActivity extends SuperViewerActivity
{
	/** 目录 */
	protected static final int PAGE_CONTENT = 0;
	/** 书签 */
	protected static final int PAGE_BOOKMARK = 1;
	/** 笔记 */
	protected static final int PAGE_BOOKNOTE = 2;
	
	/**
	 * Values for setTabLayout, which picks the visible tab group. They are separate from the
	 * PAGE_* values, which pick a tab within a group, even though both sets run 0 to 2.
	 */
	protected static final int TAB_LAYOUT_CONTENT = 0;
	protected static final int TAB_LAYOUT_BOOKMARK = 1;
	protected static final int TAB_LAYOUT_BOOKNOTE = 2;
	
	/** 有内容状态 */
	protected static final int STATE_HAS_CONTENT = 0;
	/** 无内容状态 */
	protected static final int STATE_NONE = 1;
	/** 待拆分章节 */
	protected static final int STATE_WAIT_SPLIT = 2;
	
	/** 显示目录的key */
	public static final String SHOW_CONTENT_MENU_KEY = "show_Content_Menu";
	/** 是否来自书城 */
	public static final String FROM_BOOKSTORE_KEY = "is_from_bookstore";
	
	/**
	 * View references filled in by initContentViews. Until then they are null, which is why the
	 * tab and state methods check each one before using it.
	 */
	protected View layoutContent;
	protected View layoutNone;
	protected View layoutHas;
	public View layoutFloor; //翻页栏
	protected Button btnPagePre;
	protected Button btnPageNext;
	public TextView textJump;
	protected Button btnJump;
	protected TextView text;
	protected ImageView image;
	public ProgressBar progressBar;
	public TextView caption;  // 顶部标题
	public ListView listView;
	private FrameLayout contentFrame;
	
	/**
	 * Created on the first switch to the bookmark or note tab and reused after that. Null means
	 * that tab has not been opened yet or PageFactory returned no page.
	 */
	private BasePage bookmarkPage;
	private BasePage notePage;
	/** 当前是否日黑天主题 */
	protected boolean dayTheme = true;
	/** 是否显示目录 */
	public boolean showContentMenu;
	/** 是否来自书城 */
	public boolean fromBookstore = false;
	
	/**
	 * Order matters here. The theme must be known before any view is styled, and
	 * requestWindowFeature must run before setContentView or Android throws. When the activity
	 * comes from the bookstore, the reader setting is not consulted and dayTheme keeps its default
	 * of true. Both flags are false when the extra is absent. If the show-content-menu flag is
	 * set, the root view starts out INVISIBLE.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		showContentMenu = intent.getBooleanExtra(SHOW_CONTENT_MENU_KEY, false);
		fromBookstore = intent.getBooleanExtra(FROM_BOOKSTORE_KEY, false);
		if (!this.fromBookstore) {
			dayTheme = ReadSettings.getInstance().isDayMode();
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View rootView = View.inflate(this, R.layout.layout_content, null);
		rootView.setBackgroundResource(ThemeResources.getResourceId("color", "content_background", dayTheme));
		rootView.setVisibility(showContentMenu ? View.INVISIBLE : View.VISIBLE);
		setContentView(rootView);
		initTopTabs();
		
		initContentViews();
	}
	
	/**
	 * 初始化Tabs
	 */
	private void initTopTabs() {
		// The top-right view starts hidden. Every view wired here shares tabClickListener, which
		// routes clicks by view id. That field is already set because field initializers run when
		// the activity is constructed, before onCreate.
		TextView rightTextView = (TextView) findViewById(R.id.right_view);
		rightTextView.setBackgroundResource(R.drawable.shelf_menu_selector);
		rightTextView.setText("");
		rightTextView.setOnClickListener(tabClickListener);
		rightTextView.setVisibility(View.GONE);

		TextView backButton = (TextView) findViewById(R.id.common_back);
		backButton.setText("");
		backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backButton.setOnClickListener(tabClickListener);
		TextView bookmark_1 = (TextView) findViewById(R.id.bookmark_1);
		bookmark_1.setOnClickListener(tabClickListener);
		TextView booknote_1 = (TextView) findViewById(R.id.booknote_1);
		booknote_1.setOnClickListener(tabClickListener);
		TextView content_2 = (TextView) findViewById(R.id.content_2);
		content_2.setOnClickListener(tabClickListener);
		TextView content_1 = (TextView) findViewById(R.id.content_1);
		content_1.setOnClickListener(tabClickListener);
		TextView bookmark_2 = (TextView) findViewById(R.id.bookmark_2);
		bookmark_2.setOnClickListener(tabClickListener);
		contentFrame = (FrameLayout)findViewById(R.id.frame);
		
		// The first group gives its three tabs left, centre and right backgrounds; the second
		// group gives its two tabs left and right backgrounds. All five take the same themed title
		// colour list.
		findViewById(R.id.top_frameLayout).setBackgroundResource(ThemeResources.getResourceId("drawable", "menu_top_bg", R.drawable.topbar_bg, dayTheme));
		content_1.setTextColor(ThemeResources.getColorStateList3("uniform_tab_title_selector", dayTheme));
		bookmark_1.setTextColor(ThemeResources.getColorStateList3("uniform_tab_title_selector", dayTheme));
		booknote_1.setTextColor(ThemeResources.getColorStateList3("uniform_tab_title_selector", dayTheme));
		content_2.setTextColor(ThemeResources.getColorStateList3("uniform_tab_title_selector", dayTheme));
		bookmark_2.setTextColor(ThemeResources.getColorStateList3("uniform_tab_title_selector", dayTheme));
		content_1.setBackgroundResource(ThemeResources.getResourceId("drawable", "tab_left_selector", dayTheme));
		bookmark_1.setBackgroundResource(ThemeResources.getResourceId("drawable", "tab_center_selector", dayTheme));
		booknote_1.setBackgroundResource(ThemeResources.getResourceId("drawable", "tab_right_selector", dayTheme));
		content_2.setBackgroundResource(ThemeResources.getResourceId("drawable", "tab_left_selector", dayTheme));
		bookmark_2.setBackgroundResource(ThemeResources.getResourceId("drawable", "tab_right_selector", dayTheme));
		// Raw pixels, not converted from dp, applied equally to all five tabs.
		int paddingSize = 15;
		content_1.setPadding(paddingSize, 0, paddingSize, 0);
		bookmark_1.setPadding(paddingSize, 0, paddingSize, 0);
		booknote_1.setPadding(paddingSize, 0, paddingSize, 0);
		content_2.setPadding(paddingSize, 0, paddingSize, 0);
		bookmark_2.setPadding(paddingSize, 0, paddingSize, 0);
	}
	
	/**
	 * 初始化内容的view,方便子类重写
	 */
	protected void initContentViews() {
		// Initial state: both the empty layout and the list layout are GONE and the progress bar
		// is INVISIBLE. Nothing in the list area shows until setListState is called.
		layoutContent = findViewById(R.id.layout_content);
		layoutNone = layoutContent.findViewById(R.id.layout_none);
		layoutNone.setVisibility(View.GONE);
		image = (ImageView) layoutContent.findViewById(R.id.image);
		text = (TextView) layoutContent.findViewById(R.id.text);
		text.setText(R.string.content_none);
		progressBar = (ProgressBar) layoutContent.findViewById(R.id.bar);
		progressBar.setVisibility(View.INVISIBLE);
		caption = (TextView) layoutContent.findViewById(R.id.caption);
		layoutHas = layoutContent.findViewById(R.id.layout_has);
		layoutHas.setVisibility(View.GONE);
		// Selector, background and cache colour hint are made transparent and the fading edge is
		// removed, so the themed root background shows through. The divider is the themed blank
		// drawable at a height of one pixel.
		listView = (ListView) layoutContent.findViewById(R.id.listView);
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		listView.setSelector(getResources().getDrawable(R.color.transparent));
		listView.setBackgroundResource(R.color.transparent);
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		listView.setFadingEdgeLength(0);
		listView.setSelector(R.color.transparent);
		listView.setDivider(ThemeResources.getDrawable2("blank", R.drawable.blank, dayTheme));
		listView.setDividerHeight(1);
		// These three listeners only forward to onContentItemClick, onContentItemLongClick and
		// onScrollStateChange.
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.setOnScrollListener(scrollListener);
		
		// Paging bar: the previous and next buttons, the current/total text and the jump button
		// all go to jumpClickListener. Tapping the text opens the same jump dialog as the button.
		layoutFloor = layoutContent.findViewById(R.id.layout_floor);
		btnPagePre = (Button) layoutContent.findViewById(R.id.btn_page_pre);
		btnPagePre.setOnClickListener(jumpClickListener);
		btnPageNext = (Button) layoutContent.findViewById(R.id.btn_page_next);
		btnPageNext.setOnClickListener(jumpClickListener);
		textJump = (TextView) layoutContent.findViewById(R.id.text_jump);
		textJump.setOnClickListener(jumpClickListener);
		btnJump = (Button) layoutContent.findViewById(R.id.btn_jump);
		btnJump.setOnClickListener(jumpClickListener);
		
		findViewById(R.id.layout_floor).setBackgroundResource(ThemeResources.getResourceId("drawable", "tab_bar_bg", dayTheme));
		btnPagePre.setBackgroundResource(ThemeResources.getResourceId("drawable", "btn_page_selector", dayTheme));
		btnPageNext.setBackgroundResource(ThemeResources.getResourceId("drawable", "btn_page_selector", dayTheme));
		textJump.setBackgroundResource(ThemeResources.getResourceId("drawable", "text_page_jump", dayTheme));
		btnJump.setBackgroundResource(ThemeResources.getResourceId("drawable", "btn_page_selector", dayTheme));
		image.setImageResource(ThemeResources.getResourceId("drawable", "content_none", dayTheme));
		text.setTextColor(ThemeResources.getColorStateList3("uniform_tab_title_selector", dayTheme));
		btnPagePre.setTextColor(ThemeResources.getColorStateList3("uniform_tab_title_selector", dayTheme));
		btnPageNext.setTextColor(ThemeResources.getColorStateList3("uniform_tab_title_selector", dayTheme));
		// 仅在黑天主题下设置跳转文本颜色
		if (!dayTheme) {
			textJump.setTextColor(ThemeResources.getColorStateList3("uniform_tab_title_selector", false));
		}
		btnJump.setTextColor(ThemeResources.getColorStateList3("uniform_tab_title_selector", dayTheme));
	}
	
	/**
	 * 返回按钮的处理
	 */
	protected void onBackPressedHook() { }
	
	/**
	 * 处理点击后退键
	 * @return 返回true表示已经处理了后退键，不履行默认的处理
	 */
	protected boolean handleBackKey() {
		// Returning false lets onKeyDown pass BACK on to super. A subclass returns true to consume
		// the key.
		return false;
	}
	
	/**
	 * 处理点击左上角返回
	 */
	protected void onBackClicked() { }
	
	/**
	 * 上翻页按钮监听
	 */
	protected void onPrePageClick(View view) { }
	
	/**
	 * 下翻页按钮监听
	 */
	protected void onNextPageClick(View view) { }
	
	/**
	 * 点击跳转按钮
	 */
	protected void onPageJumped(String page) { }
	
	/**
	 * 目录点击监听
	 */
	protected void onContentItemClick(AdapterView<?> parent, View view, int position, long id) { }
	
	/**
	 * 目录长按监听
	 */
	protected void onContentItemLongClick(AdapterView<?> parent, View view, int position, long id) { }
	
	/**
	 * 目录滑动监听
	 */
	protected void onScrollStateChange(AbsListView view, int scrollState) { }
	
	/**
	 * 恢复内容页面
	 */
	protected void onContentResume() { }
	
	/**
	 * 切换tab中
	 */
	protected void onTabSelecting(int toTab) { }
	
	/**
	 * 切换tab后
	 */
	protected void onTabSelected(int toTab) { }
	
	/**
	 * 切换书签tab，该bundle会传给书签页
	 */
	protected Bundle getBookmarkArgs() {
		// Hands over the activity's intent extras unchanged. getExtras returns null when the
		// intent carries no extras.
		return getIntent().getExtras();
	}

	/**
	 * 切换笔记tab，该bundle会传给笔记页
	 */
	protected Bundle getNoteArgs() {
		return getIntent().getExtras();
	}
	
	/**
	 * 切换第一组标签
	 */
	public final void switchLeftTab(int to) {
		// Steps run in this order: the onTabSelecting hook, clearing all three first-group
		// selections, selecting and showing the chosen part while hiding the others, then
		// onTabSelected. For 1 or 2, the page is built through PageFactory the first time and
		// added to contentFrame at full size. Any other value only clears the selection and runs
		// both hooks.
		onTabSelecting(to);
		clearLeftTabSelection();
		switch (to) {
			case 0:
				// 选中目录tab_1标签
				TextView content_1 = (TextView) findViewById(R.id.content_1);
				if (content_1 != null) {
					content_1.setSelected(true);
				}
				if (layoutContent != null) {
					layoutContent.setVisibility(View.VISIBLE);
				}
				
				// 隐藏书签及笔记
				if (bookmarkPage != null) {
					bookmarkPage.hide();
				}
				if (notePage != null) {
					notePage.hide();
				}
				
				((TextView)findViewById(R.id.right_view)).setVisibility(View.GONE);
				break;
			case 1:
				// 选中书签tab_1标签
				TextView bookmark_1 = (TextView) findViewById(R.id.bookmark_1);
				if (bookmark_1 != null) {
					bookmark_1.setSelected(true);
				}
				if (bookmarkPage == null) {
					// The new page is attached and shown only when the factory returns a page that
					// has a content view and contentFrame exists. A page without a content view is
					// still kept in bookmarkPage, so later switches take the else branch.
					bookmarkPage = PageFactory.create(BookmarkListFragment.class, this, getBookmarkArgs());
					if (bookmarkPage != null && bookmarkPage.getContentView() != null) {
						if (contentFrame != null) {
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
							contentFrame.addView(bookmarkPage.getContentView(), params);
							bookmarkPage.show2();
						}
					}
				} else {
					// On every return to this tab, an existing page receives onBackPressed before
					// show2.
					bookmarkPage.onBackPressed();
					bookmarkPage.show2();
				}
					
				// 隐藏目录及笔记
				if (layoutContent != null) {
					layoutContent.setVisibility(View.GONE);
				}
				if (notePage != null) {
					notePage.hide();
				}
				break;
			case 2:
				// 选中笔记tab_1标签
				TextView booknote_1 = (TextView) findViewById(R.id.booknote_1);
				if (booknote_1 != null) {
					booknote_1.setSelected(true);
				}
				if (notePage == null) {
					notePage = PageFactory.create(BookNoteActivity.class, this, getNoteArgs());
					if (notePage != null && notePage.getContentView() != null) {
						if (contentFrame != null) {
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
							contentFrame.addView(notePage.getContentView(), params);
							notePage.show2();
						}
						
					}
				} else {
					notePage.onBackPressed();
					notePage.show2();
				}
				
				// 隐藏目录及书签
				if (layoutContent != null) {
					layoutContent.setVisibility(View.GONE);
				}
				if (bookmarkPage != null) {
					bookmarkPage.hide();
				}
				break;
			default:
				break;
		}
		onTabSelected(to);
	}
	
	/**
	 * 清除第一组标签的选中状态
	 */
	private void clearLeftTabSelection() {
		TextView content_1 = (TextView) findViewById(R.id.content_1);
		if (content_1 != null) {
			content_1.setSelected(false);
		}
		TextView bookmark_1 = (TextView) findViewById(R.id.bookmark_1);
		if (bookmark_1 != null) {
			bookmark_1.setSelected(false);
		}
		TextView booknote_1 = (TextView) findViewById(R.id.booknote_1);
		if (booknote_1 != null) {
			booknote_1.setSelected(false);
		}
	}
	
	/**
	 * Controls only visibility, not tab selection. TAB_LAYOUT_CONTENT shows the second group and
	 * hides the list area. TAB_LAYOUT_BOOKMARK shows the first group and the list.
	 * TAB_LAYOUT_BOOKNOTE shows the second group and the list. Any other value changes nothing.
	 */
	protected final void setTabLayout(int tabLayoutState) {
		switch (tabLayoutState) {
			case TAB_LAYOUT_CONTENT:
				// 显示第二组标签，隐藏第一组标签及目录
				View layout_tab_1 = findViewById(R.id.layout_tab_1);
				if (layout_tab_1 != null) {
					layout_tab_1.setVisibility(View.GONE);
				}
				
				View layout_tab_2 = findViewById(R.id.layout_tab_2);
				if (layout_tab_2 != null) {
					layout_tab_2.setVisibility(View.VISIBLE);
				}
				
				if (layoutContent != null) {
					layoutContent.setVisibility(View.GONE);
				}
				
				break;
			case TAB_LAYOUT_BOOKMARK:
				// 显示第一组标签及目录
				View layoutTab_1 = findViewById(R.id.layout_tab_1);
				if (layoutTab_1 != null) {
					layoutTab_1.setVisibility(View.VISIBLE);
				}
				
				View layoutTab_2 = findViewById(R.id.layout_tab_2);
				if (layoutTab_2 != null) {
					layoutTab_2.setVisibility(View.GONE);
				}
				
				if (layoutContent != null) {
					layoutContent.setVisibility(View.VISIBLE);
				}
				
				break;
			case TAB_LAYOUT_BOOKNOTE:
				// 显示第二组标签及目录
				View layoutTab_1_ = findViewById(R.id.layout_tab_1);
				if (layoutTab_1_ != null) {
					layoutTab_1_.setVisibility(View.GONE);
				}
				
				View layout_tab_2_ = findViewById(R.id.layout_tab_2);
				if (layout_tab_2_ != null) {
					layout_tab_2_.setVisibility(View.VISIBLE);
				}
				
				if (layoutContent != null) {
					layoutContent.setVisibility(View.VISIBLE);
				}
				
				break;
		}
	}
	
	/**
	 * <p>切换第二组标签</p>
	 * <ul>
	 * <li>0 - 目录
	 * <li>1 - 书签
	 * </ul>
	 */
	protected final void switchRightTab(int to) {
		// Follows the same order as switchLeftTab, but for the two-tab group. 0 shows the list and
		// hides the bookmark page; 1 creates or reuses the bookmark page and hides the list. The
		// note page is never touched here. Other values only clear the selection and run the
		// hooks.
		onTabSelecting(to);
		clearRightTabSelection();
		switch (to) {
			case 0:
				TextView content_2 = (TextView) findViewById(R.id.content_2);
				if (content_2 != null) {
					content_2.setSelected(true);
				}
				if (layoutContent != null) {
					layoutContent.setVisibility(View.VISIBLE);
				}
					
				if (bookmarkPage != null) {
					bookmarkPage.hide();
				}

				((TextView)findViewById(R.id.right_view)).setVisibility(View.GONE);
				break;
			case 1:
				TextView bookmark_2 = (TextView) findViewById(R.id.bookmark_2);
				if (bookmark_2 != null) {
					bookmark_2.setSelected(true);
				}
				if (bookmarkPage == null) {
					bookmarkPage = PageFactory.create(BookmarkListFragment.class, this, getBookmarkArgs());
					if (bookmarkPage != null && bookmarkPage.getContentView() != null) {
						if (contentFrame != null) {
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
							contentFrame.addView(bookmarkPage.getContentView(), params);
							bookmarkPage.show2();
						}
						
					}
				} else {
					bookmarkPage.onBackPressed();
					bookmarkPage.show2();
				}
					
				if (layoutContent != null) {
					layoutContent.setVisibility(View.GONE);
				}
				break;
		}
		onTabSelected(to);
	}
	
	/**
	 * 清除第二组标签的选中状态
	 */
	private void clearRightTabSelection() {
		TextView content_2 = (TextView) findViewById(R.id.content_2);
		if (content_2 != null) {
			content_2.setSelected(false);
		}
		TextView bookmark_2 = (TextView) findViewById(R.id.bookmark_2);
		if (bookmark_2 != null) {
			bookmark_2.setSelected(false);
		}
	}
	
	/**
	 * 设置ListView的状态
	 */
	public final void setListState(int state) {
		// STATE_HAS_CONTENT shows the list layout. STATE_NONE and STATE_WAIT_SPLIT both show the
		// empty layout and differ in the message and the progress bar. Each branch sets the text,
		// so a later STATE_NONE replaces the waiting message with content_none. Unknown values
		// change nothing.
		switch (state) {
			case STATE_HAS_CONTENT:
				if (layoutHas != null) {
					layoutHas.setVisibility(View.VISIBLE);
				}
				
				if (layoutNone != null) {
					layoutNone.setVisibility(View.GONE);
				}
				
				if (text != null) {
					text.setText(R.string.content_none);
				}
				
				if (progressBar != null) {
					progressBar.setVisibility(View.INVISIBLE);
				}
				break;
			case STATE_NONE:
				if (layoutHas != null) {
					layoutHas.setVisibility(View.GONE);
				}
				
				if (layoutNone != null) {
					layoutNone.setVisibility(View.VISIBLE);
				}
				
				if (text != null) {
					text.setText(R.string.content_none);
				}
				
				if (progressBar != null) {
					progressBar.setVisibility(View.INVISIBLE);
				}
				break;
			case STATE_WAIT_SPLIT:
				if (layoutHas != null) {
					layoutHas.setVisibility(View.GONE);
				}
				
				if (layoutNone != null) {
					layoutNone.setVisibility(View.VISIBLE);
				}
				
				if (text != null) {
					text.setText(R.string.label_wait_for_chapter_split);
				}
				
				if (progressBar != null) {
					// Progress goes back to 0 every time the waiting state is entered.
					progressBar.setProgress(0);
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// At most one part is resumed: the list area if it is visible, otherwise the bookmark page
		// if it is showing, otherwise the note page if it is showing.
		if (layoutContent != null && layoutContent.getVisibility() == View.VISIBLE) {
			onContentResume();
		} else if (bookmarkPage != null && bookmarkPage.isShowing()) {
			bookmarkPage.onResume();
		} else if (notePage != null && notePage.isShowing()) {
			notePage.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Pause, stop and destroy are passed only to pages whose isShowing is true at that moment.
		if (bookmarkPage != null && bookmarkPage.isShowing()) {
			bookmarkPage.onPause();
		}
		
		if (notePage != null && notePage.isShowing()) {
			notePage.onPause();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (bookmarkPage != null && bookmarkPage.isShowing()) {
			bookmarkPage.onStop();
		}
		
		if (notePage != null && notePage.isShowing()) {
			notePage.onStop();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (bookmarkPage != null && bookmarkPage.isShowing()) {
			bookmarkPage.onDestroy();
		}
		
		if (notePage != null && notePage.isShowing()) {
			notePage.onDestroy();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		
		if (bookmarkPage != null && bookmarkPage.isShowing()) {
			bookmarkPage.onStart();
		}
		
		if (notePage != null && notePage.isShowing()) {
			notePage.onStart();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU is consumed, skipping super, when this activity is not a ChapterIdentify and the
		// list area is visible. BACK is consumed only when handleBackKey returns true. Every other
		// key goes to super.
		boolean handled;
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				handled = !(this instanceof ChapterIdentify) && layoutContent != null && layoutContent.getVisibility() == View.VISIBLE;
				break;
			case KeyEvent.KEYCODE_BACK:
				handled = handleBackKey();
				break;
			default:
				handled = false;
				break;
		}
		
		return handled ? true : super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on each preparation: it is cleared, then filled by the note page if
		// that is showing, otherwise by the bookmark page. super is called only when no page built
		// a menu, and the result is true if either one did.
		menu.clear();
		boolean menuShown = false;
		if (notePage != null && notePage.isShowing()) {
			menuShown = notePage.createMenu(menu);
		}else if (bookmarkPage != null && bookmarkPage.isShowing()) {
			menuShown = bookmarkPage.createMenu(menu);
		}else {			
			menuShown = false;
		}
		menuShown = menuShown || super.onPrepareOptionsMenu(menu);
		return menuShown;
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item goes to the page that built the menu, checking the note page first. super is
		// still called, and its result is what gets returned.
		if (notePage != null && notePage.isShowing()) {
			notePage.onMenuItemSelected(item);
		} else if (bookmarkPage != null && bookmarkPage.isShowing()) {
			bookmarkPage.onMenuItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	/** Opened by the reader for a result, this is the reader's own contents screen (text_chapter). */
	@Override
	public ActivityType getActivityType() {
		return getCallingActivity() != null ? ActivityType.text_chapter : super.getActivityType();
	}

	/**
	 * Uses the same visibility test that onResume applies to decide whether the list area is
	 * active.
	 */
	public boolean isContentShown() {
		return layoutContent != null && layoutContent.getVisibility() == View.VISIBLE;
	}
	
	// ListView的单击监听
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	
	// ListView的长按监听
	private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
	
	// ListView的滑动监听
	private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
	
	// 切换目录、书签及笔记的Tab点击事件监听
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	
	// 翻页及跳转点击事件监听
	private View.OnClickListener jumpClickListener = new JumpClickListener(this);
	
	/**
	 * Writes current/total into textJump; JumpConfirmListener later reads the total back from this
	 * text. Example with 5 pages: on page 1 the previous button shows contents_last_page; on page
	 * 5 the next button shows refresh. On pages 2 to 4 both buttons get their normal labels
	 * through getPageButtonText.
	 */
	public void updatePageText(int currentPage, int allPages) {
		textJump.setText(currentPage + "/" + allPages);
		if (currentPage <= 1) {
			btnPagePre.setText(getString(R.string.contents_last_page));
		} else {
			btnPagePre.setText(getPageButtonText(R.string.prev_page, allPages));
		}
		if (currentPage >= allPages) {
			btnPageNext.setText(getString(R.string.refresh));
		} else {
			btnPageNext.setText(getPageButtonText(R.string.next_page, allPages));
		}
	}
	
	/**
	 * When short labels apply, any resId other than prev_page gives the next_sort_page text.
	 */
	protected String getPageButtonText(int resId, int allPages) {
		// 页数较多且屏幕宽度不超过480时，使用另一组翻页文字
		if (needsSortPaging(allPages)) {
			return resId == R.string.prev_page ? getString(R.string.prev_sort_page)
					: getString(R.string.next_sort_page);
		}
		return getString(resId);
	}
	
	/**
	 * Example: 1200 pages on a screen 480 wide gives true. 999 pages, or any page count on a
	 * screen 720 wide, gives false.
	 */
	protected boolean needsSortPaging(int allPages) {
		return allPages > 999 && ScreenSize.getScreenSize().width <= 480;
	}
}
