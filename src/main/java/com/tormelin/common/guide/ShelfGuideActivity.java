/*
 * Shows a two-page full-screen guide pager on first launch, or when started in guide mode, and
 * otherwise forwards straight to the Changdu home screen. onCreate reads the isFirstInstall flag
 * from the PushInfo preferences into ApplicationInit.notifyEnabled and then clears it, so the
 * guide appears once per install. The page callbacks record the selected page and the drag state,
 * and onPageScrolled combines them to detect a drag past the last page. That over-drag and the
 * last page's button both lead to enterApp, which opens the home screen unless in guide mode and
 * then finishes.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import changdu.android.support.v4.view.PagerAdapter;
import changdu.android.support.v4.view.ViewPager;

import com.tormelin.ApplicationInit;
import com.tormelin.home.Changdu;
import com.fenlevel.pandreader.R;

/**
 *    书架引导Activity
 */
public class ShelfGuideActivity extends Activity implements
		ViewPager.OnPageChangeListener {
	private int scrollState;
	/**
	 * Shared page count used by the adapter, the last-page check in onPageScrolled and the
	 * offscreen limit in onResume.
	 */
	private int pageCount=2;
	private ViewPager pager;
	private int currentPage = 0;
    int screenHeight;
	/**
	 * Pixel offset of the previous over-drag event on the last page; 0 means no baseline has been
	 * recorded yet.
	 */
	private int lastOffset = 0;
	LayoutInflater inflater;

	public static final String KEY_COLOR = "color";
	public static final String EXTRA_TUTORIALS = "tutorials";
	public static final int TUTORIAL_NONE = -1000;
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_GUIDE = 1;
	public static final int DEFAULT_COLOR = -11589888;
	public static final int ALT_COLOR = -1781589;

	private int tutorialColor = DEFAULT_COLOR;

	/**
	 * Created during field initialisation with this activity, for the start button on the last
	 * page.
	 */
	private View.OnClickListener enterListener = new ShelfGuideClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The EXTRA_TUTORIALS int selects the mode and is DEFAULT_COLOR when absent; MODE_GUIDE
		// forces the guide even after the first install.
		tutorialColor=getIntent().getIntExtra(EXTRA_TUTORIALS, DEFAULT_COLOR);
		Log.e("ShelfGuideActivity", "onCreate");
		SharedPreferences sp = getSharedPreferences("PushInfo",
				Context.MODE_PRIVATE);
		// A missing key counts as a first install, so a fresh install sees the guide.
		ApplicationInit.notifyEnabled = sp.getBoolean("isFirstInstall", true);

		// 非第一次打开，跳转到书架
		if (!ApplicationInit.notifyEnabled && tutorialColor!=MODE_GUIDE) {
			// On a repeat launch outside guide mode, this opens the home screen flagged as coming
			// from the guide and closes this screen.
			Intent intentHome = new Intent(new Intent(this, Changdu.class));
			Bundle bundle = new Bundle();
			bundle.putBoolean(Changdu.EXTRA_FROM_GUIDE, true);
			intentHome.putExtras(bundle);
			startActivity(intentHome);
			finish();
		} else {// 第一次打开
			ApplicationInit.notifyEnabled = false;
			// Clearing the stored flag sends the next launch into the redirect branch above.
			sp.edit().putBoolean("isFirstInstall", false).commit();
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (savedInstanceState == null && !(ApplicationInit.notifyEnabled || tutorialColor==MODE_GUIDE)) {
			Bundle bd = new Bundle();
			bd.putBoolean("firstFromShelfGuideActivity", true);

		}

		setContentView(R.layout.layout_shelf_guide);

		pager = (ViewPager) findViewById(R.id.guid_view_flow);
		pager.setBackgroundColor(getResources().getColor(R.color.shelf_guide_bg));

		GuidePagerAdapter adapter = new GuidePagerAdapter(this);

		pager.setAdapter(adapter);
		pager.setOffscreenPageLimit(1);
		pager.setOnPageChangeListener(ShelfGuideActivity.this);
		inflater=LayoutInflater.from(this);
		screenHeight=getWindowManager().getDefaultDisplay().getHeight();
		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}
	@Override
	protected void onResume() {
		// Keeps up to pageCount pages on each side alive, so with two pages both stay instantiated
		// while swiping.
		pager.setOffscreenPageLimit(pageCount);
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the guide only in the default mode; with any other EXTRA_TUTORIALS value the
        // key goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK&&tutorialColor==DEFAULT_COLOR){
            finish();
            return true;
        }

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so that this exit animation replaces the default one.
		overridePendingTransition(R.anim.none, R.anim.out_to_left);

	}

	final void enterApp() {

		// In guide mode no home screen is started and the guide simply closes.
		if(this.tutorialColor!=ShelfGuideActivity.MODE_GUIDE){
            Intent i = new Intent(this, Changdu.class);
            startActivity(i);
		}
		finish();
	}

	// 页面滚动：在最后一页继续拖动时进入应用
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// 滚动状态1：拖动中
		if (currentPage == (pageCount - 1) && positionOffsetPixels >= 5
				&& scrollState == 1) {

			// The first qualifying event only records its offset, because lastOffset is 0 after
			// any non-matching event. Entering therefore needs two drag events on the last page
			// with a growing offset, e.g. 6 px and then 9 px.
			if (lastOffset <= 0) {

			} else if (positionOffsetPixels > lastOffset && !isFinishing()) {
				// Continued dragging beyond the last page (offset growing, state 1 = dragging)
				// enters the app, once: enterApp finishes this screen.
				enterApp();
			}
			lastOffset = positionOffsetPixels;
		} else {
			// Leaving the last page, ending the drag or an offset under 5 px resets the baseline,
			// so a new over-drag must start over.
			lastOffset = 0;
		}
	}

	// 页面选中
	@Override
	public void onPageSelected(int position) {
		// onPageScrolled reacts only while the last page, index pageCount - 1, is selected.
		currentPage = position;
	}

	// 滚动状态变化
	@Override
	public void onPageScrollStateChanged(int state) {
		// State 1 is ViewPager dragging; the settling and idle states never trigger entry.
		scrollState = state;
	}

	/**
	 * Builds each page as a full-size RelativeLayout holding a centred ImageView; only the last
	 * page also gets the start button wired to enterListener.
	 */
	public class GuidePagerAdapter extends PagerAdapter {

		private Context context;

		public GuidePagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getItemPosition(Object object) {
			// 始终重新创建页面
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public void destroyItem(android.view.ViewGroup container, int position,
				Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 创建ImageView
			ImageView iv = new ImageView(context);
			RelativeLayout layout = new RelativeLayout(context);
			layout.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			layout.addView(iv);

			// addView gave the image RelativeLayout.LayoutParams from its parent, which makes this
			// cast and the centring rule valid.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			int height=ShelfGuideActivity.this.getWindowManager().getDefaultDisplay().getHeight();
			// 添加按钮
			if ((position + 1) == getCount()) {
				// The fixed id lets the button's ALIGN_BOTTOM rule anchor to the image.
				iv.setId(10001);
				Button btn = new Button(context);
				layout.addView(btn);
				// 设置button的位置
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn
						.getLayoutParams();
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,10001);
				// Display heights over 800 px use the normal bottom margin, and smaller screens
				// use the ldpi dimension.
				if(height>800){
					layoutParams.bottomMargin=(int)context.getResources().getDimension(R.dimen.upgrade_start_bottom);
				}else{
					layoutParams.bottomMargin=(int)context.getResources().getDimension(R.dimen.upgrade_start_bottom_ldpi);
				}
				btn.setLayoutParams(layoutParams);
				//设置button的样式
				btn.setBackgroundResource(R.drawable.upgrade_start_selector);
				btn.setText(R.string.upgrade_start);
				btn.setOnClickListener(enterListener);
			}

			container.addView(layout);
			return layout;
		}

	}
}
