/*
 * Wraps a scrollable child in a frame that can be dragged down past the child's top to reveal a
 * header, or up past its bottom to reveal a footer, and also holds a full-size error view.
 * Negative margins place the header and footer just outside the frame, so revealing them means
 * scrolling the frame itself. onInterceptTouchEvent records the down position and the scrollable
 * child under the finger, and claims a vertical drag once it passes the touch slop while that
 * child is at the matching edge. onTouchEvent then moves the frame through moveHeader or
 * moveFooter and, on release, either starts a refresh or snaps back. A drag toward one side is
 * refused while the other side is loading, and scroll changes are reported through the matching
 * listener's onMove.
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

public class BookShelfBaseLayout extends FrameLayout {

	/**
	 * Drag and refresh states. headerState and footerState use all of them except STATE_PULLING
	 * and STATE_PULL_LIMIT, which dragMode reuses to mark a footer drag and a header drag
	 * respectively.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_PULL_LIMIT = 2;
	private static final int STATE_RETURNING = 3;
	private static final int STATE_READY = 4;
	private static final int STATE_LOADING = 5;

	/**
	 * Which pulls are allowed: BOTH enables header and footer, HEADER and FOOTER enable only their
	 * own side, and NONE enables neither. The mode starts as NONE, so setMode must be called
	 * before any pull works.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_BOTH = 1;
	public static final int MODE_FOOTER = 2;
	public static final int MODE_HEADER = 3;

	private boolean refreshEnabled = true;
	private int mode;
	/**
	 * Minimum finger travel in pixels, from the platform's scaled setting, before
	 * onInterceptTouchEvent will claim a drag.
	 */
	private int touchSlop;
	private int dragMode;
	/**
	 * Reused by findTouchedChild for every hit test, so no rectangle is allocated per touch.
	 */
	private Rect hitRect;
	/**
	 * The scrollable child found under the finger at ACTION_DOWN; its edge checks decide whether a
	 * drag pulls the header or the footer. When no such child was hit it is null, and both edge
	 * checks then fail.
	 */
	private View touchTarget;
	/**
	 * Baseline for measuring drag distance. It is replaced whenever a pull is refused or a side is
	 * reset, so the next offset starts from the current finger position.
	 */
	private MotionEvent downEvent;
	private MotionEvent lastEvent;
	/**
	 * The frame's own scroll when the baseline was taken. Subtracting it lets a drag that starts
	 * with the header or footer already showing continue from where that side sits.
	 */
	private int downScrollY;
	/**
	 * When this is true, or refreshEnabled is false, onInterceptTouchEvent skips the pull logic
	 * entirely.
	 */
	private boolean intercept = false;

	// header
	private int headerState;
	private Animation headerUpAnimation;
	private Animation headerDownAnimation;
	private String headerPullText;
	private String headerReleaseText;
	private String headerLoadingText;
	/**
	 * Measured height of the header view; it stays 0 until addHeaderView runs. It sets the
	 * header's negative top margin, the loading scroll position and the release thresholds.
	 */
	private int headerHeight;
	private OnRefreshListener headerListener;

	// footer
	private int footerState;
	private LinearLayout footerView;
	private ImageView footerImage;
	private ProgressBar footerProgress;
	private TextView footerText;
	/**
	 * Arrow rotations for the footer. The down animation turns the arrow from 0 to -180 degrees
	 * when the release threshold is crossed, and the up animation turns it back. Fill-after holds
	 * the arrow in its final pose between drags.
	 */
	private Animation arrowUpAnimation;
	private Animation arrowDownAnimation;
	/**
	 * Measured once in addFooterView from the inflated footer layout; it mirrors headerHeight for
	 * the bottom side.
	 */
	private int footerHeight;

	private String footerPullText;
	private String footerReleaseText;
	private String footerLoadingText;

	private OnRefreshListener footerListener;

	// error
	private ScrollView errorView;
	private ImageView errorImage;
	private TextView errorText;
	private String networkErrorText;

	public BookShelfBaseLayout(Context context) {
		this(context, null);
	}

	public BookShelfBaseLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BookShelfBaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Each view must be inflated before it can be measured and added, so the init calls come
	 * before addFooterView and addErrorView.
	 */
	private void init(Context context) {
		mode = MODE_NONE;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dragMode = STATE_NORMAL;
		hitRect = new Rect();
		initHeader(context);
		initFooter(context);
		initError(context);
		addFooterView();
		addErrorView();
	}

	private void initHeader(Context context) {
		// the header view is supplied from outside through addHeaderView
	}

	private void initFooter(Context context) {
		footerState = STATE_NORMAL;
		arrowUpAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		arrowUpAnimation.setInterpolator(new LinearInterpolator());
		arrowUpAnimation.setDuration(300);
		arrowUpAnimation.setFillAfter(true);

		arrowDownAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		arrowDownAnimation.setInterpolator(new LinearInterpolator());
		arrowDownAnimation.setDuration(300);
		arrowDownAnimation.setFillAfter(true);

		footerPullText = context.getString(R.string.tag_scroll_up);
		footerReleaseText = context.getString(R.string.tag_scroll_up_refresh);
		footerLoadingText = context.getString(R.string.tag_scroll_up_loading);

		footerView = (LinearLayout) View.inflate(context, R.layout.mfooterview, null);
		footerImage = (ImageView) footerView.findViewById(R.id.mFooterImageView);
		footerImage.setVisibility(View.VISIBLE);

		footerProgress = (ProgressBar) footerView.findViewById(R.id.mFooterProgressBar);
		footerProgress.setVisibility(View.GONE);

		footerText = (TextView) footerView.findViewById(R.id.mFooterTextView);
		footerText.setText(footerPullText);
	}

	private void initError(Context context) {
		networkErrorText = context.getString(R.string.network_error);

		errorView = (ScrollView) View.inflate(context, R.layout.merrorview, null);
		errorView.setVisibility(View.VISIBLE);
		errorImage = (ImageView) errorView.findViewById(R.id.imgv);
		errorImage.setImageResource(R.drawable.meta_none);
		errorText = (TextView) errorView.findViewById(R.id.none);
	}

	/**
	 * Measures a view that has not been laid out yet, so its height can be read before it is
	 * added. Without layout params it is treated as fill-parent width and wrap-content height.
	 * Width is derived against an unspecified parent spec of size 0, so only an exact pixel width
	 * is enforced. A positive height is measured exactly; any other value is unspecified, which
	 * lets the view report its natural height.
	 */
	private void measureChild(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);

		int lpHeight = p.height;
		int childHeightSpec;

		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Places the header just above the visible area, with its measured height and a top margin of
	 * minus that height, so scrolling the frame to -headerHeight reveals it completely. Until this
	 * runs headerHeight is 0, so releasing any header drag meets the half-height threshold in
	 * onTouchEvent.
	 */
	public void addHeaderView(View child) {
		measureChild(child);
		headerHeight = child.getMeasuredHeight();
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headerHeight);
		p.gravity = Gravity.TOP;
		p.topMargin = -headerHeight;
		addView(child, p);
	}

	/**
	 * Mirrors the header placement at the bottom: a bottom margin of -footerHeight hides the
	 * footer until the frame scrolls to +footerHeight.
	 */
	private void addFooterView() {
		measureChild(footerView);
		footerHeight = footerView.getMeasuredHeight();
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, footerHeight);
		p.gravity = Gravity.BOTTOM;
		p.bottomMargin = -footerHeight;
		addView(footerView, p);
	}

	private void addErrorView() {
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(errorView, p);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		onInflated();
	}

	private void onInflated() {
	}

	/**
	 * Finds the scrollable child under the finger, checking the last-added child first because it
	 * draws on top. The scroll offset is added to the touch point because hit rects use unscrolled
	 * parent coordinates. Invisible children still count while they are animating. A hit child
	 * that is not an AdapterView, ScrollView or WebView is skipped and lower children are tried;
	 * null means nothing matched.
	 */
	private View findTouchedChild(ViewGroup group, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		x += group.getScrollX();
		y += group.getScrollY();
		Rect hit = hitRect;
		View topChild = null;
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (child == null) {
				continue;
			}
			if (child.getVisibility() == View.VISIBLE || child.getAnimation() != null) {
				child.getHitRect(hit);
				if (hit.contains((int) x, (int) y)) {
					if (child instanceof AdapterView || child instanceof ScrollView || child instanceof WebView) {
						topChild = child;
						break;
					}
				}
			}
		}
		return topChild;
	}

	/**
	 * Returns true only when the child cannot scroll further up. For an adapter view, position 0
	 * must be showing and its first child's top must not be above the list top; an empty adapter
	 * view counts as at the top. For a ScrollView or WebView, scrollY must be 0 or less. Null or
	 * any other view type returns false, which blocks header pulls.
	 */
	private boolean isAtTop(View firstChild) {
		if (firstChild != null) {
			if (firstChild instanceof AdapterView) {
				AdapterView<?> absListView = (AdapterView<?>) firstChild;
				int firstPos = absListView.getFirstVisiblePosition();
				if (firstPos == 0) {
					View firstVisibleChild = absListView.getChildAt(firstPos);
					if (firstVisibleChild != null) {
						if (firstVisibleChild.getTop() < 0) {
							return false;
						}
					}
					return true;
				}
			} else if (firstChild instanceof ScrollView) {
				return ((ScrollView) firstChild).getScrollY() <= 0;
			} else if (firstChild instanceof WebView) {
				return ((WebView) firstChild).getScrollY() <= 0;
			}
		}

		return false;
	}

	/**
	 * For an adapter view, the last item must be visible and the last child's bottom must not pass
	 * this frame's height; in an 800-pixel frame, a last child ending at 820 is not yet at the
	 * bottom. For a ScrollView, its content's measured height must fit within the frame height
	 * plus scroll. For a WebView, scaled content height must fit within its own height plus
	 * scroll. Null and other types return false.
	 */
	private boolean isAtBottom(View lastChild) {
		if (lastChild != null) {
			if (lastChild instanceof AdapterView) {
				AdapterView<?> absListView = (AdapterView<?>) lastChild;
				int lastPos = absListView.getLastVisiblePosition();
				if (lastPos == absListView.getCount() - 1) {
					View lastVisibleChild = absListView.getChildAt(absListView.getChildCount() - 1);
					if (lastVisibleChild != null) {
						if (lastVisibleChild.getBottom() > getHeight()) {
							return false;
						}
					}
					return true;
				}
			} else if (lastChild instanceof ScrollView) {
				ScrollView sv = (ScrollView) lastChild;
				View firstVisibleChild = sv.getChildAt(0);
				if (firstVisibleChild != null) {
					if (firstVisibleChild.getMeasuredHeight() > getHeight() + sv.getScrollY()) {
						return false;
					}
				}
				return true;
			} else if (lastChild instanceof WebView) {
				WebView wv = (WebView) lastChild;
				if (wv.getContentHeight() * wv.getScale() <= wv.getHeight() + wv.getScrollY()) {
					return true;
				}
				return false;
			}
		}

		return false;
	}

	/**
	 * A header pull needs a mode that includes the header and is refused while the footer is
	 * loading; canPullFooter mirrors this rule.
	 */
	private boolean canPullHeader() {
		return (mode == MODE_BOTH || mode == MODE_HEADER) && footerState != STATE_LOADING;
	}

	private boolean canPullFooter() {
		return (mode == MODE_BOTH || mode == MODE_FOOTER) && headerState != STATE_LOADING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing a header drag. When the header is not loading, a scroll of at least
				// half the header height starts a refresh. With a 120-pixel header and the
				// one-third scaling in moveHeader, that takes about 180 pixels of finger travel.
				// Otherwise the frame snaps back.
				if (dragMode == STATE_PULL_LIMIT) {
					if (headerState != STATE_LOADING) {
						if (Math.abs(getScrollY()) >= headerHeight / 2) {
							triggerHeaderRefresh();
						} else {
							scrollTo(0, 0);
							if (headerListener != null) {
								headerListener.onMove(0);
							}
						}
					} else {
						// The header is already loading. A pull of at least its full height
						// settles back at exactly -headerHeight; a shorter one hides the header,
						// and collapseHeader clears the loading state.
						if (Math.abs(getScrollY()) >= headerHeight) {
							scrollTo(0, -headerHeight);
							if (headerListener != null) {
								headerListener.onMove(-headerHeight);
							}
						} else {
							scrollTo(0, 0);
							collapseHeader();
						}
					}
				} else if (dragMode == STATE_PULLING) {
					// Releasing a footer drag. Unlike the header, the threshold is the full
					// footerHeight, so a 90-pixel footer with one-third scaling needs about 270
					// pixels of travel.
					if (footerState != STATE_LOADING) {
						if (Math.abs(getScrollY()) >= footerHeight) {
							triggerFooterRefresh();
						} else {
							scrollTo(0, 0);
							if (footerListener != null) {
								footerListener.onMove(0);
							}
						}
					} else {
						// The footer is already loading. A long pull settles at +footerHeight; a
						// shorter one leaves the scroll where the drag stopped.
						if (Math.abs(getScrollY()) >= footerHeight) {
							scrollTo(0, footerHeight);
							if (footerListener != null) {
								footerListener.onMove(footerHeight);
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				lastEvent = MotionEvent.obtain(event);
				// Offset from the baseline, minus the scroll at that time. With a loading header
				// at scrollY -120, moving the finger 30 pixels down gives 30 - (-120) = 150, so
				// the drag continues from the visible header. A positive value means pulling down;
				// a negative value means pulling up.
				int moveOffsetV = (int) event.getY() - (int) downEvent.getY();
				moveOffsetV -= downScrollY;
				if (moveOffsetV > 0) {
					// The pull is not allowed here. Any displacement is undone and the drag is
					// rebased on this event, so a later pull starts from the current finger
					// position.
					if (!canPullHeader() || !isAtTop(touchTarget)) {
						scrollTo(0, 0);
						if (headerListener != null) {
							headerListener.onMove(0);
						}
						downEvent = MotionEvent.obtain(event);
						downScrollY = getScrollY();
					} else {
						// Consuming the event keeps it from FrameLayout's default handling while
						// the frame is being dragged.
						moveHeader(moveOffsetV);
						return true;
					}
				} else if (moveOffsetV < 0) {
					if (!canPullFooter() || !isAtBottom(touchTarget)) {
						scrollTo(0, 0);
						if (footerListener != null) {
							footerListener.onMove(0);
						}
						downEvent = MotionEvent.obtain(event);
						downScrollY = getScrollY();
					} else {
						moveFooter(moveOffsetV);
						return true;
					}
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!refreshEnabled || intercept) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each gesture starts a fresh baseline: the down position, the frame's scroll, and
				// the scrollable child under the finger.
				downEvent = null;
				lastEvent = null;
				downScrollY = 0;
				touchTarget = null;
				downEvent = MotionEvent.obtain(event);
				lastEvent = MotionEvent.obtain(event);
				downScrollY = getScrollY();
				touchTarget = findTouchedChild(this, MotionEvent.obtain(event));
				break;
			case MotionEvent.ACTION_MOVE:
				if (downEvent != null) {
					int y = (int) event.getY();
					int offsetY = y - (int) downEvent.getY() - downScrollY;
					// The slop check uses raw finger travel, not the scroll-adjusted offset, so
					// small jitters never start a pull.
					if (Math.abs(y - (int) downEvent.getY()) < touchSlop) {
						return false;
					}
					// Returning true takes the rest of the gesture from the child and routes it to
					// onTouchEvent. This happens only when the child is at the edge the drag pulls
					// toward: down at its top, or up at its bottom.
					if ((offsetY > 0 && isAtTop(touchTarget)) || (offsetY < 0 && isAtBottom(touchTarget))) {
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				int moveOffsetV = (int) event.getY() - (int) downEvent.getY();
				if (moveOffsetV < 0 && isAtTop(touchTarget)) {
					scrollTo(0, 0);
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Marks the gesture as a header drag and maps the finger offset to the header's displacement.
	 * When not loading, the header moves one third of the drag. When loading, drags up to
	 * headerHeight pass unchanged; beyond that the excess is scaled so a full-frame drag reaches a
	 * third of the frame. For example, header 100, frame 900 and drag 500 give 100 + 400 * 200 /
	 * 800 = 200.
	 */
	private void moveHeader(int offset) {
		dragMode = STATE_PULL_LIMIT;
		if (headerState != STATE_LOADING) {
			offset /= 3;
		} else {
			if (Math.abs(offset) > headerHeight) {
				offset = headerHeight + ((offset - headerHeight) * (getHeight() / 3 - headerHeight) / (getHeight() - headerHeight));
			}
		}
		scrollTo(0, -offset);
		if (headerListener != null) {
			headerListener.onMove(-offset);
		}
		// The state becomes READY at headerHeight or more. It becomes RETURNING only if the offset
		// drops back below that after being READY.
		if (headerState != STATE_LOADING) {
			if (Math.abs(offset) >= headerHeight) {
				if (headerState != STATE_READY) {
					headerState = STATE_READY;
				}
			} else if (Math.abs(offset) < headerHeight && headerState == STATE_READY) {
				headerState = STATE_RETURNING;
			}
		}
	}

	/**
	 * Footer version of moveHeader, working with negative offsets. When idle the footer moves one
	 * third of the drag. When loading, the excess beyond footerHeight is scaled the same way and
	 * the sign is restored, so footer 100, frame 900 and drag -500 become -200. Scrolling to
	 * -offset moves the content up to reveal the footer.
	 */
	private void moveFooter(int offset) {
		dragMode = STATE_PULLING;
		if (footerState != STATE_LOADING) {
			offset /= 3;
		} else {
			if (Math.abs(offset) > footerHeight) {
				offset = -(footerHeight + ((Math.abs(offset) - footerHeight) * (getHeight() / 3 - footerHeight) / (getHeight() - footerHeight)));
			}
		}
		scrollTo(0, -offset);
		if (footerListener != null) {
			footerListener.onMove(-offset);
		}
		if (footerState != STATE_LOADING) {
			// The arrow and text change only when the state changes, so the rotation is not
			// restarted on every move event.
			if (Math.abs(offset) >= footerHeight) {
				if (footerState != STATE_READY) {
					footerImage.clearAnimation();
					footerImage.startAnimation(arrowDownAnimation);
					footerText.setText(footerReleaseText);
					footerState = STATE_READY;
				}
			} else if (Math.abs(offset) < footerHeight && footerState == STATE_READY) {
				footerImage.clearAnimation();
				footerImage.startAnimation(arrowUpAnimation);
				footerText.setText(footerPullText);
				footerState = STATE_RETURNING;
			}
		}
	}

	/**
	 * trigger header view refresh operation
	 */
	private void triggerHeaderRefresh() {
		// The state is set to LOADING before the scroll and callbacks, so listeners and
		// canPullFooter already see a loading header. Scrolling to -headerHeight shows the header
		// in full.
		headerState = STATE_LOADING;
		scrollTo(0, -headerHeight);
		if (headerListener != null) {
			headerListener.onMove(-headerHeight);
		}
		if (headerListener != null) {
			headerListener.onRefresh();
		}
	}

	/**
	 * trigger footer view refresh operation
	 */
	private void triggerFooterRefresh() {
		// Shows the footer in full and swaps the arrow for the progress bar. clearAnimation drops
		// the rotated pose held by fill-after before the arrow is hidden.
		footerState = STATE_LOADING;
		scrollTo(0, footerHeight);
		if (footerListener != null) {
			footerListener.onMove(footerHeight);
		}
		footerImage.clearAnimation();
		footerImage.setVisibility(View.GONE);
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(footerLoadingText);
		if (footerListener != null) {
			footerListener.onRefresh();
		}
	}

	/**
	 * trigger header view refresh operation manually
	 */
	public void startHeaderRefresh() {
		triggerHeaderRefresh();
	}

	/**
	 * trigger footer view refresh operation manually
	 */
	public void startFooterRefresh() {
		triggerFooterRefresh();
	}

	private void resetHeader() {
		headerState = STATE_NORMAL;
		scrollTo(0, 0);
		if (headerListener != null) {
			headerListener.onMove(0);
		}
		// Rebases the drag baseline on the latest recorded event, so if the finger is still
		// moving, the next offset is measured from the collapsed position instead of jumping.
		// downEvent is always set before lastEvent, so it is present here.
		if (lastEvent != null) {
			downEvent.setLocation(lastEvent.getX(), lastEvent.getY());
			downScrollY = getScrollY();
		}
	}

	private void resetFooter() {
		footerState = STATE_NORMAL;
		scrollTo(0, 0);
		if (footerListener != null) {
			footerListener.onMove(0);
		}
		// Restores the idle footer look that triggerFooterRefresh replaced.
		footerProgress.setVisibility(View.GONE);
		footerImage.setVisibility(View.VISIBLE);
		footerText.setText(footerPullText);
		if (lastEvent != null) {
			downEvent.setLocation(lastEvent.getX(), lastEvent.getY());
			downScrollY = getScrollY();
		}
	}

	/**
	 * rest the state of header view manually.
	 */
	public void collapseHeader() {
		resetHeader();
	}

	/**
	 * rest the state of footer view manually.
	 */
	public void collapseFooter() {
		resetFooter();
	}

	/**
	 * check the state that header view is refreshing.
	 * 
	 * @return boolean
	 */
	public boolean isHeaderRefreshing() {
		return headerState == STATE_LOADING;
	}

	/**
	 * check the state that footer view is refreshing.
	 * 
	 * @return boolean
	 */
	public boolean isFooterRefreshing() {
		return footerState == STATE_LOADING;
	}

	public void showErrorView() {
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE keeps the error view's layout space, and findTouchedChild skips it unless it is
	 * animating.
	 */
	public void hideErrorView() {
		if (errorView != null) {
			errorView.setVisibility(View.INVISIBLE);
		}
	}

	public boolean isErrorShown() {
		return errorView != null && errorView.getVisibility() == View.VISIBLE;
	}

	public void setErrorMessage(String text) {
		if (errorText != null) {
			errorText.setText(text);
		}
	}

	public void resetErrorMessage() {
		if (errorText != null) {
			errorText.setText(networkErrorText);
		}
	}

	public void setErrorImage(int id) {
		if (errorImage != null) {
			errorImage.setImageResource(id);
		}
	}

	protected final void removeErrorView() {
		if (errorView != null) {
			removeView(errorView);
		}
	}

	public void setHeaderTextViewColor(int color) {
	}

	public void setHeaderImageView(int resid) {
	}

	public int getHeaderHeight() {
		return headerHeight;
	}

	/* --- --- --- ---------open api----------- --- --- --- */

	public void setMode(int newMode) {
		mode = newMode;
	}

	public void setOnHeaderViewRefreshListener(OnRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterViewRefreshListener(OnRefreshListener listener) {
		footerListener = listener;
	}

	/**
	 * When this is false, onInterceptTouchEvent no longer claims drags, so no pull can start.
	 */
	public void setRefreshEnable(boolean enable) {
		refreshEnabled = enable;
	}

	/**
	 * 为true时不再拦截触摸事件进行下拉/上拉处理
	 */
	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

	// interface
	public interface OnRefreshListener {
		/**
		 * Receives the frame's new vertical scroll: negative while the header shows, positive
		 * while the footer shows, and 0 when reset. onRefresh follows once that side has entered
		 * its loading state.
		 */
		void onMove(int y);

		void onRefresh();
	}
}
