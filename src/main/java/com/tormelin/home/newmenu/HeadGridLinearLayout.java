/*
 * Shows six fixed menu entries in a GridView and moves a shared static popupView highlight over
 * the cell under the finger. Construction inflates the layout, builds the items in ITEM_* order,
 * gives them to a HeadGridAdapter and attaches GridItemClickListener, which forwards taps to
 * clickListener. Each ITEM_* value equals its item's index in items, which setItemBadge relies on.
 */
package com.tormelin.home.newmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

import java.util.Vector;

public class HeadGridLinearLayout extends LinearLayout {
	/**
	 * Each value is both an item's type and its grid position, so reordering initItems means
	 * changing these too.
	 */
	public static final int ITEM_ACCOUNT = 0;
	public static final int ITEM_HISTORY = 1;
	public static final int ITEM_FAVOUR = 2;
	public static final int ITEM_MESSAGE = 3;
	public static final int ITEM_COMMENT = 4;
	public static final int ITEM_SETTING = 5;
	private GridView gridView;
	Context context;
	HeadGridAdapter adapter;
	public Vector<HeadMenuItem> items = null;
	/**
	 * Static, so every instance shares one highlight. It must be set with
	 * AbsoluteLayout.LayoutParams, and while it is null dispatchTouchEvent skips all highlight
	 * work.
	 */
	public static ImageView popupView;

	/**
	 * Tests the raw screen point against each grid child's on-screen bounds, with edges excluded.
	 * Returns null when no child contains the point.
	 */
	private View findItemAt(MotionEvent ev) {
		int count = gridView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = gridView.getChildAt(i);
			if (view == null) {
				continue;
			}
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			if (ev.getRawX() > location[0]
					&& ev.getRawX() < location[0] + view.getWidth()
					&& ev.getRawY() > location[1]
					&& ev.getRawY() < location[1] + view.getHeight()) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Applies the same strict bounds test to the popup, and returns false while the popup is
	 * missing or not visible.
	 */
	private boolean isInsidePopup(MotionEvent ev) {
		if (popupView == null || popupView.getVisibility() != View.VISIBLE) {
			return false;
		}
		int[] location = new int[2];
		popupView.getLocationOnScreen(location);
		if (ev.getRawX() > location[0]
				&& ev.getRawX() < location[0] + popupView.getWidth()
				&& ev.getRawY() > location[1]
				&& ev.getRawY() < location[1] + popupView.getHeight()) {
			return true;
		}
		return false;
	}

	/**
	 * Moves the highlight image over the grid item under the finger
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Masking removes the pointer index bits so only the action code is compared.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (popupView != null) {
			if (action == MotionEvent.ACTION_CANCEL
					|| action == MotionEvent.ACTION_UP) {
				popupView.setVisibility(GONE);
			} else if (action == MotionEvent.ACTION_MOVE) {
				if (!isInsidePopup(ev)) {
					popupView.setVisibility(GONE);
				}
			} else {
				// Any other action, such as a down, places the highlight on the touched cell.
				// Touches outside every cell pass straight through.
				View view = findItemAt(ev);
				if (view == null) {
					return super.dispatchTouchEvent(ev);
				}
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				// Example with dipToPxInt(52) = 52 and dipToPxInt(26) = 26: a 100 by 80 px cell at
				// (200, 300) gives dimension 80 + 52 = 132, x = 200 + 50 - 66 = 184 and y = 300 +
				// 40 - 66 - 26 = 248. The square is centred on the cell and then raised.
				int dimension = Math.min(view.getWidth(), view.getHeight())
						+ AppHelper.dipToPxInt(52.0F);
				AbsoluteLayout.LayoutParams param = (android.widget.AbsoluteLayout.LayoutParams) popupView
						.getLayoutParams();
				param.width = dimension;
				param.height = dimension;
				param.x = location[0] + view.getWidth() / 2 - dimension / 2;
				param.y = location[1] + view.getHeight() / 2 - dimension / 2
						- AppHelper.dipToPxInt(26.0F);
				popupView.setLayoutParams(param);
				popupView.setVisibility(VISIBLE);
			}
		}
		// Every path ends in normal dispatch, so the grid still gets its clicks while the
		// highlight moves.
		return super.dispatchTouchEvent(ev);
	}

	public HeadGridLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.head_menu_grid, this);

		initViews();
		afterInit();

	}

	public HeadGridLinearLayout(Context context, OnMenuClickListener listener) {
		super(context);
		this.context = context;
		this.clickListener = listener;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.head_menu_grid, this);

		initViews();
		afterInit();
	}

	private void initViews() {
		gridView = (GridView) findViewById(R.id.gv_menu_item);
		adapter = new HeadGridAdapter(context);

		// Items are built before setAdapter, so the first layout already has all six cells.
		initItems();
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new GridItemClickListener(this));
	}

	private void initItems() {
		items = new Vector<HeadMenuItem>();
		HeadMenuItem item = new HeadMenuItem();
		item.type = ITEM_ACCOUNT;
		item.iconRes = R.drawable.item_zhanghu;
		item.title = getResources().getString(R.string.head_id_count);
		item.showBadge = false;
		items.add(item);

		item = new HeadMenuItem();
		item.type = ITEM_HISTORY;
		item.iconRes = R.drawable.item_shuqian;
		item.title = getResources().getString(R.string.head_id_history);
		item.showBadge = false;
		items.add(item);

		item = new HeadMenuItem();
		item.type = ITEM_FAVOUR;
		item.iconRes = R.drawable.item_shoucang;
		item.title = getResources().getString(R.string.head_id_favour);
		item.showBadge = false;
		items.add(item);

		item = new HeadMenuItem();
		item.type = ITEM_MESSAGE;
		item.iconRes = R.drawable.item_shixin;
		item.title = getResources().getString(R.string.menu_label_msg);
		item.showBadge = false;
		items.add(item);

		item = new HeadMenuItem();
		item.type = ITEM_COMMENT;
		item.iconRes = R.drawable.item_pinglun;
		item.title = getResources().getString(R.string.menu_label_comment);
		item.showBadge = false;
		items.add(item);

		item = new HeadMenuItem();
		item.type = ITEM_SETTING;
		item.iconRes = R.drawable.item_shezhi;
		item.title = getResources().getString(R.string.head_id_setting);
		item.showBadge = false;
		items.add(item);
		adapter.setItems(items);
	}

	private void afterInit() {
	}

	public void setExpanded(boolean expand) {
	}

	/**
	 * Only MESSAGE, COMMENT and SETTING take a badge; other types are ignored. The size check only
	 * rules out an empty list, because indexes 3 to 5 assume all six items exist.
	 */
	public void setItemBadge(boolean show, int type) {
		switch (type) {
		case ITEM_MESSAGE:
			if (items != null && items.size() > 0) {
				items.get(ITEM_MESSAGE).showBadge = show;
				adapter.notifyDataSetChanged();
			}
			break;
		case ITEM_COMMENT:
			if (items != null && items.size() > 0) {
				items.get(ITEM_COMMENT).showBadge = show;
				adapter.notifyDataSetChanged();
			}
			break;
		case ITEM_SETTING:
			if (items != null && items.size() > 0) {
				items.get(ITEM_SETTING).showBadge = show;
				adapter.notifyDataSetChanged();
			}
			break;
		}

	}

	public static interface OnMenuClickListener {
		public void onMenuItemClick(int type);
	}

	OnMenuClickListener clickListener = null;

	public void setOnClicklisten(OnMenuClickListener clickListener) {
		this.clickListener = clickListener;
	}

}
