/*
 * Hosts a web view under a header for pull-to-refresh: the group scrolls to negative y to reveal
 * the header that sits just above its top. dispatchTouchEvent sees every gesture before the web
 * view does, drags the group at half speed while the page is at its top, and on release either
 * holds the header open and starts a refresh or slides back to 0. onScrollChanged keeps the header
 * arrow and text in step with the pull, and computeScroll runs the animated moves. The inner web
 * view adds session ids to URLs and sets the shared refreshing flag around page loads.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlCodec;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

/**
 * Custom {@link AbsoluteLayout} with a {@link SuperWebView} as child and
 * offering a such gesture operation as refresh while dragging it down below the
 * top.
 */
public class WebGroup extends AbsoluteLayout {

    public static final String BLANK_URL = "about:blank";
    

    /**
     * The error page url shown when no connection is available.
     */
    public static final String ERROR_URL = "file:///android_asset/NetConnectError.htm";

    /** Post-touch move compare threshold */
    private static final int TOUCH_SLOP = 6;

    /** the medium scrolling duration */
    private static final int DURATION_SLOW = 1000;

    /** delay of the loading message and duration of the scroll to the refresh position */
    private static final int REFRESH_DELAY = 500;

    /** header view to meet the refresh */
    private View headerView;

    /** refresh threshold */
    private static int refreshThreshold;

    /** inner web object */
    InnerWebView webView;

    /** default arrow status for down */
    private boolean arrowPointingDown = true;

    /** flag to reset arrow */
    private boolean arrowReset = true;

    /** flag to remember whether we have launched page loading */
    private boolean refreshing;

    /** flag to remember whether we have done our page loading */
    private boolean loadCompleted;

    /**
     * Header label: tag_scroll_down while pulling, tag_scroll_refresh at or past the threshold,
     * tag_scroll_loading while refreshing.
     */
    private TextView headerText;

    /**
     * Arrow in the header, animated once each time the pull crosses the threshold in either
     * direction.
     */
    private ImageView arrowImage;

    /**
     * Hidden when built; showProgress swaps it in for the arrow and showArrow swaps it back out.
     */
    private ProgressBar progressBar;

    private int screenHeight;

    /** hold the animation for arrow pointing down */
    private Animation pullDownAnimation;

    /** hold the animation for arrow pointing up */
    private Animation refreshAnimation;

    /** {@link Scroller} to fulfill inside scrolling for WebGroup */
    private Scroller scroller;

    /**
     * When false, dispatchTouchEvent passes events straight through and no pull is tracked;
     * loadUrl clears it for URLs starting with the user name, and nothing in this class sets it
     * back to true.
     */
    private boolean refreshEnabled = true;

    private boolean touchDown;

    /**
     * Set on a MOVE that pulls or holds the header open, cleared on an UP that reaches
     * onTouchEvent, and read through isDragging.
     */
    private boolean dragging;

    /**
     * Copy of the last DOWN, made with obtain because the framework reuses the event objects it
     * dispatches.
     */
    private MotionEvent downEvent;

    /**
     * Y of the last touch point, the base for the next move delta; during a pull it advances only
     * when a scroll step is actually taken.
     */
    private int lastTouchY;

    /**
     * Message codes for handler; in the code here only MSG_LOADING_DONE is sent, from the release
     * branch of dispatchTouchEvent.
     */
    private static final int MSG_LOADING_DONE = 1123;

    private static final int MSG_SETTLE = 1133;

    private static final int MSG_SCROLL_BACK = 1143;

    /**
     * Per-instance handler that the delayed MSG_LOADING_DONE is sent to.
     */
    private Handler handler = new WebGroupHandler(this);

    /**
     * Every constructor runs initViews, so the header, the web view and the scroller exist as soon
     * as the group is built.
     */
    public WebGroup(Context context) {
        super(context);
        initViews(context);
    }

    public WebGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WebGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With refresh off, all gesture tracking below, including the header scroll, is skipped.
        if (!refreshEnabled) {
            return super.dispatchTouchEvent(ev);
        }

        // Masking strips the pointer index, so multi-touch pointer actions come out as their own
        // codes and match none of the cases.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = (int) ev.getY();
                downEvent = MotionEvent.obtain(ev);
                touchDown = true;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // deltaY is negative when the finger moves down, that is, when it pulls the header
                // into view.
                int deltaY = lastTouchY - (int) ev.getY();
                final int headViewTop = getScrollY();
                // The web content's own offset; 0 means the page is at its top.
                final int scrollTop = webView.getScrollY();

