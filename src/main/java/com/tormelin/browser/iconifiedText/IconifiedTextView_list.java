/*
 * Builds its children in the constructor and exposes setters that restyle the title or swap the
 * icon afterwards, so one row view can be updated in place.
 */
package com.tormelin.browser.iconifiedText;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.helper.AppHelper;

/**
 * Horizontal row of an icon and a title, built in code from one IconifiedText; reset and refresh do
 * nothing.
 */
public class IconifiedTextView_list extends LinearLayout {
	
	private ImageView iconView;
	private TextView titleView;
	
	/**
	 * The icon is added first at its natural size, so it sits left of the title.
	 */
	public IconifiedTextView_list(Context context, IconifiedText aIconifiedText) {
		super(context);
		
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        
        iconView = new ImageView(context);
        iconView.setImageDrawable(aIconifiedText.getIcon());
        
        this.addView(iconView, new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        
        // The title height is fixed at 60 dp converted to pixels; with at most two lines, a long
        // name cannot grow the row.
        int h = AppHelper.dipToPxInt(60.0F);
        titleView = new TextView(context);
        titleView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, h));
        String name = aIconifiedText.getName();
        titleView.setText(new String(name));
        titleView.setTextSize(17);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setMaxLines(2);
        this.addView(titleView);
	}
	
	public void reset(){
	}
	
	public void refresh(){
	}
	
	/**
	 * Replaces only the title text; the icon and layout are untouched.
	 */
	public void setText(String words) {
		titleView.setText(words);		
	}

	public void setTextSize(int size) {
		titleView.setTextSize(size);		
	}
	
	/**
	 * Both setColor overloads change only the title text colour; the ColorStateList form lets the
	 * colour follow view states such as pressed.
	 */
	public void setColor(int color) {
		titleView.setTextColor(color);		
	}
	
	public void setColor(ColorStateList colors) {
		titleView.setTextColor(colors);		
	}
	
	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}
}
