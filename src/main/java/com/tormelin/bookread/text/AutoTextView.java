package com.tormelin.bookread.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label that keeps its text within the lines it is given (BookCoverLayout's two-line book name):
 * the lines, the line limit and the ellipsis its owner sets are TextView's own.
 */
public class AutoTextView extends TextView {

    public AutoTextView(Context context) {
        super(context);
    }

    /**
     * The inflater calls this constructor when the view is used in an XML layout; inflating fails
     * without it.
     */
    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
