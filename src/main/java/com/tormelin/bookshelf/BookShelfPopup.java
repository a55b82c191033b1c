/*
 * Manages a full-screen bottom popup menu for adding books, plus a marker item appended to the end
 * of the shelf list. The marker is a BookshelfItem whose path is addBookMarker; addMarker appends
 * it, and removeMarker and isMarker look only at the last position. show builds the PopupWindow
 * and wires touch, key and click listeners that start hideAnim on the menu body. hideAnim's
 * listener clears interactive when the animation starts. After it ends, a posted task restores
 * interactive and dismisses the popup, so the touch and Back handlers cannot restart the hide
 * while it plays.
 */
package com.tormelin.bookshelf;

import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class BookShelfPopup {
	/**
	 * Path that identifies the placeholder item; it is compared with equals against the path of
	 * the last list entry.
	 */
	private String addBookMarker = "last_add_book!@#";
	/** 加入书籍菜单 **/
	private View menuView;
	/** 显示加入书籍的菜单 **/
	PopupWindow popup;
	/** 显示动画 **/
	private Animation showAnim;
	/** 隐藏动画 */
	Animation hideAnim;
	/** 透明窗口（关闭书籍菜单） **/
	private RelativeLayout popLayout;
	private RelativeLayout bottomLayout;
	/** 窗口播放动画状态监听 **/
	private Animation.AnimationListener animationListener = new PopupAnimationListener(this);
	/**
	 * False from the start of hideAnim until the dismiss task runs; the touch and Back handlers
	 * skip starting the hide while it is false.
	 */
	boolean interactive = true;
	BookShelfActivity activity;

	public BookShelfPopup(BookShelfActivity activity) {
		super();
		this.activity = activity;
		initAnimations();
	}

	private void initAnimations() {
		// 显示动画
		showAnim = AnimationUtils.loadAnimation(activity, R.anim.show_anim);
		// Fixed durations replace whatever the animation resources specify.
		showAnim.setDuration(200);
		// 隐藏动画，结束后关闭窗口
		hideAnim = AnimationUtils.loadAnimation(activity, R.anim.hide_anim);
		hideAnim.setDuration(200);
		// Keeps the body in its hidden end state so it does not snap back during the short delay
		// before dismissal.
		hideAnim.setFillAfter(true);
		// This listener drives both the interactive flag and the popup's dismissal.
		hideAnim.setAnimationListener(animationListener);
	}

	/**
	 * Appends the marker only when scrolling, not editing, the list is non-empty and its last item
	 * is not already the marker, so repeated calls add at most one. A null or empty list gets
	 * none. The marker's path is first removed from BookshelfManager's items and display names.
	 */
	public void addMarker(ArrayList<BookshelfManager.BookshelfItem> list, boolean isScroll, boolean isEditing) {
		if (isScroll && (!isEditing) && list != null && list.size() > 0
				&& !addBookMarker.equals(list.get(list.size() - 1).path)) {
			BookshelfManager.removeItem(addBookMarker);
			BookshelfManager.removeDisplayName(addBookMarker);
			list.add(new BookshelfManager.BookshelfItem(addBookMarker));
		}
	}

	/**
	 * Reverses addMarker under the same flag conditions, removing the last item only if its path
	 * is the marker.
	 */
	public void removeMarker(ArrayList<BookshelfManager.BookshelfItem> list, boolean isScroll, boolean isEditing) {
		if (isScroll && (!isEditing) && (list != null) && (list.size() > 0)) {
			String file = list.get(list.size() - 1).path;
			if (addBookMarker.equals(file)) {
				list.remove(list.size() - 1);
			}
		}
	}

	public boolean isMarker(ArrayList<BookshelfManager.BookshelfItem> list, int position) {
		if (list == null) {
			return false;
		}
		// Only the final position can be the marker; for example, with size 5, position 4 is true
		// when that item's path equals addBookMarker, and position 3 is false.
		return position == list.size() - 1 && addBookMarker.equals(list.get(position).path);
	}

	/**
	 * 绑定添加图书Button按钮功能
	 * 
	 * @param addButton
	 */
	public void bindAddButton(ImageView addButton) {
		addButton.setImageResource(R.drawable.shelf_add_book);
		addButton.requestLayout();
		addButton.setOnClickListener(new AddBookClickListener(this));
		addButton.setOnLongClickListener(new AddBookLongClickListener(this));
	}

	private View createMenuView() {
		return View.inflate(activity, R.layout.common_menu_bookshelf, null);
	}

	/**
	 * The menu view is inflated once and reused, but each call builds a new PopupWindow, replacing
	 * any showing one, and reattaches all listeners.
	 */
	final void show() {
		if (menuView == null) {
			menuView = createMenuView();
		}
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}

		// Passing true makes the window focusable, which the key listener needs to receive Back.
		popup = new PopupWindow(menuView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(R.style.BookShelfAnimBottom);
		// A failure to show is printed and ignored; the animation and listener setup below still
		// run.
		try {
			Window win = activity.getWindow();
			popup.showAtLocation(win.getDecorView(), Gravity.BOTTOM, 0, 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		View menuBody = menuView.findViewById(R.id.common_main);
		menuBody.startAnimation(showAnim);

		Display display = activity.getWindowManager().getDefaultDisplay();
		int displayHeight = display.getHeight();
		// Gives the body a minimum of one fifth of the display height, e.g. 1920 px gives 384 px.
		menuBody.setMinimumHeight(displayHeight / 5);
		// Resets the flag in case an earlier hide left it false.
		interactive = true;
		// 点击菜单上方区域时，播放隐藏动画关闭窗口
		menuView.setOnTouchListener(new PopupTouchListener(this, menuBody));
		// 绑定捕获手机Back事件
		menuView.setOnKeyListener(new PopupKeyListener(this, menuBody));

		popLayout = (RelativeLayout) menuBody.findViewById(R.id.pop_layout);
		popLayout.setOnClickListener(new PopLayoutClickListener(this, menuBody));
		bottomLayout = (RelativeLayout) menuBody.findViewById(R.id.bottom_layout);
		bottomLayout.setOnClickListener(new BottomLayoutClickListener(this, menuBody));
	}

}
