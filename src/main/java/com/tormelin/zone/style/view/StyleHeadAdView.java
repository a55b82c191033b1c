/*
 * Displays a horizontal strip of two ad images whose height follows the screen width, with
 * placeholder backgrounds until the ads arrive. The constructor inflates one child layout and
 * sizes it. setDrawablePullover must be called before setData, because loadImage does nothing
 * without a loader. setData then chooses how many images to show from the list size, and one
 * listener receives clicks on both images.
 */
package com.tormelin.zone.style.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.common.data.DrawableLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.form.HeadAdFormView;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

/**
 * 头部 2 图广告<br>
 * 对应 {@link ProtocolData#PortalItem_Style18}
 * 
 */
public class StyleHeadAdView extends LinearLayout{
    private Context context;
    private ImageView leftImage;
    private ImageView rightImage;
    private DrawableLoader drawablePullover;
    
    public StyleHeadAdView(Context context) {
    	this(context, null);
    	this.context = context;
    }
    
    public StyleHeadAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        super.setOrientation(HORIZONTAL);
        super.setGravity(Gravity.CENTER_VERTICAL);
        initViews();
    }
    
    private void initViews() {
        View root = View.inflate(getContext(), R.layout.style_head_ad_view, null);
        // The context must be an Activity, because the cast otherwise throws ClassCastException;
        // the width is the display width in pixels.
        int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        // Height is width/5 on large screens, e.g. 1080 px wide gives 1080*11/55.0 = 216; on small
        // screens it is width*7/44, e.g. 480 gives 76.36, cast to 76.
        if (isLargeScreen()) {
        	addView(root, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(width*11/55.0)));
        } else {
        	addView(root, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(width*7/44.0)));
        }
        leftImage = (ImageView)root.findViewById(R.id.iv_img1);
        rightImage = (ImageView)root.findViewById(R.id.iv_img2);
        try {
        	if (isLargeScreen()) {
        		leftImage.setBackgroundResource(R.drawable.ad_default_big);
            	rightImage.setBackgroundResource(R.drawable.ad_default_big);
        	}else{
        		leftImage.setBackgroundResource(R.drawable.ad_default_small);
            	rightImage.setBackgroundResource(R.drawable.ad_default_small);
        	}
			
		} catch (OutOfMemoryError e) {
			System.gc();
		}
        
        
    }
    
    public void setDrawablePullover(DrawableLoader drawablePullover) {
        this.drawablePullover = drawablePullover;
    }
    
    /**
     * 此方法不可用
     */
    @Deprecated
    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
    }
    
    /**
     * 此方法不可用
     */
    @Deprecated
    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkChildCount();
    }
    
    /**
     * The constructor already adds the inflated root, so any child declared in XML raises the
     * count above one and fails here.
     */
    private void checkChildCount() {
        if (getChildCount() > 1) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " Usage Error!");
        }
    }
    
    /**
     * 此方法不可用<br>
     * @param colNum 列数
     */
    public void setColNum(int colNum) {
        // Nothing will happen!
    }
    
    /**
     * An empty list changes nothing, and a null list throws on size(). With one item the right
     * image is hidden but keeps its space. The third branch runs only for more than two items,
     * since exactly two is caught first. The first two branches leave the left image's visibility
     * as it was.
     */
    public void setData(ArrayList<ProtocolData.PortalItem_Style18_Child> s18list) {
        int size = s18list.size();
        if (size == 1) { // 1 张图，只显示左边 ImageView
            loadImage(leftImage, s18list.get(0).img);
            rightImage.setVisibility(INVISIBLE);
        } else if (size == 2) { // 2 张图
            loadImage(leftImage, s18list.get(0).img);
            loadImage(rightImage, s18list.get(1).img);
            rightImage.setVisibility(VISIBLE);
        } else if (size >= 2) { // >2 张图，只取其中的 2 张即可
            loadImage(leftImage, s18list.get(0).img);
            loadImage(rightImage, s18list.get(1).img);
            leftImage.setVisibility(VISIBLE);
            rightImage.setVisibility(VISIBLE);
        }
    }
    
    private void loadImage(ImageView imageView, String url) {
        // Without a loader or a URL the image keeps its placeholder background.
        if (TextUtils.isEmpty(url) || drawablePullover == null) { // url 为空或没有加载器
            return;
        }
        drawablePullover.loadDrawableAsync(null, url, 0
        , new HeadAdImageCallback(this, imageView));
    }
    
    /**
     * 设置点击事件监听
     */
    public void setOnImageClickListener(HeadAdFormView.HeadAdImageClickListener listener) {
        leftImage.setOnClickListener(listener);
        rightImage.setOnClickListener(listener);
    }
    
    /**
     * 判断当前屏幕是大屏幕还是小屏幕
     * @return true：大屏幕
     */
    public boolean isLargeScreen() {
		// Uses the shorter side so orientation does not matter: 720x1280 gives 720 and counts as
		// large, while 480x854 gives 480 and counts as small.
		return Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels) >= 720;
	}
}
