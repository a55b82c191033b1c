/*
 * Builds a book cover widget from a frame, a cover image drawn over it with a border, and an
 * optional two-line title below the frame. The constructor sets the style and display metrics
 * first, then creates the cover views and then the name view. coverWidth and coverHeight come from
 * the style drawable's intrinsic size and feed every size computed later. setCoverStyle and
 * setBookCover resize the frame and cover in place. Mask and badge views are each added once, on
 * first use. Touch dispatch mirrors the press state on the cover.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.tormelin.bookread.text.AutoTextView;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

public class BookCoverLayout extends RelativeLayout {

    /**
     * fromValue maps any unknown code to DEFAULT, so fromValue(7) gives DEFAULT.
     */
    public enum CoverStyle
    {
    	DEFAULT(0),    // 默认
    	LARGE(1);      // 大的封面
    	
    	public final int value;
    	
    	private CoverStyle(int value)
    	{
    		this.value = value;
    	}
    	
    	public static CoverStyle fromValue(int value)
    	{
    		switch (value) {
			case 0: return DEFAULT;
			case 1: return LARGE;
			default: return DEFAULT;
			}
    	}
    	
    	/**
    	 * Only value 1 selects bookcover_1; every other value falls back to bookcover_0. style
    	 * must be non-null, since reading style.value on null throws.
    	 */
    	public static int getDrawableId(CoverStyle style)
    	{
    		switch (style.value) {
				case 1: return R.drawable.bookcover_1;
				default: return R.drawable.bookcover_0;
			}
    	}
    }
    
    /**
     * Fixed ids let RelativeLayout rules refer to these views: the name sits BELOW FRAME_ID and
     * the badge aligns to COVER_ID.
     */
    private static final int FRAME_ID = 268433809;

    private static final int COVER_ID = 268433810;

    /**
     * Computed once in pixels; the frame is 2 * COVER_PADDING larger than the cover in each
     * dimension.
     */
    public static final int COVER_PADDING = AppHelper.dipToPxInt(4f);

    private DisplayMetrics displayMetrics;

    private ImageView frameView;
    private ImageView coverView, maskView;
    private ImageView sameAutoView;
    private AutoTextView nameView;
    
    /**
     * Pixel size of the current style drawable. It stays 0 only if the drawable reports no
     * intrinsic size.
     */
    private int coverWidth, coverHeight;
    
    private CoverStyle coverStyle;

    public BookCoverLayout(Context context) {
        this(context, null);
    }

    public BookCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        super.setGravity(Gravity.CENTER_HORIZONTAL);

        // Order matters: createCoverViews reads coverStyle, and createNameView reads
        // displayMetrics and coverWidth.
        initDefaults();
        initViews();
    }

    private void initDefaults() {
        displayMetrics = getResources().getDisplayMetrics();
        coverStyle = CoverStyle.DEFAULT;
    }
    
    private void initViews() {
    	createCoverViews();
    	createNameView();
    }



    /**
     * The style drawable is the cover's background and the selector is its foreground image, so a
     * pressed state shows over the cover. Example: a 100x140 drawable with a padding of 8 gives a
     * 116x156 frame and a cover inset by 8 on the top and left.
     */
    private void createCoverViews() {
        coverView = new ImageView(getContext());
        coverView.setScaleType(ScaleType.FIT_XY);
        coverView.setImageResource(R.drawable.bookcover_selector);
        
        int coverStyleId = CoverStyle.getDrawableId(coverStyle);
        Drawable coverDrawable = getResources().getDrawable(coverStyleId);
        
        coverWidth = coverDrawable.getIntrinsicWidth();
        coverHeight = coverDrawable.getIntrinsicHeight();
        coverView.setBackgroundDrawable(coverDrawable);
        
        frameView = new ImageView(getContext());
        frameView.setBackgroundResource(R.drawable.bookcover_bg);
        
        LayoutParams lp = new LayoutParams(coverWidth + COVER_PADDING * 2, coverHeight + COVER_PADDING * 2);
        lp.addRule(ALIGN_PARENT_TOP);
        // The frame is added before the cover, so the cover draws on top of it.
        addView(frameView, lp);
        frameView.setId(FRAME_ID);

        lp = new LayoutParams(coverWidth, coverHeight);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.leftMargin = COVER_PADDING;
        lp.topMargin = COVER_PADDING;
        addView(coverView, lp);
        // 这里这个Id是有用的，其它View会以这个View作为父Id
        coverView.setId(COVER_ID);
    }
    


    /**
     * The name view must be created after the cover views because it uses coverWidth and the
     * FRAME_ID rule. It stays GONE until setBookName gets text.
     */
    private void createNameView() {
    	nameView = new AutoTextView(getContext());
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView.setLines(2);
        nameView.setMaxLines(2);
        nameView.setTextSize(14f);
        nameView.setEllipsize(TruncateAt.END);
        nameView.setTextColor(getResources().getColor(R.color.uniform_black));
        nameView.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Adding 0.5 before truncation rounds to the nearest pixel: 5dp at density 1.5 is 7.5,
        // which gives 8.
        lp.topMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, displayMetrics) + 0.5);
        int nameViewPadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, displayMetrics) + 0.5);
        // The title is 8dp wider than the cover: a cover of 150 at density 2 gives 150 + 16 = 166.
        lp.width = coverWidth + nameViewPadding;
        lp.addRule(RelativeLayout.BELOW, FRAME_ID);
        addView(nameView, lp);
    }
    
    /**
     * Only forwards to RelativeLayout; the constructor already sets horizontal centering.
     */
    @Override
    @Deprecated
    public void setGravity(int g) {
    	super.setGravity(g);
    }

    /**
     * Toggles only the selector foreground; the cover background drawable is kept.
     */
    public void setIsNeedImageSelector(boolean b) {
        if (coverView != null) {
            if (b) {
                coverView.setImageResource(R.drawable.bookcover_selector);
            } else {
                coverView.setImageDrawable(null);
            }
        }
    }

    @Override
    public void setPressed(boolean pressede) {
        super.setPressed(pressede);
    }

    /**
     * Re-reads the size from the new style's drawable and resizes the cover, the frame and the
     * name width in place. Any failure is logged, not thrown.
     */
    public void setCoverStyle(CoverStyle style) {
    	try
    	{
	    	coverStyle = style;
	    	int coverStyleId = CoverStyle.getDrawableId(coverStyle);
	    	Drawable coverDrawable = getResources().getDrawable(coverStyleId);
	    	
	    	coverWidth = coverDrawable.getIntrinsicWidth();
	        coverHeight = coverDrawable.getIntrinsicHeight();
	        coverView.setBackgroundDrawable(coverDrawable);
	        
	        // 更新Layout
	        ViewGroup.LayoutParams lp = coverView.getLayoutParams();
	        if (lp != null)
	        {
	        	lp.width = coverWidth;
	        	lp.height = coverHeight;
	        	coverView.setLayoutParams(lp);
	        }
	        
	        lp = frameView.getLayoutParams();
	        if (lp != null)
	        {
	        	lp.width = coverWidth + COVER_PADDING * 2;
        		lp.height = coverHeight + COVER_PADDING * 2;
	        	frameView.setLayoutParams(lp);
	        }
	        
	        lp = nameView.getLayoutParams();
	        if (lp != null)
	        {
		        // Uses the same 8dp extra width as createNameView; the two must stay in step.
		        int nameViewPadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, displayMetrics) + 0.5);
		        lp.width = coverWidth + nameViewPadding;
	        	nameView.setLayoutParams(lp);
	        }
    	}
    	catch(Throwable tr)
    	{
    		Logger.e(tr);
    	}
    }
    
    /**
     * Passes the style drawable as the start and the given drawable as the end to the cross-fade
     * helper on the cover. The frame is then removed and re-added with a refreshed size, so it
     * moves to the end of the child list and draws after the cover. It keeps FRAME_ID, so the
     * name's BELOW rule still holds.
     */
    public void setBookCover(Drawable drawable) {
    	Drawable src = getResources().getDrawable(CoverStyle.getDrawableId(coverStyle));
    	
    	AppHelper.crossFadeImageBackground(coverView, src, drawable);
        LayoutParams lp = (LayoutParams) frameView.getLayoutParams();
    	lp.width = coverWidth + COVER_PADDING * 2;
		lp.height = coverHeight + COVER_PADDING * 2;
        removeView(frameView);
        addView(frameView, lp);
    }

    /**
     * Only the first call creates the mask; later calls ignore their drawable. With a known cover
     * size the mask is a square of half the cover width plus padding on each side: a width of 120
     * and a padding of 8 give 60 + 16 = 76. Without a known size, the drawable's own size plus
     * padding is used.
     */
    public void setBookMaskCover(Drawable drawable) {
    	if(maskView == null)
    	{
	    	maskView = new ImageView(getContext());
	    	
	    	LayoutParams lp = null;
	    	if(coverWidth > 0 && coverHeight > 0)
	    	{
	    		int size = coverWidth/2;
		        lp = new LayoutParams(COVER_PADDING * 2 + size, size + COVER_PADDING * 2);
	    	}
	    	else
	    	{
		        lp = new LayoutParams(drawable.getIntrinsicWidth() + COVER_PADDING * 2, drawable.getIntrinsicHeight() + COVER_PADDING * 2);
	    	}
	    	
	    	lp.addRule(ALIGN_PARENT_TOP);
	    	
	    	maskView.setBackgroundDrawable(drawable);
	    	maskView.setScaleType(ScaleType.FIT_XY);
	    	addView(maskView, lp);
    	}
    }
    
    /**
     * Created only on the first call, at a fixed 30x85 raw pixels, pinned to the cover's top-right
     * corner; later drawables are ignored.
     */
    public void setBookSameAuto(Drawable drawable) {
    	if(sameAutoView == null)
    	{
	    	sameAutoView = new ImageView(getContext());
	    	
	        LayoutParams lp = new LayoutParams(30, 85);
	        lp.addRule(ALIGN_RIGHT, COVER_ID);
	        lp.addRule(ALIGN_TOP, COVER_ID);
	    	
	    	sameAutoView.setBackgroundDrawable(drawable);
	    	sameAutoView.setScaleType(ScaleType.FIT_XY);
	        addView(sameAutoView, lp);
    	} 
    }

    /**
     * Empty or null text hides the name. With checkEmpty it becomes GONE and frees its space;
     * without it, it becomes INVISIBLE and keeps its space, and the old text stays set.
     */
    public void setBookName(String bookName, boolean checkEmpty) {
        if(!TextUtils.isEmpty(bookName)) {
            nameView.setText(bookName);
            nameView.setVisibility(View.VISIBLE);
        } else {
            if (checkEmpty) {
                nameView.setVisibility(View.GONE);
            } else {
                nameView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Defaults checkEmpty to true, so an empty name takes no space.
     */
    public void setBookName(String bookName) {
        setBookName(bookName, true);
    }
    
    /**
     * Each margin setter returns this for chaining. It changes the margin only when the params are
     * RelativeLayout params, and requestLayout is needed because the params are changed in place.
     */
    public BookCoverLayout setNameLeftMargin(int leftMargin)
    {
    	if (nameView != null)
    	{
    		ViewGroup.LayoutParams lp = nameView.getLayoutParams();
    		if (lp != null && (lp instanceof LayoutParams))
    		{
    			((LayoutParams)lp).leftMargin = leftMargin;
    			requestLayout();
    		}
    	}
    	
    	return this;
    }
    
    public BookCoverLayout setNameTopMargin(int topMargin)
    {
    	if (nameView != null)
    	{
    		ViewGroup.LayoutParams lp = nameView.getLayoutParams();
    		if (lp != null && (lp instanceof LayoutParams))
    		{
    			((LayoutParams)lp).topMargin = topMargin;
    			requestLayout();
    		}
    	}
    	return this;
    }
    
    public BookCoverLayout setNameRightMargin(int rightMargin)
    {
    	if (nameView != null)
    	{
    		ViewGroup.LayoutParams lp = nameView.getLayoutParams();
    		if (lp != null && (lp instanceof LayoutParams))
    		{
    			((LayoutParams)lp).rightMargin = rightMargin;
    			requestLayout();
    		}
    	}
    	return this;
    }
    
    public BookCoverLayout setNameBottomMargin(int bottomMargin)
    {
    	if (nameView != null)
    	{
    		ViewGroup.LayoutParams lp = nameView.getLayoutParams();
    		if (lp != null && (lp instanceof LayoutParams))
    		{
    			((LayoutParams)lp).bottomMargin = bottomMargin;
    			requestLayout();
    		}
    	}
    	return this;
    }
    
    /**
     * A negative argument keeps that side's current padding, so setNamePadding(-1, 4, -1, -1)
     * changes only the top.
     */
    public BookCoverLayout setNamePadding(int left, int top, int right, int bottom)
    {
    	if (nameView != null)
    	{
    		int l = left < 0 ? nameView.getPaddingLeft() : left;
    		int t = top < 0 ? nameView.getPaddingTop() : top;
    		int r = right < 0 ? nameView.getPaddingRight(): right;
    		int b = bottom < 0 ? nameView.getPaddingBottom() : bottom;
    		nameView.setPadding(l, t, r, b);
    	}
    	return this;
    }
    
    /**
     * 参照<code>TextView</code>的实现方式
     * @param singleLine
     */
    public void setBookNameSingleLine(boolean singleLine)
    {
    	if (nameView != null)
    	{
    		nameView.setSingleLine(singleLine);
    	}
    }
    
    
    
    public void setBookNameTextColor(int color)
    {
    	if (nameView != null)
    	{
    		nameView.setTextColor(color);
    	}
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking drops the pointer-index bits, so multi-touch variants map to the same cases. The
        // cover is pressed on down and released on up or cancel before normal dispatch, so its
        // selector reacts wherever the touch lands inside this layout.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (coverView != null) {
                    coverView.setPressed(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (coverView != null) {
                    coverView.setPressed(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The constructor already adds three children (frame, cover and name), so any child
        // declared in XML pushes the count past 3 and throws.
        checkChildCount();
    }

    private void checkChildCount() {
        if (getChildCount() > 3) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " Usage Error!");
        }
    }

}
