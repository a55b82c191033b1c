package com.tormelin.favorite.ndview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bookmark row of ChapterAdapter: the chapter name on the left and the reading percent on the
 * right, both in the row's text colour.
 */
public class NdChapterView extends LinearLayout {

	private TextView nameView;
	private TextView percentView;

	public NdChapterView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		nameView = new TextView(context);
		// setTextSize with no unit takes sp, so both sizes follow the user's font scale.
		nameView.setTextSize(17);
		nameView.setMaxLines(2);
		// Zero width with weight 1: the name takes whatever width the percent leaves, so a long
		// name wraps to two lines instead of pushing the percent out.
		addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		percentView = new TextView(context);
		percentView.setTextSize(15);
		percentView.setSingleLine();
		addView(percentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setChapterName(String name) {
		nameView.setText(name);
	}

	public void setPercentView(int percent) {
		// The number plus '%': 42 shows "42%". There is no range check, so 150 shows "150%".
		percentView.setText(percent + "%");
	}

	public void setColor(int color) {
		nameView.setTextColor(color);
		percentView.setTextColor(color);
	}

	public void setColor(ColorStateList colors) {
		nameView.setTextColor(colors);
		percentView.setTextColor(colors);
	}
}
