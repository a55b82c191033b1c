package com.tormelin.bookread.text;

import android.content.Context;
import android.widget.TextView;

import java.util.Locale;

/** A reading progress shown as a percent, such as 12.5%. */
public class PercentView extends TextView {

	public PercentView(Context context) {
		super(context);
	}

	/** the progress from 0 to 1 */
	public void setPercent(float percent) {
		// Locale.US keeps a dot as the decimal sign; 0.125 shows as 12.5%.
		setText(String.format(Locale.US, "%.1f%%", percent * 100));
	}
}
