/*
 * Wraps scrollable content in a frame that can be dragged past its top or bottom edge to reveal a
 * header or footer indicator and start a refresh callback. The constructor builds a header hung
 * above the frame, a footer hung below it and a full-size error layer. onInterceptTouchEvent
 * records the down event and the scrollable child under the finger, then claims the gesture once
 * the vertical drag passes touch slop while that child sits at its top or bottom edge.
 * onTouchEvent then scrolls this whole frame and steps the header or footer through its states,
 * and callers end a refresh with completeHeaderRefresh or completeFooterRefresh.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlevel.pandreader.R;

/**
 * This frame's own scrollY is what places the indicators: a negative value exposes the header, a
 * positive value exposes the footer, and 0 hides both.
 */
public class RefreshGroup extends FrameLayout {

    /**
     * Default set in init; neither canPullUp nor canPullDown accepts it, so onTouchEvent moves
     * nothing until setMode is called.
     */
    public static final int MODE_DISABLED = 0;
    // Both gestures are enabled.
    public static final int MODE_BOTH = 1;
    /**
     * Accepted by canPullDown, which gates the footer drag; the same value is also stored in
     * pullDirection to mark a header drag.
     */
    public static final int MODE_START = 2;
    /**
     * Accepted by canPullUp, which gates the header drag.
     */
    public static final int MODE_END = 3;

    /**
     * Values for headerState and footerState: a pull moves between IDLE, PULL_DOWN and
     * RELEASE_TO_REFRESH, and REFRESHING lasts until a finish method sets IDLE again.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_UP_IDLE = 1;
    private static final int STATE_PULL_UP_READY = 2;
    private static final int STATE_PULL_DOWN = 3;
    private static final int STATE_RELEASE_TO_REFRESH = 4;
    private static final int STATE_REFRESHING = 5;
    /**
     * Holds one of the MODE_ constants, set through setMode.
     */
    private int mode;
    // 1: 底部拖动, MODE_START: 头部拖动
    private int pullDirection;

    /**
     * Scratch rectangle reused for every hit test in findScrollableChild.
     */
    private Rect hitRect;

    private ScrollView errorView;
    private ImageView errorImageView;
    private TextView errorTextView;

    private String networkErrorText;

    private LinearLayout headerView;
    private ImageView headerImageView;
    private ProgressBar headerProgressBar;
    private TextView headerTextView;

    private Animation headerFlipAnimation;
    private Animation headerReverseAnimation;

    private String headerPullText;
    private String headerReleaseText;
    private String loadingText;

    private RefreshCallback headerListener;
    /**
     * Measured once in addHeader; it is both the hidden offset and the pull distance needed to
     * reach release-to-refresh.
     */
    private int headerHeight;
    private int headerState;

    private LinearLayout footerView;
    private ImageView footerImageView;
    private ProgressBar footerProgressBar;
    private TextView footerTextView;

    private Animation footerFlipAnimation;
    private Animation footerReverseAnimation;

    private String footerPullText;
    private String footerReleaseText;
    private String footerLoadingText;

    private RefreshCallback footerListener;
    private int footerHeight;
    private int footerState;

    /**
     * When refreshEnable is false or intercepting is true, onInterceptTouchEvent returns false for
     * every event, so no new drag origin is recorded.
     */
    private boolean refreshEnable = true;
    private boolean intercepting = false;

    /**
     * Holds an AdapterView, ScrollView or WebView, or null; isAtTop and isAtBottom return false
     * for null, so no pull starts without one.
     */
    private View touchTarget;// 正在触摸的组件
    private int touchSlop;
    /**
     * downEvent is the drag origin: onTouchEvent re-anchors it when a pull is refused, and the
     * finish methods move it to lastEvent's location, so realMove is measured from the latest
     * anchor.
     */
    private MotionEvent downEvent;
    private MotionEvent lastEvent;
    /**
     * Subtracted from finger travel so a drag that starts while scrolled keeps its place; e.g.
     * during a header refresh scrollY is -headerHeight, so zero travel gives realMove =
     * headerHeight and moveHeader scrolls back to -headerHeight.
     */
    private int downScrollY;

    public RefreshGroup(Context context) {
        this(context, null);
    }

    public RefreshGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * The views must be inflated before the add methods measure and attach them; the error view is
     * attached last of the three.
     */
    private void init(Context context) {
        mode = MODE_DISABLED;

        // Minimum finger travel before onInterceptTouchEvent claims a vertical drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        pullDirection = 0;

        hitRect = new Rect();

        initHeader(context);
        initFooter(context);
        initError(context);

        addHeader();
        addFooter();
        addErrorView();
    }

