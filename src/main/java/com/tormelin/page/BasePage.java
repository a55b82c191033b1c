/*
 * Provides the base for a page: a part of an Activity's screen built around one content view, with
 * lifecycle, menu, key and result hooks that are empty or return false by default. Showing, hiding
 * and the visibility check all go through getContentView, and the waiting indicator goes through
 * the host activity.
 */
package com.tormelin.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormelin.BaseActivity;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

public class BasePage {
	protected Activity activity;
	/**
	 * Read once, when the page is constructed, so a later change to ReadSettings does not reach
	 * this page.
	 */
	protected boolean nightMode = ReadSettings.getInstance().isNightMode();

	private Animation.AnimationListener animationListener = new PageAnimationListener(this);

	protected void onCreate(Bundle savedInstanceState) {

	}

	public void onResume() {
	}

	public void onVisibilityChanged(boolean visibility) {

	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onStart() {
	}

	public boolean createMenu(Menu menu) {
		return false;
	}

	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		return false;
	}

	public void onBackPressed() {

	}

	public void onRestoreState(Bundle bundle) {

	}

	/**
	 * The default of null makes show2 and hideView do nothing, makes isShowing return false, and
	 * makes attachView skip the page.
	 */
	public View getContentView() {
		return null;
	}

	public void show2() {
		View v = getContentView();
		if (v == null)
			return;
		if (v.getVisibility() != View.VISIBLE) {
			v.setVisibility(View.VISIBLE);
		}
	}

	public final void hide() {
		hideView(false);
	}

	/**
	 * With ani set to true, the view stays visible while the push_right_out animation starts, and
	 * the shared PageAnimationListener handles its end. A view that is already GONE is left alone.
	 */
	public void hideView(boolean ani) {
		View v = getContentView();
		if (v == null)
			return;
		if (v.getVisibility() != View.GONE) {
			if (ani) {
				Animation a = AnimationUtils.loadAnimation(activity,
						R.anim.push_right_out);
				a.setAnimationListener(animationListener);
				v.startAnimation(a);
			} else {
				v.setVisibility(View.GONE);
			}
		}
	}

	public final boolean isShowing() {
		View v = getContentView();
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	/**
	 * Delegates only when the host is a BaseActivity; otherwise these calls do nothing and
	 * isWaiting2 returns false.
	 */
	public final void showWaiting2(boolean hasBg, int gravity) {
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).showWaiting(hasBg, gravity);
		}
	}

	public final void hideWaiting2() {
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).hideWaiting();
		}
	}

	public final boolean isWaiting2() {
		if (activity != null && activity instanceof BaseActivity) {
			return ((BaseActivity) activity).isWaiting();
		}
		return false;
	}
}
