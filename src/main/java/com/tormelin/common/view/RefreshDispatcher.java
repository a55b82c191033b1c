/*
 * A frame layout that stacks an error page, a loading indicator and one optional content view, and
 * switches between them only by visibility. The error page and loading layout are built in the
 * constructor. A content view added later is placed beneath both, so from top to bottom the order
 * is loading, error, content. Each show and hide method touches only its own layer, so hiding the
 * other layers is left to the caller.
 */
package com.tormelin.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

/**
 * 加载界面进度显示部件
 * 
 */
public class RefreshDispatcher extends FrameLayout implements RefreshView {
	OnDispatcherListener dispatcherListener;

	private LinearLayout loadingLayout;
	private ImageView loadingIcon;
	private View errorView;

	private View contentView;

	public RefreshDispatcher(Context context) {
		this(context, null);
	}

	public RefreshDispatcher(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshDispatcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDefaults();
		
		initViews();
		
	}

	private void initDefaults() {
	}
	
	private void initViews() {
		initErrorView();
		
		initLoadingView();
	}
	
	private void initErrorView() {
		errorView = View.inflate(this.getContext(), R.layout.layout_error, null);
		// Being clickable, the error page consumes touches while it is visible instead of letting
		// them reach the content below it.
		errorView.setClickable(true);
		errorView.setVisibility(INVISIBLE);
		
		View button = errorView.findViewById(R.id.reloadbtn);
		// retryClickListener is already assigned here, even though it is declared further down,
		// because field initializers run before the rest of the constructor body.
		button.setOnClickListener(retryClickListener);
		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(errorView, lp);
	}
	
	private void initLoadingView() {
		int screenHeight = getResources().getDisplayMetrics().heightPixels; //屏幕高度
		// The context is cast to Activity, so building this view with any other kind of context
		// throws ClassCastException.
		int statusHeight = StatusBarHelper.getHeight((Activity)getContext());
		int logoHeight = BitmapUtils.getResourceSize(R.drawable.load_bg).height;
		int pbHeight = (int)getResources().getDimension(R.dimen.loading_wh);

		// Space left after the status bar, a 94dp allowance, the logo and the progress bar. For
		// example, a 1920px screen, 60px status bar, 94dp as 282px, 300px logo and 120px bar leave
		// 1158px.
		int remainHeight = screenHeight - statusHeight - AppHelper.dipToPxInt(94) - logoHeight - pbHeight;
		
		loadingLayout = new LinearLayout(this.getContext());
		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		loadingLayout.setBackgroundResource(R.color.transparent);
				
		LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llp.gravity = Gravity.CENTER;
		// The loading layout has no visibility set, so it starts visible and isLoading returns
		// true straight after construction.
		this.addView(loadingLayout, llp);
				
		//顶部图标
		loadingIcon = new ImageView(this.getContext());		
		loadingIcon.setImageResource(R.drawable.load_bg);

		// INVISIBLE rather than GONE keeps the icon's space, so the progress bar stays in the same
		// place whether or not the icon is shown.
		loadingIcon.setVisibility(INVISIBLE);

		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lllp.gravity = Gravity.CENTER;
		// The margin is a third of the spare height less 10dp. With 1158px spare and 10dp as 30px
		// it is 356px, and it goes negative when the spare height is small.
		lllp.topMargin = remainHeight / 3 - AppHelper.dipToPxInt(10);
		loadingLayout.addView(loadingIcon, lllp);
		
	
		//底部进度条
		ProgressBar bar = new ProgressBar(getContext());
		bar.setBackgroundResource(R.drawable.ipay_tag_loading_bg);
		bar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.tag_scroll_loading));

		lllp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lllp.width = pbHeight;
		lllp.height = pbHeight;
		lllp.gravity = Gravity.CENTER;
		loadingLayout.addView(bar, lllp);

	}
	
	public void setOnDispatcherListener(OnDispatcherListener listener) {
		this.dispatcherListener = listener;
	}
	
	private View.OnClickListener retryClickListener = new RefreshClickListener(this);
	
	@Override
	public boolean isLoading() {
		return loadingLayout.getVisibility() == VISIBLE;
	}

	@Override
	public void showLoading(boolean showBg) {
		loadingIcon.setVisibility(showBg ? VISIBLE : INVISIBLE);
		loadingLayout.setVisibility(VISIBLE);
	}

	@Override
	public void hideLoading() {
		loadingIcon.setVisibility(INVISIBLE);
		loadingLayout.setVisibility(INVISIBLE);
	}

	@Override
	public boolean isError() {
		return errorView.getVisibility() == VISIBLE;
	}

	@Override
	public void showError() {
		errorView.setVisibility(VISIBLE);
	}

	@Override
	public void hideError() {
		errorView.setVisibility(INVISIBLE);
	}
	
	@Override
	public void setContentView(View view) {
		// Only the first non-null view is accepted and later calls are ignored; the view starts
		// hidden until showContent is called.
		if (contentView != null || view == null) return;		
		this.contentView = view;
		
		contentView.setVisibility(INVISIBLE);		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(contentView, lp);
		
	    this.bringChildToFront(errorView);
	    this.bringChildToFront(loadingLayout);
	    
	}

	@Override
	public boolean isContentShown() {
		return contentView != null && contentView.getVisibility() == VISIBLE;
	}

	@Override
	public void showContent() {
		if (contentView != null) {
			contentView.setVisibility(VISIBLE);
		}
	}
	
	@Override
	public void hideContent() {
		if (contentView != null) {
			contentView.setVisibility(INVISIBLE);
		}
	}
	
	public interface OnDispatcherListener {
		void onRetry();
	}

}
