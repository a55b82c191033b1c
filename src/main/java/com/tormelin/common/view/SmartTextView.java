/*
 * Shows text cut to a line limit with a trailing ellipsis, checking for overflow at most once per
 * change of text or limit. setOriginalText and setMaxLines store the full text or the limit and
 * clear a flag. The next onDraw reads the layout; if it has more lines than the limit, it replaces
 * the shown text with a shortened copy plus the ellipsis and calls the optional listener,
 * otherwise it restores the full text.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class SmartTextView extends TextView{
	private static final String ellipsis = "…";
	private boolean measured = false;
	private CharSequence originalText ;
	/**
	 * Only setMaxLines updates this. While it is 0 or negative, onDraw treats the limit as one
	 * line, and setLines leaves both this and the flag unchanged.
	 */
	private int maxLines;
	private OnEllipseListener ellipseListener;
	public SmartTextView(Context context) {
		super(context);
	}

	public SmartTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOriginalText(CharSequence originalText) {
		this.originalText = originalText;
		measured = false;
		super.setText(originalText);
	}

	public void setOriginalText(int resid) {
		CharSequence originalText = getContext().getResources().getString(resid);
		this.setOriginalText(originalText);
		super.setEllipsize(TextUtils.TruncateAt.END);
	}
	
	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		this.maxLines = maxlines;
		measured = false;
	}
	
	@Override
	public void setLines(int lines) {
		super.setLines(lines);
	}
	
	public void setOnEllipseListener(OnEllipseListener optionalListener) {
		ellipseListener = optionalListener;
	}
	
	public static interface OnEllipseListener {
		void onEllipse(SmartTextView view);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The truncation check runs once per draw cycle after text or max lines change;
		// setMaxLines and setOriginalText clear the flag.
		if (!measured) {
			measured = true;
			Layout layout = super.getLayout();
			int maxLineThanThis = 1;
			if (0 < maxLines) {
				maxLineThanThis = maxLines;
			}
			
			if ((null != layout) && (layout.getLineCount() > maxLineThanThis)) { 
				int adjust = 1;
				
				int ellipsisWidth = (int)(getPaint().measureText(ellipsis) + 0.5);
				
				final int layoutWidth = layout.getWidth();
				final int lastLineWidth = (int)(layout.getLineWidth(maxLineThanThis - 1) + 0.5);
				int offset = layout.getLineEnd(maxLineThanThis - 1);
				// drop enough characters (rounded up by text size) for the ellipsis to fit on the last visible line
				if(ellipsisWidth + lastLineWidth > layoutWidth)
					offset -= ((int) ((ellipsisWidth + lastLineWidth - layoutWidth) / super.getTextSize()) + 
											(((ellipsisWidth + lastLineWidth - layoutWidth) % super.getTextSize() == 0.0f) ? 0 : 1));
				
				// The flag stays set, so the relayout that setText causes draws without cutting
				// again.
				if (!TextUtils.isEmpty(originalText) && (originalText.length() > offset - adjust))
					super.setText(originalText.subSequence(0, offset - adjust) + ellipsis);
				
				if (null != ellipseListener)
					ellipseListener.onEllipse(this);
			} else if (!TextUtils.isEmpty(originalText)){
				super.setText(originalText);
			}
		}
		
		super.onDraw(canvas);
	}
}
