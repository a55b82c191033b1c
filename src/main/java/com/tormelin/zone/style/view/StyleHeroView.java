/*
 * Builds a horizontal profile header from one inflated child, taken from the old or the new
 * layout, holding a hint badge, avatar, account text, greeting, stat text and level image.
 * HeroHintStyle turns a numeric style into a badge color and background, and setStyle applies
 * them. The drawable cache and loader are kept here and also passed to the avatar view. setLevel
 * reads the cache first and falls back to an async load, so both should be set before setLevel or
 * setAvatarUrl.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.zone.style.BitmapDrawableCache;
import com.fenlevel.pandreader.R;

public class StyleHeroView extends LinearLayout {
    
    /** 提示样式类型 */
    public static enum HeroHintStyle {
        /** 不显示提示 */
        NONE(-1),
        /** 灰色提示 */
        GRAY(0),
        /** 橙色提示 */
        ORANGE(1),
        /** 蓝色提示 */
        BLUE(2),
        /** 绿色提示 */
        GREEN(3),
        ;
        /**
         * Numeric code of the style, used by fromValue and by the color and drawable lookups.
         */
        public final int value;
        
        private HeroHintStyle(int value) {
            this.value = value;
        }
        
        /**
         * Unknown codes fall back to GRAY rather than NONE, so a code of 7 still shows a gray
         * badge.
         */
        public static HeroHintStyle fromValue(int value) {
            switch (value) {
            case -1:
                return NONE;
            case 0:
                return GRAY;
            case 1:
                return ORANGE;
            case 2:
                return BLUE;
            case 3:
                return GREEN;
            default:
                break;
            }
            return GRAY;
        }
        
        /**
         * Switches on the numeric value; NONE (-1) has no case and gets the gray color, which
         * stays unseen because the badge is hidden for NONE.
         */
        public static int colorOf(HeroHintStyle style) {
            switch (style.value) {
            case 0:
                return R.color.hero_hint_gray_color;
            case 1:
                return R.color.hero_hint_orange_color;
            case 2:
                return R.color.hero_hint_blue_color;
            case 3:
                return R.color.hero_hint_green_color;
            }
            return R.color.hero_hint_gray_color;
        }
        
        /**
         * Same mapping for the badge background, with NONE and any other value falling back to the
         * gray drawable.
         */
        public static int drawableOf(HeroHintStyle style) {
            switch (style.value) {
            case 0:
                return R.drawable.hero_hint_gray;
            case 1:
                return R.drawable.hero_hint_orange;
            case 2:
                return R.drawable.hero_hint_blue;
            case 3:
                return R.drawable.hero_hint_green;
            }
          return R.drawable.hero_hint_gray;
        }
    }
    
    private TextView hintView;
    private HeroHintStyle style;
    private DrawableLoader drawablePullover;
    private BitmapDrawableCache drawableObserver;
    private StyleAvatarView avatarView;
    private TextView userAccountView;
    private TextView formatHelloView;
    private TextView statInfoView;
    /**
     * Package-visible, unlike the other child views.
     */
    ImageView levelView;
    
    public StyleHeroView(Context context) {
        this(context, null, false);
    }
  
    public StyleHeroView(Context context,boolean isNewStyle) {
        this(context, null,isNewStyle);
    }

    public StyleHeroView(Context context, AttributeSet attrs , boolean isNewStyle) {
        super(context, attrs);
        super.setOrientation(HORIZONTAL);
        super.setGravity(Gravity.CENTER_VERTICAL);
        // Must run before inflateLayout, which reads style to set up the hint badge.
        initDefaults();
        inflateLayout(isNewStyle);
    }
    
    private void initDefaults() {
        style = HeroHintStyle.GRAY;
    }
    
    private void inflateLayout(boolean isNewStyle) {
    	View root;
       // Both layouts must provide the ids looked up below, and avatar must be a StyleAvatarView,
       // or the casts and later calls fail.
       if (isNewStyle) {
      	 root = View.inflate(getContext(), R.layout.style_hero_view_new, null);			
		}else{
			root = View.inflate(getContext(), R.layout.style_hero_view, null);
		}
        addView(root, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        hintView = (TextView)root.findViewById(R.id.hint);
        int background = HeroHintStyle.drawableOf(style);
        hintView.setBackgroundResource(background);
        hintView.setTextColor(getResources().getColor(HeroHintStyle.colorOf(style)));
        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift when
        // the style changes.
        hintView.setVisibility(style != HeroHintStyle.NONE ? VISIBLE : INVISIBLE);
        avatarView = (StyleAvatarView)root.findViewById(R.id.avatar);
        userAccountView = (TextView)root.findViewById(R.id.userAccount);
        formatHelloView = (TextView) root.findViewById(R.id.formatHello);
        statInfoView = (TextView) root.findViewById(R.id.statInfo);
        levelView = (ImageView) root.findViewById(R.id.level);
    }
    
    /**
     * @param drawableObserver the drawableObserver to set
     */
    public void setDrawableObserver(BitmapDrawableCache drawableObserver) {
        this.drawableObserver = drawableObserver;
        // Forwarded so the avatar uses the same cache as the level image.
        avatarView.setDrawableObserver(drawableObserver);
    }
    
    public void setDrawablePullover(DrawableLoader drawablePullover) {
        this.drawablePullover = drawablePullover;
        avatarView.setDrawablePullover(drawablePullover);
    }
    
    /**
     * Repeats the badge setup from inflateLayout so the style can change after construction; a
     * null style throws when its value is read.
     */
    public void setStyle(HeroHintStyle style) {
        this.style = style;
        int background = HeroHintStyle.drawableOf(style);
        hintView.setBackgroundResource(background);
        hintView.setTextColor(getResources().getColor(HeroHintStyle.colorOf(style)));
        hintView.setVisibility(style != HeroHintStyle.NONE ? VISIBLE : INVISIBLE);
    }
    
    public void setHint(int value) {
        // String.valueOf is needed because TextView.setText(int) would treat the number as a
        // string resource id.
        hintView.setText(String.valueOf(value));
    }
    
    public void setOnAvatarClickListener(OnClickListener listener) {
        avatarView.setOnAvatarClickListener(listener);
    }
    
    public void setAvatarUrl(String url) {
        avatarView.setAvatarUrl(url);
    }
    
    public void setUserAccount(String account) {
        userAccountView.setText(account);
    }
    
    public void setStatInfo(String stat) {
    	// Null or empty text leaves the previous stat text unchanged.
    	if (TextUtils.isEmpty(stat)) {
            return;
        }
    	
    	SpannableStringBuilder spannable = ViewHelper.buildHtmlSpannable(getContext(), stat);
    	statInfoView.setText(ViewHelper.highlightNumbers(getContext(), spannable));
    	// LinkMovementMethod lets clickable spans in the built text respond to taps.
    	statInfoView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    public void setLevel(String level, int visible) {
        // Visibility is applied even when level is empty, so a caller can hide the image by
        // passing an empty level.
        levelView.setVisibility(visible);
        if (TextUtils.isEmpty(level)) {
            return;
        }

        // The level string is both the cache key and the address passed to the loader.
        boolean avatarHit = false; // 等级图片缓存是否命中
        if(drawableObserver != null){
        	BitmapDrawable avatar = drawableObserver.get(level);            
            // A cached drawable counts only when isDrawableNullOrRecycled returns false, so a
            // recycled bitmap is never set on the view.
            avatarHit = !BitmapUtils.isDrawableNullOrRecycled(avatar);
            if(avatarHit){
            	levelView.setImageDrawable(avatar);
            }
        }
        
        // With no cache hit and no loader, the view keeps whatever image it showed before.
        if (!avatarHit && drawablePullover != null) { // 缓存没有命中，则异步加载
        	drawablePullover.loadDrawableAsync(null, level, 0, new LevelImageCallback(this));
        }
    }
    
    public void setFormatHello(int visibility) {
        formatHelloView.setVisibility(visibility);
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
    
    private void checkChildCount() {
        // The constructor already adds the inflated root, so any child declared in XML makes the
        // count exceed one.
        if (getChildCount() > 1) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " Usage Error!");
        }
    }

}
