/*
 * Drives page display for ComicActivity, with the branch chosen by msg.what. 1362 shows a page,
 * and 1462 shows it and then scales it to fit the screen. 1762 and 1562 load the next or previous
 * page into an off-screen view, then post 1862 or 1662 to slide it in. In each slide, currentView
 * and the neighbour view move together, and the neighbour's animation carries the activity
 * listener that swaps the views. Other codes are ignored.
 */
package com.tormelin.bookread.ndb;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.tormelin.helper.AppHelper;

class PageMessageHandler extends Handler
{
    final ComicActivity activity;
    
    PageMessageHandler(ComicActivity activity)
    {
        this.activity = activity;
    }
	
    /**
     * 界面加载处理
     */
    @Override
    public void handleMessage(Message msg) {
        // Only 1362 checks the type of obj; the 1462, 1762 and 1562 branches cast it directly, so
        // their obj must be a PageLoadInfo or null.
        if (msg.what == 1362) {
            // show the requested page
            if (msg.obj != null && msg.obj instanceof ComicActivity.PageLoadInfo)
                activity.showPage((ComicActivity.PageLoadInfo) msg.obj);
        } else if (msg.what == 1462) {
            // show the page and fit it to the screen
        	activity.showPage((ComicActivity.PageLoadInfo) msg.obj);
        	// Copies the matrix left by showPage before scaling, so imageMatrix starts from the
        	// shown state.
        	activity.imageMatrix.set(activity.currentView.getImageMatrix());
        	int [] values = AppHelper.getScreenSize();
        	int screenHeight = values[1];
        	int screenWidth = values[0];
        	// Uses the smaller of the width and height ratios so the whole image fits. For
        	// example, a 320x480 screen and a 640x480 image give 0.5 and 1.0, and 0.5 is kept.
        	activity.fitScale = (float)screenWidth / (float)activity.imageWidth;
        	float sx = (float)screenHeight / (float)activity.imageHeight;
        	if (activity.fitScale > sx){
        		activity.fitScale = sx;
        	}
        	Matrix matrix = activity.currentView.getImageMatrix();
        	// postScale multiplies onto the existing matrix, so fitScale is applied on top of any
        	// scale already set by showPage.
        	matrix.postScale(activity.fitScale, activity.fitScale);
        	activity.currentView.setImageMatrix(matrix);
        	activity.imageMatrix.set(matrix);
        	activity.centerImage(activity.currentView);
        } else if (msg.what == 1862) {
            // slide the next page in from the right
        	activity.nextView.setVisibility(View.VISIBLE);
            // The current view moves left by its width minus its scroll, while nextView travels
            // the same distance to 0. With width 480 and scroll 0, current goes from 0 to -480 and
            // next from 480 to 0, both over 300 ms.
            TranslateAnimation leftAnim = new TranslateAnimation(
                    0, activity.currentView.getScrollX() - activity.currentView.getWidth(),
                    0, 0);
            leftAnim.setDuration(300);
            leftAnim.setFillEnabled(true);
            TranslateAnimation leftAnim2 = new TranslateAnimation(
                    -activity.currentView.getScrollX() + activity.currentView.getWidth(), 0, 0, 0);
            leftAnim2.setDuration(300);
            leftAnim2.setFillEnabled(true);
            leftAnim2.setAnimationListener(activity.nextAnimationListener);
            activity.nextView.scrollTo(0, 0);
            activity.nextView.startAnimation(leftAnim2);
            activity.currentView.startAnimation(leftAnim);
        } else if (msg.what == 1762) {
            // load the next page off screen, then animate
        	activity.nextView.scrollTo(activity.nextView.getWidth(), 0);
        	activity.loadAdjacentPage((ComicActivity.PageLoadInfo) msg.obj);
        	// The slide is queued as its own message, so it runs after this message returns and
        	// loadAdjacentPage has filled nextView.
        	sendEmptyMessage(1862);
        } else if (msg.what == 1662) {
            // slide the previous page in from the left
        	activity.prevView.setVisibility(View.VISIBLE);
            // Mirrors the 1862 branch: prevView enters from minus (scroll plus width) to 0 while
            // the current view moves right by the same amount. The listener again goes on the
            // incoming view's animation.
            TranslateAnimation rightAnim = new TranslateAnimation(
                    -activity.currentView.getScrollX() - activity.currentView.getWidth(), 0, 
                    0, 0);
            rightAnim.setDuration(300);
            rightAnim.setFillEnabled(true);
            TranslateAnimation rightAnim2 = new TranslateAnimation(
                    0, activity.currentView.getScrollX() + activity.currentView.getWidth(), 
                    0, 0);
            rightAnim2.setDuration(300);
            rightAnim2.setFillEnabled(true);
            rightAnim.setAnimationListener(activity.prevAnimationListener);
            activity.prevView.scrollTo(0, 0);
            activity.prevView.startAnimation(rightAnim);
            activity.currentView.startAnimation(rightAnim2);            
        } else if (msg.what == 1562) {
            // load the previous page off screen, then animate
        	activity.prevView.scrollTo(-activity.prevView.getWidth(), 0);
        	activity.loadAdjacentPage((ComicActivity.PageLoadInfo) msg.obj);
        	sendEmptyMessage(1662);
        } 
    }
}
