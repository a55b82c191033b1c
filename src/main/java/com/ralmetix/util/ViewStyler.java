package com.ralmetix.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.widget.TextView;

import com.ralmetix.resource.generated.R;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The pay screens' look: the page background, and text in the SDK's dark colour that turns red on a
 * selected row. Each page and text view is styled once; again styles it anew.
 */
public class ViewStyler {
	private static final ViewStyler instance = new ViewStyler();

	/**
	 * Weak keys let closed pages and views be collected; an entry never keeps them alive.
	 */
	private final Set<Object> styled = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

	public static ViewStyler getInstance() {
		return instance;
	}

	public void applyStyle(Activity activity, boolean again) {
		// add is false for an already styled object, so only again restyles it.
		if (styled.add(activity) || again) {
			activity.getWindow().getDecorView().setBackgroundResource(R.color.ipay_page_bg);
		}
	}

	public void applyTextStyle(TextView textView, boolean again) {
		if (styled.add(textView) || again) {
			// Order matters: the empty state matches everything, so selected must come first.
			int[][] states = { { android.R.attr.state_selected }, {} };
			int[] colors = { textView.getResources().getColor(R.color.ipay_red),
					textView.getResources().getColor(R.color.ipay_black) };
			textView.setTextColor(new ColorStateList(states, colors));
		}
	}
}