    private void initHeader(Context context) {
        headerState = STATE_IDLE;

        // The arrow turns 0 to 180 degrees about its centre when the pull passes headerHeight;
        // setFillAfter keeps it turned after the 300 ms run.
        headerFlipAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        headerFlipAnimation.setInterpolator(new LinearInterpolator());
        headerFlipAnimation.setDuration(300);
        headerFlipAnimation.setFillAfter(true);

        // Turns the arrow back when the pull drops below headerHeight again.
        headerReverseAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        headerReverseAnimation.setInterpolator(new LinearInterpolator());
        headerReverseAnimation.setDuration(300);
        headerReverseAnimation.setFillAfter(true);

        headerPullText = context.getString(R.string.tag_scroll_down);
        headerReleaseText = context.getString(R.string.tag_scroll_refresh);
        loadingText = context.getString(R.string.tag_scroll_loading);

        // Inflated with no parent so addHeader can measure it and attach it with its own layout
        // params.
        headerView = (LinearLayout) View.inflate(context, R.layout.mheaderview, null);
        headerImageView = (ImageView) headerView.findViewById(R.id.mHeaderImageView);
        headerImageView.setVisibility(View.VISIBLE);
        headerProgressBar = (ProgressBar) headerView.findViewById(R.id.mHeaderProgressBar);
        // The progress bar stays hidden until beginHeaderRefresh swaps it in for the arrow.
        headerProgressBar.setVisibility(View.GONE);
        headerTextView = (TextView) headerView.findViewById(R.id.mHeaderTextView);
        headerTextView.setText(headerPullText);
    }

