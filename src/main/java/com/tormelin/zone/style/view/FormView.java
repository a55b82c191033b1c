package com.tormelin.zone.style.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * 一个版块(Form)的视图: 由一个PortalForm(或其中一项)建立, 可追加下一页的数据.
 * 子类在bindData中建立内容, 在updateData中处理建立后的状态(分页等).
 */
public abstract class FormView extends SuperStyleView {

	/**
	 * 建立方式: 全新建立, 在已有内容后追加, 或移除
	 */
	public enum LoadMode {
		NONE, APPEND, REMOVE
	}

	/**
	 * 建立进度: 内容建立完成后为END
	 */
	public enum LoadState {
		START, END
	}

	/**
	 * 追加数据的位置
	 */
	public enum InsertOrder {
		FRIST, END
	}

	/**
	 * 放在子view的tag上: forceClick时该view即使样式不可点也响应点击
	 */
	public static class ClickTag {
		public boolean forceClick;

		public ClickTag(boolean forceClick) {
			this.forceClick = forceClick;
		}
	}

	public Object formData;
	public Bundle formBundle;
	protected StyleView styleView;
	protected int tabIndex;
	public int curTabIndex;
	protected LoadMode loadMode = LoadMode.NONE;
	protected InsertOrder insertOrder = InsertOrder.END;
	protected LoadState loadState = LoadState.END;
	/**
	 * Static, so it is shared by every FormView. While any form runs updateData, binds nested
	 * inside that update skip their own updateData.
	 */
	private static boolean updating;
	public DataListener onStyleViewMoreListener;
	public MoreDataListener onStyleLayoutMoreListener;

	public FormView(Context context) {
		super(context);
	}

	public FormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 数据绑定的标签类型
	 */
	public abstract Enum<?> getFormStyle();

	/**
	 * 绑定数据: 建立内容(bindData), 再更新状态(updateData); 之后恢复为全新建立方式
	 */
	public final <E> void bindForm(E data, Bundle bundle) {
		formData = data;
		formBundle = bundle;
		// START while bindData runs, so subclasses can tell that a build is in progress.
		loadState = LoadState.START;
		onPrepare();
		bindData(data, bundle);
		loadState = LoadState.END;
		// A form whose state update rebuilds its StyleView (the hero pages' load-more) has the forms
		// bound again from inside that update (on the main thread): those binds only build content.
		if (!updating) {
			updating = true;
			try {
				updateData(data, bundle);
			} finally {
				updating = false;
			}
		}
		// An APPEND or REMOVE mode applies to one bind only.
		loadMode = LoadMode.NONE;
	}

	/**
	 * 建立内容之前
	 */
	public void onPrepare() {
	}

	/**
	 * 建立内容; loadMode为APPEND时只建立新增的项
	 */
	public <E> void bindData(E data, Bundle bundle) {
	}

	/**
	 * 内容建立后(或数据变化时)更新状态
	 */
	public <E> void updateData(E data, Bundle bundle) {
	}

	/**
	 * 回收前清除建立状态
	 */
	public void reset() {
		loadMode = LoadMode.NONE;
		insertOrder = InsertOrder.END;
	}

	/**
	 * rebuild为true时按当前数据重新建立内容, 否则只更新状态
	 */
	public void refresh(boolean rebuild) {
		// Nothing bound yet, so there is nothing to rebuild or update.
		if (formData != null) {
			if (rebuild) {
				bindForm(formData, formBundle);
			} else {
				updateData(formData, formBundle);
			}
		}
	}

	/**
	 * 换成另一份数据(下次refresh时全新建立)
	 */
	public void set(ProtocolData.PortalForm form) {
		formData = form;
		loadMode = LoadMode.NONE;
	}

