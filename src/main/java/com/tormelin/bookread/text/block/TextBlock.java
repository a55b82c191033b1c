package com.tormelin.bookread.text.block;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Something drawn over a page once, such as a highlight of read-aloud text. */
public interface TextBlock {

    /**
     * Draws the block over the page; release() follows once it is drawn.
     */
    void draw(Canvas canvas, Paint paint);

    /** frees what the block holds after it was drawn */
    void release();
}