    private void initFooter(Context context) {
        footerState = STATE_IDLE;

        // The footer arrow turns the other way: flip goes 0 to -180 and reverse goes -180 to 0.
        footerReverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        footerReverseAnimation.setInterpolator(new LinearInterpolator());
        footerReverseAnimation.setDuration(300);
        footerReverseAnimation.setFillAfter(true);

        footerFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        footerFlipAnimation.setInterpolator(new LinearInterpolator());
        footerFlipAnimation.setDuration(300);
        footerFlipAnimation.setFillAfter(true);

        footerPullText = context.getString(R.string.tag_scroll_up);
        footerReleaseText = context.getString(R.string.tag_scroll_up_refresh);
        footerLoadingText = context.getString(R.string.tag_scroll_up_loading);

        footerView = (LinearLayout) View.inflate(context, R.layout.mfooterview, null);
        footerImageView = (ImageView) footerView.findViewById(R.id.mFooterImageView);
        footerImageView.setVisibility(View.VISIBLE);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.mFooterProgressBar);
        footerProgressBar.setVisibility(View.GONE);
        footerTextView = (TextView) footerView.findViewById(R.id.mFooterTextView);
        footerTextView.setText(footerPullText);
    }

    // 错误显示
    private void initError(Context context) {
        // ========================ErrorView初始化===========================//
        networkErrorText = context.getString(R.string.network_error);

        // 初始化错误层视图
        errorView = (ScrollView) View.inflate(context, R.layout.merrorview, null);
        // The error layer starts visible and fills the frame; hideErrorView makes it INVISIBLE
        // rather than GONE, so it keeps its layout space.
        errorView.setVisibility(View.VISIBLE);

        errorImageView = (ImageView) errorView.findViewById(R.id.imgv);
        errorImageView.setImageResource(R.drawable.meta_none);
        errorTextView = (TextView) errorView.findViewById(R.id.none);
    }

    /**
     * Measures a view that has no parent yet; missing params default to MATCH_PARENT by
     * WRAP_CONTENT.
     */
    private void measureChild(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED with size 0, so only a fixed lp.width becomes an
        // EXACTLY width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        // A positive height is taken EXACTLY; otherwise UNSPECIFIED lets a WRAP_CONTENT view
        // report its natural height, which addHeader and addFooter then store.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 添加头部Header
     */
    private void addHeader() {
        measureChild(headerView);
        headerHeight = headerView.getMeasuredHeight();

        // A negative top margin equal to the measured height puts the header just above the
        // visible area, fully shown when the frame scrolls to -headerHeight.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        lp.gravity = Gravity.TOP;
        lp.topMargin = -headerHeight;

        addView(headerView, lp);
    }

    /**
     * 添加底部Footer
     */
    private void addFooter() {
        measureChild(footerView);
        footerHeight = footerView.getMeasuredHeight();

        // Mirror of addHeader: the footer hangs below the bottom edge and is fully shown at
        // scrollY = footerHeight.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = -footerHeight;

        addView(footerView, lp);
    }

    /**
     * 添加错误视图
     */
    private void addErrorView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(errorView, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        onInitViews();
    }

    /**
     * Hook with no body, called from onFinishInflate after the XML children are attached.
     */
    private void onInitViews() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Disabled or suppressed interception passes every event straight to the children.
        if (!refreshEnable || intercepting) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts from a cleared anchor so no downEvent or touchTarget from an
                // earlier gesture is reused.
                reset();
                // Copies are kept because the framework recycles the dispatched event after
                // delivery.
                downEvent = MotionEvent.obtain(ev);
                lastEvent = MotionEvent.obtain(ev);
                downScrollY = getScrollY();
                touchTarget = findScrollableChild(this, MotionEvent.obtain(ev));
                break;

            case MotionEvent.ACTION_MOVE:
                if (downEvent != null) {
                    // Example: finger down at y=400 with scrollY 0, now at y=430 gives realMove
                    // 30; with a touchSlop of 24 the event is claimed if touchTarget is at its
                    // top.
                    int realMove = (int) ev.getY() - (int) downEvent.getY() - downScrollY;
                    if (Math.abs(realMove) >= touchSlop) {
                        if ((realMove > 0 && isAtTop(touchTarget)) || (realMove < 0 && isAtBottom(touchTarget))) {
                            return true;
                        }
                    } else {
                        // Within slop the event keeps going to the children.
                        return false;
                    }
                }
                break;
            default:
                return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void reset() {
        downEvent = null;
        lastEvent = null;
        downScrollY = 0;
        touchTarget = null;
    }

    /**
     * Handles claimed drags: a downward move drives the header, an upward move the footer, and
     * release either starts a refresh or springs back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                lastEvent = MotionEvent.obtain(event);
                int realMove = (int) event.getY() - (int) downEvent.getY() - downScrollY;
                if (realMove > 0) {
                    // A header pull needs canPullUp (MODE_BOTH or MODE_END with no footer refresh
                    // running) and the touched child at its top.
                    if (canPullUp() && isAtTop(touchTarget)) {
                        moveHeader(realMove);
                        return true;
                    } else {
                        // Refused pull: snap back and re-anchor at this event, so later moves are
                        // measured from here rather than adding up the distance already travelled.
                        scrollTo(0, 0);
                        if (headerListener != null) {
                            headerListener.onScrollChanged(0);
                        }

                        downEvent = MotionEvent.obtain(event);
                        downScrollY = getScrollY();
                    }
                } else if (realMove < 0) {
                    // A footer pull needs canPullDown (MODE_BOTH or MODE_START with no header
                    // refresh running) and the touched child at its bottom.
                    if (canPullDown() && isAtBottom(touchTarget)) {
                        moveFooter(realMove);
                        return true;
                    } else {
                        scrollTo(0, 0);
                        if (footerListener != null) {
                            footerListener.onScrollChanged(0);
                        }

                        downEvent = MotionEvent.obtain(event);
                        downScrollY = getScrollY();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // pullDirection 1 marks a footer drag, set in moveFooter.
                if (pullDirection == 1) {
                    // 底部刷新结束
                    if (footerState != STATE_REFRESHING) {
                        // Example: footerHeight 120, released at scrollY 130 starts a refresh and
                        // parks the footer at 120; released at 90 scrolls back to 0.
                        int visibleHeight = Math.abs(getScrollY());
                        if (visibleHeight >= footerHeight) {
                            beginFooterRefresh();
                        } else {
                            scrollTo(0, 0);
                            if (footerListener != null) {
                                footerListener.onScrollChanged(0);
                            }
                        }
                    } else {
                        // While a refresh is already running, a release past the footer trims the
                        // overscroll back to exactly footerHeight; a release short of it leaves
                        // the scroll where it is.
                        if (Math.abs(getScrollY()) >= footerHeight) {
                            scrollTo(0, footerHeight);
                            if (footerListener != null) {
                                footerListener.onScrollChanged(footerHeight);
                            }
                        }
                    }
                } else if (pullDirection == MODE_START) {
                    // 顶部刷新结束
                    if (headerState != STATE_REFRESHING) {
                        // Same rule as the footer: with headerHeight 120, release at scrollY -130
                        // starts a refresh, while release at -90 springs back to 0.
                        int visibleHeight = Math.abs(getScrollY());
                        if (visibleHeight >= headerHeight) {
                            beginHeaderRefresh();
                        } else {
                            scrollTo(0, 0);
                            if (headerListener != null) {
                                headerListener.onScrollChanged(0);
                            }
                        }
                    } else {
                        // During a running refresh, overscroll past the header is trimmed back to
                        // -headerHeight; a shorter pull is left in place.
                        if (Math.abs(getScrollY()) >= headerHeight) {
                            scrollTo(0, -headerHeight);
                            if (headerListener != null) {
                                headerListener.onScrollChanged(-headerHeight);
                            }
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Outside a refresh the frame follows a third of the finger travel; e.g. realMove 360 scrolls
     * to -120, which reaches release-to-refresh when headerHeight is 120.
     */
    private void moveHeader(int realMove) {
        pullDirection = MODE_START;

        int moveDistance;
        if (headerState != STATE_REFRESHING) {
            moveDistance = realMove / 3;
        } else if (Math.abs(realMove) > headerHeight) {
            moveDistance = headerHeight + (realMove - headerHeight) * (getHeight() / 3 - headerHeight)
                    / (getHeight() - headerHeight);
        } else {
            moveDistance = realMove;
        }

        // A negative scrollY moves the content down, exposing the header held above the top edge.
        scrollTo(0, -moveDistance);
        if (headerListener != null) {
            headerListener.onScrollChanged(-moveDistance);
        }

        // Text and arrow change only when the pull crosses headerHeight, so each animation plays
        // once per crossing.
        if (headerState != STATE_REFRESHING) {
            if (Math.abs(moveDistance) >= headerHeight) {
                if (headerState != STATE_RELEASE_TO_REFRESH) {
                    headerImageView.clearAnimation();
                    headerImageView.startAnimation(headerFlipAnimation);
                    headerTextView.setText(headerReleaseText);
                    headerState = STATE_RELEASE_TO_REFRESH;
                }
            } else if (Math.abs(moveDistance) < headerHeight) {
                if (headerState == STATE_RELEASE_TO_REFRESH) {
                    headerImageView.clearAnimation();
                    headerImageView.startAnimation(headerReverseAnimation);
                    headerTextView.setText(headerPullText);
                    headerState = STATE_PULL_DOWN;
                }
            }
        }
    }

    /**
     * Mirror of moveHeader for a negative realMove: moveDistance stays negative, so scrollTo(0,
     * -moveDistance) gives a positive scrollY that reveals the footer.
     */
    private void moveFooter(int realMove) {
        pullDirection = 1;

        int moveDistance;
        if (footerState != STATE_REFRESHING) {
            moveDistance = realMove / 3;
        } else if (Math.abs(realMove) > footerHeight) {
            // Example: height 900, footerHeight 100, realMove -500 gives -(100 + 400*200/800) =
            // -200, so scrollY becomes 200.
            moveDistance = -(footerHeight + (Math.abs(realMove) - footerHeight)
                    * (getHeight() / 3 - footerHeight) / (getHeight() - footerHeight));
        } else {
            moveDistance = realMove;
        }

        scrollTo(0, -moveDistance);
        if (footerListener != null) {
            footerListener.onScrollChanged(-moveDistance);
        }

        if (footerState != STATE_REFRESHING) {
            if (Math.abs(moveDistance) >= footerHeight) {
                if (footerState != STATE_RELEASE_TO_REFRESH) {
                    footerImageView.clearAnimation();
                    footerImageView.startAnimation(footerFlipAnimation);
                    footerTextView.setText(footerReleaseText);
                    footerState = STATE_RELEASE_TO_REFRESH;
                }
            } else if (Math.abs(moveDistance) < footerHeight) {
                if (footerState == STATE_RELEASE_TO_REFRESH) {
                    footerImageView.clearAnimation();
                    footerImageView.startAnimation(footerReverseAnimation);
                    footerTextView.setText(footerPullText);
                    footerState = STATE_PULL_DOWN;
                }
            }
        }
    }

    /**
     * 正在刷新头部
     */
    private void beginHeaderRefresh() {
        // The state is set before onRefresh, so a callback that checks isHeaderRefreshing sees
        // true and one that completes at once is not overwritten afterwards.
        headerState = STATE_REFRESHING;
        scrollTo(0, -headerHeight);

        if (headerListener != null) {
            headerListener.onScrollChanged(-headerHeight);
        }

        headerImageView.clearAnimation();
        // Clearing the animation drops its fill-after rotation, so the arrow is upright when
        // finishHeaderRefresh shows it again.
        headerImageView.setVisibility(View.GONE);
        headerProgressBar.setVisibility(View.VISIBLE);
        headerTextView.setText(loadingText);

        if (headerListener != null) {
            headerListener.onRefresh();
        }
    }

    /**
     * 正在刷新底部
     */
    private void beginFooterRefresh() {
        footerState = STATE_REFRESHING;
        scrollTo(0, footerHeight);

        if (footerListener != null) {
            footerListener.onScrollChanged(footerHeight);
        }

        footerImageView.clearAnimation();
        footerImageView.setVisibility(View.GONE);
        footerProgressBar.setVisibility(View.VISIBLE);
        footerTextView.setText(footerLoadingText);

        if (footerListener != null) {
            footerListener.onRefresh();
        }
    }

    /**
     * Starts a header refresh from code with no gesture; beginHeaderRefresh does not check the
     * current state, so onRefresh fires even if a refresh is already running.
     */
    public void refreshHeader() {
        beginHeaderRefresh();
    }

    public void refreshFooter() {
        beginFooterRefresh();
    }

    private void finishHeaderRefresh() {
        headerState = STATE_IDLE;
        scrollTo(0, 0);

        if (headerListener != null) {
            headerListener.onScrollChanged(0);
        }

        headerProgressBar.setVisibility(View.GONE);
        headerImageView.setVisibility(View.VISIBLE);
        headerTextView.setText(headerPullText);

        // When an event has been recorded, the drag origin moves to the last touch point and
        // current scroll, so a finger still down does not jump by the distance pulled before the
        // refresh ended.
        if (lastEvent != null) {
            downEvent.setLocation(lastEvent.getX(), lastEvent.getY());
            downScrollY = getScrollY();
        }
    }

    private void finishFooterRefresh() {
        footerState = STATE_IDLE;
        scrollTo(0, 0);

        if (footerListener != null) {
            footerListener.onScrollChanged(0);
        }

        footerProgressBar.setVisibility(View.GONE);
        footerImageView.setVisibility(View.VISIBLE);
        footerTextView.setText(footerPullText);

        // Same re-anchoring as finishHeaderRefresh, so a continuing drag resumes from scroll 0.
        if (lastEvent != null) {
            downEvent.setLocation(lastEvent.getX(), lastEvent.getY());
            downScrollY = getScrollY();
        }
    }

    public void completeHeaderRefresh() {
        finishHeaderRefresh();
    }

    public void completeFooterRefresh() {
        finishFooterRefresh();
    }

    public boolean isHeaderRefreshing() {
        return headerState == STATE_REFRESHING;
    }

    public boolean isFooterRefreshing() {
        return footerState == STATE_REFRESHING;
    }

    public void showErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isErrorViewShow() {
        return (errorView != null && errorView.getVisibility() == View.VISIBLE);
    }

    public void setErrorMessage(String error) {
        if (errorTextView != null) {
            errorTextView.setText(error);
        }
    }

    /**
     * Restores the network_error string read in initError.
     */
    public void resetErrorMessage() {
        if (errorTextView != null) {
            errorTextView.setText(networkErrorText);
        }
    }

    public void setErrorImage(int resId) {
        if (errorImageView != null) {
            errorImageView.setImageResource(resId);
        }
    }

    /**
     * Detaches the error layer but leaves the field set, so the null checks in the error methods
     * still pass.
     */
    protected final void removeErrorView() {
        if (errorView != null) {
            removeView(errorView);
        }
    }

    public void setHeaderTextViewColor(int color) {
        if (headerTextView != null) {
            headerTextView.setTextColor(color);
        }
    }

    public void setHeaderImageView(int resId) {
        if (headerImageView != null) {
            headerImageView.setImageResource(resId);
        }
    }

    public int getHeaderHeight() {// 获取刷新头部的高度
        return headerHeight;
    }

    /**
     * Takes one of the MODE_ constants; any other value disables both pulls.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnHeaderViewRefreshListener(RefreshCallback listener) {
        this.headerListener = listener;
    }

    public void setOnFooterViewRefreshListener(RefreshCallback listener) {
        this.footerListener = listener;
    }

    // 是否在onIntercept拦截
    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    /**
     * Passing true suppresses interception just as setRefreshEnable(false) does.
     */
    public void setIntercept(boolean disable) {
        this.intercepting = disable;
    }

    public void setHeaderViewPadding(int left, int top, int right, int bottom) {
        if (headerView != null) {
            headerView.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Returns false for null and for other view types. An AdapterView is at top when position 0 is
     * first visible and its top edge is not above the list's top; an empty list counts as at top.
     */
    private boolean isAtTop(View scrollableChild) {
        boolean atTop = false;
        if (scrollableChild != null) {
            if (scrollableChild instanceof AdapterView) {
                AdapterView<?> adapterView = (AdapterView<?>) scrollableChild;
                int firstVisiblePos = adapterView.getFirstVisiblePosition();
                if (firstVisiblePos == 0) {
                    final View firstVisibleChild = adapterView.getChildAt(firstVisiblePos);
                    if (firstVisibleChild != null) {
                        atTop = (firstVisibleChild.getTop() >= 0);
                    } else {
                        atTop = true;
                    }
                }
            } else if (scrollableChild instanceof ScrollView) {
                ScrollView cwv = (ScrollView) scrollableChild;
                atTop = (cwv.getScrollY() <= 0);
            } else if (scrollableChild instanceof WebView) {
                WebView webView = (WebView) scrollableChild;
                atTop = (webView.getScrollY() <= 0);
            }
        }

        return atTop;
    }

    /**
     * An empty AdapterView gives last position -1, equal to count - 1, and getChildAt(-1) is null,
     * so it counts as at bottom; ScrollView and list checks compare against this frame's height,
     * and WebView content height is scaled by zoom.
     */
    private boolean isAtBottom(View scrollableChild) {
        boolean atBottom = false;
        if (scrollableChild != null) {
            if (scrollableChild instanceof AdapterView) {
                AdapterView<?> adapterView = (AdapterView<?>) scrollableChild;
                int lastVisiblePos = adapterView.getLastVisiblePosition();
                if (lastVisiblePos == adapterView.getCount() - 1) {
                    final View lastVisibleChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
                    if (lastVisibleChild != null) {
                        atBottom = (lastVisibleChild.getBottom() <= getHeight());
                    } else {
                        atBottom = true;
                    }
                }
            } else if (scrollableChild instanceof ScrollView) {
                ScrollView cwv = (ScrollView) scrollableChild;
                View child = cwv.getChildAt(0);
                if (child != null) {
                    atBottom = (child.getMeasuredHeight() <= cwv.getScrollY() + getHeight());
                } else {
                    atBottom = true;
                }
            } else if (scrollableChild instanceof WebView) {
                WebView webView = (WebView) scrollableChild;
                atBottom = (webView.getContentHeight() * webView.getScale() <= webView.getHeight()
                        + webView.getScrollY());
            }
        }
        return atBottom;
    }

    /**
     * Gates moveFooter in onTouchEvent.
     */
    private boolean canPullDown() {
        return (mode == MODE_BOTH || mode == MODE_START) && headerState != STATE_REFRESHING;
    }

    /**
     * Gates moveHeader in onTouchEvent.
     */
    private boolean canPullUp() {
        return (mode == MODE_BOTH || mode == MODE_END) && footerState != STATE_REFRESHING;
    }

    /**
     * Hit-tests only direct children, last added first, with the parent's scroll added so the test
     * holds while the frame is scrolled; hidden, non-animating children are skipped, and a hit on
     * any other type continues to earlier children. The error layer is itself a ScrollView, so it
     * can be returned.
     */
    private View findScrollableChild(ViewGroup parent, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float transformedX = x + parent.getScrollX();
        float transformedY = y + parent.getScrollY();
        final Rect frame = this.hitRect;
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            final View child = parent.getChildAt(i);
            if (child == null) {
                continue;
            }
            if (child.getVisibility() == View.VISIBLE || child.getAnimation() != null) {
                child.getHitRect(frame);
                if (frame.contains((int) transformedX, (int) transformedY)) {
                    if (child instanceof AdapterView) {
                        return child;
                    } else if (child instanceof ScrollView) {
                        return child;
                    } else if (child instanceof WebView) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    /**
     * onScrollChanged gets the frame's new scrollY (negative for the header, positive for the
     * footer, 0 on reset); onRefresh fires once per beginHeaderRefresh or beginFooterRefresh call.
     */
    public static interface RefreshCallback {
        /**
         * 滚动位置变化
         *
         * @param distance 当前的滚动位置
         */
        void onScrollChanged(int distance);

        public void onRefresh();
    }
}