	/**
	 * 把另一页的项加到当前数据的开头或末尾, 下次refresh时只建立新增的项
	 */
	public void addForm(ProtocolData.PortalForm form, InsertOrder order) {
		// Ignored unless the page has items and the current data is a PortalForm; loadMode then
		// stays unchanged.
		if (form != null && form.dataItemList != null && formData instanceof ProtocolData.PortalForm) {
			ProtocolData.PortalForm current = (ProtocolData.PortalForm) formData;
			if (current.dataItemList == null) {
				current.dataItemList = new ArrayList<ProtocolData.PortalItem_BaseStyle>();
			}
			if (order == InsertOrder.FRIST) {
				// FRIST puts the page in front in its own order, e.g. current [c, d] plus page [a,
				// b] gives [a, b, c, d].
				current.dataItemList.addAll(0, form.dataItemList);
			} else {
				current.dataItemList.addAll(form.dataItemList);
			}
			// Keeps the larger total, so a page reporting a smaller count does not shrink it.
			current.recordCount = Math.max(current.recordCount, form.recordCount);
			// The next bind builds only the added items; getItemViewCount gives the index where
			// they start.
			loadMode = LoadMode.APPEND;
			insertOrder = order;
		}
	}

	/**
	 * 移除内容中已建立的项
	 */
	public void removeItemViews(ViewGroup container) {
		if (container != null) {
			container.removeAllViews();
		}
	}

	/**
	 * 改变当前数据(PortalForm)的每行项数
	 */
	public void setRowCol(int rowCol) {
		if (formData instanceof ProtocolData.PortalForm) {
			((ProtocolData.PortalForm) formData).rowCol = rowCol;
		}
	}

	/**
	 * 数据已变: 下次refresh时全新建立
	 */
	public void setDataChanged(boolean changed) {
		if (changed) {
			loadMode = LoadMode.NONE;
		}
	}

	/**
	 * 下次refresh的建立方式(如REMOVE: 移除已建立的项)
	 */
	public void setLoadMode(LoadMode mode) {
		loadMode = mode;
	}

	/**
	 * 重新加载所在StyleLayout的当前页面
	 */
	public void reload() {
		StyleLayout layout = getStyleLayout();
		if (layout != null) {
			layout.reloadPage(true, false);
		}
	}

	/**
	 * 注销向全局登记的监听, 销毁时调用
	 */
	public void unregister() {
	}

	public Object getFormData() {
		return formData;
	}

	/**
	 * 放入内容view(替换已有的)
	 */
	public void addContentView(View view, LayoutParams params) {
		// Holds a single content view: earlier children are removed first, and null leaves the
		// form empty.
		removeAllViews();
		if (view != null) {
			addView(view, params);
		}
	}

	/**
	 * 内容view(addContentView放入的), 没有时为null
	 */
	public View getContentView() {
		// Relies on addContentView keeping the content as the only child.
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	/**
	 * 追加时内容中已建立的项数(含标题等子view); 全新建立时为0
	 */
	public int getItemViewCount(ViewGroup container) {
		// E.g. with 5 children already built and loadMode APPEND, the new items start at index 5.
		return container == null || loadMode != LoadMode.APPEND ? 0 : container.getChildCount();
	}

	/**
	 * 设置第index个子view中分割线(dividerId)的可见性
	 */
	public void setChildViewDriver(ViewGroup container, int index, int dividerId, int visibility) {
		// An out-of-range index or a missing divider is ignored.
		if (container != null && index >= 0 && index < container.getChildCount()) {
			View divider = container.getChildAt(index).findViewById(dividerId);
			if (divider != null) {
				divider.setVisibility(visibility);
			}
		}
	}

	public void setStyleView(StyleView styleView) {
		this.styleView = styleView;
	}

	public StyleView getStyleView() {
		return styleView;
	}

	/**
	 * 所在的StyleLayout(下拉刷新的父布局), 没有时为null
	 */
	public StyleLayout getStyleLayout() {
		ViewParent parent = getParent();
		// Walks past intermediate parents; null when detached or not inside a StyleLayout.
		while (parent != null && !(parent instanceof StyleLayout)) {
			parent = parent.getParent();
		}
		return (StyleLayout) parent;
	}

	public Activity getActivity() {
		Context context = getContext();
		// Unwraps ContextWrappers until an Activity is found; an application context gives null.
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public void setCurTabIndex(int curTabIndex) {
		this.curTabIndex = curTabIndex;
	}

	public void setOnStyleViewMoreListener(DataListener listener) {
		this.onStyleViewMoreListener = listener;
	}

	public void setOnStyleLayoutMoreListener(MoreDataListener listener) {
		this.onStyleLayoutMoreListener = listener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the listeners after unregister, so the destroyed view holds no callbacks.
		unregister();
		onStyleViewMoreListener = null;
		onStyleLayoutMoreListener = null;
	}
}
