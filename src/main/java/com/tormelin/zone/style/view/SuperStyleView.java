/*
 * Base FrameLayout for portal style views. It holds the collaborators a view shares with its
 * children: config builder, request handler, drawable loader and cache, and click and state
 * callbacks, each injected through a setter. It also holds two bundles: arguments, read through
 * getters, and bundle, the per-item list state whose put methods report each write to
 * onItemStateChangedListener. It adds hit-testing helpers, click binding and empty lifecycle and
 * layout hooks. The constructors call initFields, so hitRect and bundle exist before any setter
 * runs.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.view.PagerLifecycle;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.BitmapDrawableCache;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.ZoneConfigManager;

import java.io.Serializable;

public class SuperStyleView extends FrameLayout implements PagerLifecycle {
    /**
     * Set by setOnlyOne; StyleViewTabListener passes true only when the StyleView is marked
     * only-one and has a single form.
     */
    public boolean onlyOne;
    public int modelCode;
    public boolean hasNext;

    private String stateKey;// 列表状态键值名, 唯一键
    /**
     * One-way flag: setRecycledFlag sets it and nothing in this class clears it.
     */
    private boolean recycled;
    protected Bundle arguments;

    /**
     * Shared scratch rect for isPointInView, created in initFields and reused on every hit test.
     */
    private Rect hitRect;

    public Bundle bundle;// 列表状态参数

    public ZoneConfigManager styleViewBuilder;
    public NetRequestHandler dataPullover;
    public BitmapDrawableCache styleDrawableObserver;
    public DrawableLoader drawablePullover;
    public FormStyleCallback onStyleClickListener;// 功能点击监听
    public StateChangeListener onItemStateChangedListener;// 状态变化响应, 一般ui属性改变后使用

    public SuperStyleView(Context context) {
        this(context, null);
    }

    public SuperStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFields(context);
        initDefaults(context);
    }

    // 设置唯一标识模块
    public void setOnlyOne(boolean only) {
        this.onlyOne = only;
    }

    // 可定义模块代号
    public void setModelCode(int code) {
        this.modelCode = code;
    }

    // 设置是否存在下一页
    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    // 唯一标识模块
    public String getStateKey() {
        return stateKey;
    }

    public void setStateKey(String key) {
        this.stateKey = key;
    }

    public boolean isRecycled() {
        return this.recycled;
    }

    public void setRecycledFlag() {
        this.recycled = true;
    }

    public void setArguments(Bundle args) {
        this.arguments = args;
    }

    /**
     * Returns null when arguments is unset or has no such key.
     */
    public Serializable getSerializableArg(String key) {
        Serializable obj = null;
        if (arguments != null) {
            obj = arguments.getSerializable(key);
        }
        return obj;
    }

    public boolean getBooleanArg(String key, boolean def) {
        return arguments != null ? arguments.getBoolean(key, def) : def;
    }

    /**
     * A non-null args replaces the current bundle. With null, the existing bundle is kept, or a
     * new empty one is created, so the result is never null.
     */
    public Bundle ensureBundle(Bundle args) {
        if (args != null) {
            bundle = args;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * True only when bundle exists and has the key, whatever value it holds.
     */
    public final boolean hasParam(String key) {
        if (bundle != null && bundle.containsKey(key)) {
            return true;
        }
        return false;
    }

    public final int getIntParam(String key, int def) {
        int value = def;
        if (bundle != null) {
            value = bundle.getInt(key, def);
        }
        return value;
    }

    /**
     * Writes only when bundle exists, yet the listener is notified either way and may receive
     * null.
     */
    public final void putIntParam(String key, int value) {
        if (bundle != null) {
            bundle.putInt(key, value);
        }
        // 在后面添加状态保存的
        if (onItemStateChangedListener != null) {
            onItemStateChangedListener.onStateChanged(bundle);
        }
    }

    public final boolean getBooleanParam(String key, boolean def) {
        boolean value = def;
        if (bundle != null) {
            value = bundle.getBoolean(key, def);
        }
        return value;
    }

    /**
     * Same order as putIntParam: write if there is a bundle, then notify with the whole bundle.
     */
    public final void putBooleanParam(String key, boolean value) {
        if (bundle != null) {
            bundle.putBoolean(key, value);
        }
        if (onItemStateChangedListener != null) {
            onItemStateChangedListener.onStateChanged(bundle);
        }
    }

    public final Serializable getSerializableParam(String key) {
        Serializable result = null;
        if (bundle != null) {
            result = bundle.getSerializable(key);
        }
        return result;
    }

    /**
     * Always overwrites, because coverOldValue is passed as true.
     */
    public final void putSerializableParam(String key, Serializable value) {
        putSerializableIfAbsent(key, value, true);
    }

    /**
     * Example: if the key is already present and coverOldValue is false, nothing is written and no
     * notification is sent; a missing key is always written. With a null bundle it does nothing at
     * all.
     */
    public final void putSerializableIfAbsent(String key, Serializable value, boolean coverOldValue) {
        if (bundle != null) {
            boolean bContained = bundle.containsKey(key);
            if (!bContained || coverOldValue) {
                bundle.putSerializable(key, value);
                if (onItemStateChangedListener != null) {
                    onItemStateChangedListener.onStateChanged(bundle);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 查找被触屏的目标View
     */
    public View findTargetView(int x, int y) {
        // The base class finds no target and returns null.
        return null;
    }

    /**
     * 寻找被触碰的子view
     */
    public final View findTouchedChild(View container, int x, int y) {
        // Only direct children are checked. A visible non-ViewGroup container counts as its own
        // target, and a null or non-visible container gives null.
        View targetView = null;
        if (container != null && container.getVisibility() == VISIBLE) {
            if (container instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) container;
                // 此处需要反序遍历, 保证此类判断顺序和实际显示顺序一致
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View v = group.getChildAt(i);
                    boolean bOK = isPointInView(v, x, y);
                    if (bOK) {
                        targetView = v;
                        break;
                    }
                }
            } else {
                targetView = container;
            }
        }
        return targetView;
    }

    /**
     * 判断触屏是否点在对应的View上
     */
    protected final boolean isPointInView(View targetView, int x, int y) {
        boolean bOK = false;
        if (targetView != null && targetView.getVisibility() == VISIBLE) {
            // getHitRect gives the child's bounds in its parent's coordinates, so x and y must be
            // relative to the container, not the screen.
            targetView.getHitRect(hitRect);
            bOK = hitRect.contains(x, y);
        }
        return bOK;
    }

    /**
     * Reports loading state and pagination; StyleLayoutViewListener implements the
     * MoreDataListener form to update the layout's footer and scroll listener.
     */
    public interface DataListener {
        public void onLoadStateChanged(boolean loading);

        public void onPageInfo(StylePagination page);
    }

    public interface ExtendedDataListener extends DataListener {

    }

    public interface MoreDataListener extends DataListener {

    }

    /**
     * Receives a click with its form style, action message, clicked view and extra arguments;
     * FormItemClickListener and StyleViewClickListener call it, and StyleLayoutClickListener
     * passes unmatched clicks on to another one.
     */
    public interface FormStyleCallback {
        void onStyleClick(NdDataConst.FormStyle form, String message, View view, Bundle param);
    }

    /***
     * 属性变化监听
     */
    public interface StateChangeListener {
        /**
         * Receives the whole state bundle after each write, not just the changed key.
         */
        void onStateChanged(Bundle param);
    }

    /**
     * The base implementation ignores the filter.
     */
    public void setColorFilter(ColorFilter colorFilter) {

    }

    /**
     * 为view添加点击事件监听
     */
    protected View bindClickListener(View view, NdDataConst.FormStyle originStyle, ProtocolData.PortalItem_BaseStyle realStyle) {
        if (view != null) {
            // Each call installs a new SuperStyleClickListener built from this view, the real
            // style, the origin style and the target view, replacing any listener set earlier.
            view.setOnClickListener(new SuperStyleClickListener(this, realStyle, originStyle, view));
        }
        return view;
    }

    /**
     * 为view添加给定的点击事件监听; listener为空时同上
     */
    protected View bindClickListener(View view, NdDataConst.FormStyle originStyle, ProtocolData.PortalItem_BaseStyle realStyle,
                                     Bundle args, View.OnClickListener listener) {
        // When a listener is given, it is installed as is and no SuperStyleClickListener is
        // created.
        if (listener == null) {
            return bindClickListener(view, originStyle, realStyle);
        }
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    protected boolean isLastIndex(int index, int size) {
        // Example: index 4 of size 5 is last; with size 0 no non-negative index matches.
        return index == size - 1;
    }

    // 增加头部
    @Override
    public void addHeader() {

    }

    // 增加尾部
    @Override
    public void addFooter() {

    }

    // 增加错误布局
    @Override
    public void addErrorView() {

    }

    // 下拉刷新时
    public void onRefresh() {

    }

    /**
     * The base lifecycle hooks do nothing.
     */
    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    // 刷新下拉刷新的父布局
    public void refreshParentLayout() {
        // Only a direct StyleLayout parent has its header refresh completed; any other parent is
        // ignored.
        ViewParent parent = getParent();
        if (parent != null && parent instanceof StyleLayout) {
            ((StyleLayout) parent).completeHeaderRefresh();
        }
    }

    public void setStyleViewBuilder(ZoneConfigManager styleViewBuilder) {
        this.styleViewBuilder = styleViewBuilder;
    }

    public void setDataPullover(NetRequestHandler dataPullover) {
        this.dataPullover = dataPullover;
    }

    public void setStyleDrawableObserver(BitmapDrawableCache styleDrawableObserver) {
        this.styleDrawableObserver = styleDrawableObserver;
    }

    public void setDrawablePullover(DrawableLoader drawablePullover) {
        this.drawablePullover = drawablePullover;
    }

    public void setOnStyleClickListener(FormStyleCallback onStyleClickListener) {
        this.onStyleClickListener = onStyleClickListener;
    }

    public void setOnItemStateChangedListener(StateChangeListener onItemStateChangedListener) {
        this.onItemStateChangedListener = onItemStateChangedListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Calls through only when the value differs, so repeated calls with the same visibility do
        // nothing.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
        }
    }

    private void initFields(Context context) {
        // hitRect must exist before isPointInView runs, since that method uses it without a null
        // check.
        hitRect = new Rect();
        bundle = new Bundle();
        modelCode = 0;
    }

    private void initDefaults(Context context) {

    }

}
