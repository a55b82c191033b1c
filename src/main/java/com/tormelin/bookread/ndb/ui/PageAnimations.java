/*
 * Stateless factory for view animations: a zoom that moves and scales between two source
 * rectangles, plus horizontal and vertical slides whose duration grows with distance. Each
 * returned set keeps its final transform when it ends.
 */
package com.tormelin.bookread.ndb.ui;

import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.tormelin.bookread.ndb.ComicConfig;

public class PageAnimations {

	public static final int DURATION_SHORT = 300;
	public static final int DURATION_LONG = 700;

	public static AnimationSet createZoomAnimation(Rect fromSrcRect, Rect toSrcRect, boolean isZoomIn) {
		AnimationSet result = new AnimationSet(true);

		Animation translate = null;	// 平移
		Animation scale = null;	// 比例

		final float w1 = fromSrcRect.width();
		final float h1 = fromSrcRect.height();
		final float w2 = toSrcRect.width();
		final float h2 = toSrcRect.height();

		// Ratios of the starting size to the target size. For example, from 400x300 to 200x150
		// gives 2.0 on both axes.
		final float eax = 1.0f * w1 / w2;
		final float eay = 1.0f * h1 / h2;

		// slide
		int toX = toSrcRect.left;
		int toY = toSrcRect.top;

		float fromXScale = 1.0f;
		float fromYScale = 1.0f;
		float toXScale = 1.0f;
		float toYScale = 1.0f;

		// Zooming in scales from 1 down to 1/ratio and divides the target offset by the ratio, so
		// with ratio 2 a left of 100 becomes 50 and the scale ends at 0.5. Zooming out instead
		// starts at the ratio and ends at 1.
		if (isZoomIn) {
			toY = (int)(toY / eay);
			toYScale = 1.0f / eay;
			toXScale = 1.0f / eax;
			toX = (int)(toX / eax);
		} else {
			fromXScale = eax;
			fromYScale = eay;
		}

		translate = new TranslateAnimation(Animation.ABSOLUTE, fromSrcRect.left, Animation.ABSOLUTE, toX, Animation.ABSOLUTE, fromSrcRect.top,
				Animation.ABSOLUTE, toY);
		translate.setDuration(DURATION_SHORT);

		// Pivots at the view's top-left corner, so scaling keeps that corner fixed and only the
		// translation moves the position.
		scale = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		scale.setDuration(DURATION_SHORT);

		result.addAnimation(translate);
		result.addAnimation(scale);
		result.setFillAfter(true);

		return result;
	}

	/**
	 * 创建显示一个水平翻页效果动画。
	 */
	public static Animation createSlideInAnimation(int fromX, int toX) {
		// false lets each child keep its own interpolator instead of sharing the set's.
		AnimationSet result = new AnimationSet(false);

		Animation translate = null;

		// With speedFactor 480, a 480-pixel slide lasts 300 ms and a 240-pixel slide 150 ms.
		// Integer division rounds the duration down.
		translate = new TranslateAnimation(Animation.ABSOLUTE, fromX, Animation.ABSOLUTE, toX, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
		// Adjust duration to represent constant speed
		translate.setDuration(DURATION_SHORT * Math.abs(toX - fromX) / ComicConfig.speedFactor);

		result.addAnimation(translate);
		result.setFillAfter(true);

		return result;
	}
	/**
	 * 创建显示一个垂直翻页效果动画。
	 */
	public static Animation createSlideVerticalAnimation(int fromY, int toY) {
		AnimationSet result = new AnimationSet(false);

		Animation translate = null;

		// Same duration rule as the horizontal slide, applied to the vertical distance.
		translate = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, fromY, Animation.ABSOLUTE, toY);
		// Adjust duration to represent constant speed
		translate.setDuration(DURATION_SHORT * Math.abs(toY - fromY) / ComicConfig.speedFactor);

		result.addAnimation(translate);
		result.setFillAfter(true);

		return result;
	}

	private PageAnimations() {}
}
