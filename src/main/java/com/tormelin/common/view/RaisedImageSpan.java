/*
 * An ImageSpan that draws its drawable 3 dp higher than the base span would, while text
 * measurement and line layout stay as ImageSpan computes them.
 */
package com.tormelin.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.tormelin.helper.AppHelper;

public class RaisedImageSpan extends ImageSpan {

    public RaisedImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        // Save and restore bracket the shift, so later drawing on the same canvas is not offset.
        canvas.save();
        canvas.translate(0, -AppHelper.dipToPixel(3));
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        canvas.restore();
    }

}