                // A pull is tracked while the header is already partly shown, or when the page is
                // at its top and the finger moves down; otherwise the web view scrolls normally.
                if (headViewTop < 0 || (scrollTop == 0 && deltaY < 0)) {
                    dragging = true;
                    // prevent from jitters when total move is too little
                    if (Math.abs(deltaY) > TOUCH_SLOP) {
                        // Moves of TOUCH_SLOP (6 px) or less accumulate, since lastTouchY is not
                        // moved until a step is taken. The step is half the finger distance, with
                        // +0.5 and an int cast that truncates toward zero: a 20 px pull down gives
                        // scrollBy(0, -9), a 7 px move up gives 4. The step passes through the
                        // clamped scrollTo, so pushing up stops at 0.
                        scrollBy(0, (int) (deltaY / 2.0F + 0.5F));
                        lastTouchY = (int) ev.getY();
                    }
                } else {
                    // Outside a pull the base follows the finger, so a later pull starts from a
                    // fresh delta.
                    lastTouchY = (int) ev.getY();
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                final int headViewTop = getScrollY();
                // Past the threshold the header is held fully open, and one refresh starts unless
                // one is already running.
                if (headViewTop < -refreshThreshold) { // over the fixed
                                                       // threshold
                    if (!refreshing) { // protect from repeated refresh
                        if (headerText != null) {
                            headerText.setText(R.string.tag_scroll_loading);
                        }
                        // Set before the message is sent; it keeps a second release from starting
                        // another refresh and switches onScrollChanged to the loading text.
                        refreshing = true;

                        // MSG_LOADING_DONE arrives REFRESH_DELAY ms later, as the settle animation
                        // below ends.
                        handler.sendEmptyMessageDelayed(MSG_LOADING_DONE, REFRESH_DELAY);
                    }
                    // Runs even during a refresh, so a repeated pull still settles at the header
                    // height; with a threshold of 60, a release at -90 animates by +30 over 500
                    // ms.
                    animateScrollTo(0, -refreshThreshold, REFRESH_DELAY);

                } else if (headViewTop < 0 && headViewTop >= -refreshThreshold) {
                    // A partial pull never refreshes; it slides back to 0 over DURATION_SLOW, 1000
                    // ms.
                    animateScrollTo(0, 0, DURATION_SLOW);
                }
                break;
            }
        }
        // Every event, pull or not, still reaches the children, so the web view sees the same
        // gesture.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        // dragging is cleared only here, on an UP that reaches this group's own onTouchEvent.
        if (action == MotionEvent.ACTION_UP) {
            dragging = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        webView.requestLayout();
        // The arrow and text track the pull only while no refresh runs; during one, the label
        // stays on loading. At scrollY 0 neither branch below runs and the text is left as it was.
        if (!refreshing) {
            showArrow();
            final int headViewTop = getScrollY();
            // At or past the threshold the refresh animation plays once while arrowPointingDown is
            // still true, and arrowReset is armed so that dropping back below the threshold plays
            // the pull-down animation once.
            if (headViewTop <= -refreshThreshold) {
                if (arrowImage != null && arrowPointingDown) {
                    arrowImage.startAnimation(getRefreshAnimation());
                    arrowPointingDown = false;
                }
                if (headerText != null) {
                    headerText.setText(R.string.tag_scroll_refresh);
                }
                arrowReset = true;

            } else if (headViewTop < 0 && headViewTop > -refreshThreshold) {
                // With a threshold of 60, pulling to -70 plays the refresh animation and arms
                // arrowReset; easing back to -40 then plays the pull-down animation and disarms
                // it, so each plays once per crossing.
                if (arrowImage != null && !arrowPointingDown && arrowReset) {
                    arrowImage.startAnimation(getPullDownAnimation());
                    arrowReset = false;
                }
                if (headerText != null) {
                    headerText.setText(R.string.tag_scroll_down);
                }
                arrowPointingDown = true;
            }

        } else {
            if (headerText != null) {
                headerText.setText(R.string.tag_scroll_loading);
            }
        }
    }

    /**
     * Override inside {@link Scroller} to offer scrolling animation.
     * 
     * @see android.view.View#computeScroll()
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // scroller is null after release, hence the check; each frame moves to the current
        // position and invalidates to get another computeScroll until the scroll ends.
        if (scroller != null && scroller.computeScrollOffset()) {
            if (scroller.isFinished()) {
                // Goes through the overridden scrollTo, so positive targets are clamped to 0.
                scrollTo(scroller.getFinalX(), scroller.getFinalY());
            } else {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
            invalidate();
        }
    }

    /**
     * Offer local scrolling animation.
     * 
     * @param x target x position to scroll to
     * @param y target y position to scroll to
     * @param duration the time which the scrolling will spend
     */
    public void animateScrollTo(int x, int y, int duration) {
        int beginX = getScrollX();
        int beginY = getScrollY();

        // The delta is measured from the current offset: animateScrollTo(0, 0, 1000) from -60
        // starts a +60 scroll.
        scroller.startScroll(beginX, beginY, x - beginX, y - beginY, duration);
        // invalidate starts the frame loop that computeScroll continues.
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps each positive coordinate to 0, so the group only moves down to reveal the header
        // and never up past its top: scrollTo(0, 15) lands at 0, scrollTo(0, -40) stays at -40.
        // View.scrollBy and computeScroll both pass through here.
        super.scrollTo(x > 0 ? 0 : x, y > 0 ? 0 : y);
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
    }

    public void animateScrollBy(int x, int y, int duration) {
        int beginX = getScrollX();
        int beginY = getScrollY();

        // Unlike animateScrollTo, x and y are offsets from the current position; the path is
        // clamped frame by frame as it passes through scrollTo.
        scroller.startScroll(beginX, beginY, x, y, duration);
        invalidate();
    }

    public InnerWebView getWebView() {
        return webView;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * After this the group cannot be reused: the web view is destroyed and webView and scroller
     * are null.
     */
    public void release() {
        if (webView != null) {
            removeView(webView);
            // Children are removed before destroy, and the inner scroller and reload listener are
            // nulled so the destroyed view holds no references to them.
            webView.removeAllViews();
            webView.destroy();
            webView.scroller = null;
            webView.reloadListener = null;
            webView = null;
        }

        if (headerText != null && headerText.getBackground() != null) {
            // Detaches the header background drawable's callback so the drawable no longer refers
            // back to its view.
            headerText.getBackground().setCallback(null);
        }

        if (headerView != null) {
            removeView(headerView);
            headerView = null;
        }
        pullDownAnimation = null;
        refreshAnimation = null;
        scroller = null;

        // Removes whatever children are left after the header and web view.
        removeAllViews();
    }

    /**
     * Initialization work including the header view and the inner web view.
     * 
     * @param context
     */
    private void initViews(Context context) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;

        // Group scroller shared by animateScrollTo, animateScrollBy and computeScroll; the web
        // view has its own.
        scroller = new Scroller(context);

        // refreshThreshold is static, so only the first WebGroup in the process measures it and
        // later ones reuse the value.
        if (refreshThreshold == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode: no bitmap is allocated, only outHeight is filled in.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.tag_scroll_orientation_down, options);
            // The arrow drawable's decoded height goes through dipToPxInt, and the result serves
            // both as the header offset and as the pull distance that triggers a refresh.
            refreshThreshold = AppHelper.dipToPxInt(options.outHeight);
        }

        headerView = View.inflate(getContext(), R.layout.layout_tag_scroll, null);
        arrowImage = (ImageView) headerView.findViewById(R.id.tag_scroll_image);
        arrowImage.setImageResource(R.drawable.tag_scroll_orientation_down);

        progressBar = (ProgressBar) headerView.findViewById(R.id.tag_progress_bar);
        // The progress bar starts hidden, leaving the arrow as the idle indicator.
        progressBar.setVisibility(View.GONE);

        headerText = (TextView) headerView.findViewById(R.id.tag_text);
        headerText.setText(R.string.tag_scroll_down);
        // Header placed at y = -refreshThreshold, just above the visible area; with a threshold of
        // 60 it is fully revealed when the group's scrollY reaches -60.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, -refreshThreshold);
        addView(headerView, 0, params);

        webView = new InnerWebView(context);
        webView.setOnLongClickListener(new WebGroupLongClickListener(this));
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0);
        // Web view at the group's origin, filling it; at scrollY 0 only the web view is visible.
        addView(webView, 1, params);
    }

    private void showArrow() {
        if (arrowImage != null && arrowImage.getVisibility() != View.VISIBLE) {
            arrowImage.setVisibility(View.VISIBLE);
        }
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showProgress() {
        if (arrowImage != null && arrowImage.getVisibility() != View.GONE) {
            // The arrow's animation is cleared before hiding, since fillAfter would otherwise keep
            // its end state when it is shown again.
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
        }
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private Animation getPullDownAnimation() {
        // Loaded once per group on first use and reused; fillAfter keeps the arrow in the
        // animation's final state after it ends.
        if (pullDownAnimation == null) {
            synchronized (InnerWebView.class) {
                if (pullDownAnimation == null) {
                    pullDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tag_down);
                    pullDownAnimation.setFillAfter(true);
                }
            }
        }

        return pullDownAnimation;
    }

    private Animation getRefreshAnimation() {
        // Same lazy load for the animation played when the pull reaches the threshold.
        if (refreshAnimation == null) {
            synchronized (InnerWebView.class) {
                if (refreshAnimation == null) {
                    refreshAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.tag_refresh);
                    refreshAnimation.setFillAfter(true);
                }
            }
        }

        return refreshAnimation;
    }

    public void setRefreshEnable(boolean enabled) {
        refreshEnabled = enabled;
    }

    /**
     * Inner web view class to do customizing related operation for
     * {@link SuperWebView}.
     */
    public class InnerWebView extends SuperWebView {

        /**
         * {@link Scroller} to fulfil animated scrolling of the web view itself.
         */
        private Scroller scroller;

        /**
         * Consulted first by reload; nulled by WebGroup.release.
         */
        private OnReloadListener reloadListener;

        /**
         * Consulted by loadUrl before a session id is added.
         */
        private OnPrepareLoadUrlListener loadUrlListener;

        public InnerWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initScroller(context);
        }

        public InnerWebView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initScroller(context);
        }

        public InnerWebView(Context context) {
            super(context);
            initScroller(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return super.dispatchTouchEvent(ev);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // When the page content scrolls more than TOUCH_SLOP px from its top while the group
            // is still animating, the group's animation stops where it is.
            if (WebGroup.this.scroller != null && !WebGroup.this.scroller.isFinished()) {
                if (t > TOUCH_SLOP) {
                    WebGroup.this.scroller.forceFinished(true);
                }
            }

            // ensure the WebView do not show up inside inner scroll and move up
            // too much
            if (WebGroup.this.getScrollY() != 0) {
                // The header is then snapped shut, so it does not stay open once the page content
                // has scrolled past 6 px.
                if (t > TOUCH_SLOP) {
                    WebGroup.this.scrollTo(0, 0);
                }
            }
        }

        @Override
        public void computeScroll() {
            super.computeScroll();
            // Drives this view's own scroller, separate from the group's, as started by
            // scrollTo(x, y, duration) and animateScrollBy.
            if (scroller.computeScrollOffset()) {
                if (scroller.isFinished()) {
                    scrollTo(scroller.getFinalX(), scroller.getFinalY());
                } else {
                    scrollTo(scroller.getCurrX(), scroller.getCurrY());
                }
                invalidate();
            }
        }

        @Override
        public void loadUrl(String url) {
            // A URL that starts with the current user name turns off pull-to-refresh for the whole
            // group and is loaded without a session id.
            final boolean isUvaUrl = !TextUtils.isEmpty(url) && url.startsWith(UserSession.getUserName());
            // uva url refresh is disable.
            if (isUvaUrl) {
                WebGroup.this.setRefreshEnable(false);
            }
            // is not javascript url
            if (!isJavascriptUrl(url)) {
                // is not uva url
                // listener onPrepareLoadUrl return true
                if (!isUvaUrl && (loadUrlListener == null || loadUrlListener.onPrepareLoadUrl(this, url))) {
                    // Reached only for a non-javascript URL that does not start with the user
                    // name, when there is no loadUrlListener or it returns true; a listener
                    // returning false keeps the URL as given, and it is still loaded below.
                    String sid = AppHelper.getCurrentSessionId();
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(sid)) {
                        // A session id is added only when both the URL and the id are non-empty,
                        // the URL does not already contain the id, and it is not about:blank, a
                        // bundled asset page or one of the listed path patterns.
                        if (!url.contains(sid) // url not contain sessionId
                                && !url.equals("about:blank") // is not about:blank
                                && !url.startsWith("file:///android_asset/")
                                && !url.contains("usercenter/WebPay")
                                && !url.contains("http://wostore.cn/UvaUri")
                                && !url.contains("wapportal_flowh5/grps/grps.action")) {
                            // add sessionId to url.
                            url = UrlCodec.appendSessionId(url);
                        }
                    }
                }
            }

            // Every path ends here, so a load is never skipped; at most the URL changes.
            super.loadUrl(url);
        }

        private boolean isJavascriptUrl(String url) {
            // Case-insensitive prefix test, so a URL starting with JavaScript: also counts.
            return !TextUtils.isEmpty(url) && url.toLowerCase().startsWith("javascript:");
        }

        @Override
        public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // The history URL always goes through appendSessionId, with none of the exclusions
            // loadUrl applies; the other arguments pass unchanged.
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, UrlCodec.appendSessionId(historyUrl));
        }

        @Override
        public void reload() {
            try {
                String url = getUrl();

                // The listener gets first say, and returning true skips the default step. Without
                // a listener, or when it returns false, the error and blank pages are left with
                // goBack instead of being reloaded.
                if (reloadListener == null || !reloadListener.shouldReload(this, url)) {
                    // default operation
                    if (ERROR_URL.equals(url) || BLANK_URL.equals(url)) {
                        goBack();
                    } else {
                        super.reload();
                    }
                }
            } catch (Exception e) {
                // Any exception from the listener or the WebView calls is logged and the reload is
                // dropped.
                Logger.e(e);
            }
        }

        @Override
        public void setVisibility(int visibility) {
            // Visibility set on the web view is copied to the group, so hiding the page also hides
            // the header.
            super.setVisibility(visibility);
            WebGroup.this.setVisibility(visibility);
        }

        /**
         * It will guarantee to extract the {@link WebGroup}'s attribute rather
         * than default.
         */
        @Override
        public int getVisibility() {
            // Reports the group's visibility, which setVisibility keeps in step; a change made
            // directly on the group shows here too.
            return WebGroup.this.getVisibility();
        }

        public void scrollTo(int x, int y, int duration) {
            int beginX = getScrollX();
            int beginY = getScrollY();

            // Absolute target: the deltas are measured from the current content offset, and
            // computeScroll then steps toward it.
            scroller.startScroll(beginX, beginY, x - beginX, y - beginY, duration);
            invalidate();
        }

        public void animateScrollBy(int x, int y, int duration) {
            int beginX = getScrollX();
            int beginY = getScrollY();

            // Relative variant: x and y are added to the current content offset.
            scroller.startScroll(beginX, beginY, x, y, duration);
            invalidate();
        }

        @Override
        public void scrollBy(int x, int y) {
            super.scrollBy(x, y);
        }

        @Override
        public void scrollTo(int x, int y) {
            super.scrollTo(x, y);
        }

        /**
         * Convenient method to set some initial state while page begins
         * loading.
         */
        public void initialize() {
            // While refreshing is true, onScrollChanged shows the loading text and a pull release
            // starts no new refresh.
            refreshing = true;
            loadCompleted = false;
        }

        public void resetDestroyed() {
            // Closes the header and ends the refreshing state without setting loadCompleted.
            if (WebGroup.this.getScrollY() < 0) {
                WebGroup.this.scrollTo(0, 0);
            }
            refreshing = false;
        }

        /**
         * Convenient method to restore some related state while finishing page
         * loading.
         */
        public void initExtra() {
            // Does what resetDestroyed does, and also records that the page finished loading.
            if (WebGroup.this.getScrollY() < 0) {
                WebGroup.this.scrollTo(0, 0);
            }
            // loaded
            loadCompleted = true;
            refreshing = false;
        }

        public void setOnReloadListener(OnReloadListener reloadListener) {
            this.reloadListener = reloadListener;
        }

        public void setOnLoadUrlListener(OnPrepareLoadUrlListener loadListener) {
            this.loadUrlListener = loadListener;
        }

        /**
         * Get the enclosing {@link WebGroup}.
         */
        public final WebGroup getOwner() {
            return WebGroup.this;
        }

        private void initScroller(Context context) {
            // Each web view gets its own plain Scroller; setFocusableInTouchMode lets the view
            // take focus when touched.
            scroller = new Scroller(context);
            setFocusableInTouchMode(true);
        }
    }

    /**
     * Listener consulted before the default reload operation. If the listener
     * handles the reload request, it returns true.
     */
    public interface OnReloadListener {
        /**
         * url is the page URL from getUrl at the time reload is called.
         */
        public boolean shouldReload(InnerWebView inner, String url);
    }

    public interface OnPrepareLoadUrlListener {
        /**
         * Returning false only skips adding the session id; the URL is still loaded. Not called
         * for javascript: URLs or for URLs starting with the user name.
         */
        public boolean onPrepareLoadUrl(InnerWebView inner, String url);
    }
}
