/*
 * Second stage of a two-step text animation. When the first animation ends, it switches the view
 * to the night background, makes the view visible and starts the follow-up animation.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.TextView;

import com.fenlevel.pandreader.R;

class TextAnimationListener implements AnimationListener {

	final DayNightToggleListener owner;
	private final TextView view;
	private final Animation animation;
	
	TextAnimationListener(DayNightToggleListener owner, TextView view, Animation animation) {
		this.owner = owner;
		this.view = view;
		this.animation = animation;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setBackgroundResource(R.drawable.text_bg_night);
		// This starts the animation given to the constructor, not the one that has just ended.
		view.startAnimation(this.animation);
		view.setVisibility(View.VISIBLE);
	}
	
}
