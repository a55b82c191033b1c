package com.tormelin.bookread.text.textpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageControllerTest {

    @Test
    public void breaksAParagraphIntoLinesOfThePageWidth() {
        // Widths come from this same paint, so the expected line breaks hold whatever font the
        // default paint measures with.
        Paint paint = new Paint();
        paint.setTextSize(20);
        String text = "一二三四五六七\n";
        float w = paint.measureText("一");
        // Three and a half character widths: three characters fit and a fourth does not; with w =
        // 20 the width is 70.
        int width = (int) (w * 3 + w / 2);
        int[] lineStarts = new int[4];
        // Slots left at -1 are unused; the check on the fourth slot relies on this fill.
        Arrays.fill(lineStarts, -1);
        float[] x = new PageController(paint, width, 0).layoutText(new StringBuffer(text), lineStarts, 0);

        // three characters fit on a line: lines start at 0, 3 and 6
        assertEquals(0, lineStarts[0]);
        assertEquals(3, lineStarts[1]);
        assertEquals(6, lineStarts[2]);
        assertEquals(-1, lineStarts[3]);
        // a wrapped line is stretched so that its last character ends at the page width
        assertEquals(width, x[2] + paint.measureText("三"), 0.5f);
        assertTrue(x[3] < x[2]);
        // the line end is not drawn
        assertEquals(PageController.INVISIBLE_X, x[7], 0f);

        // too few line starts for the lines: the caller must make more room
        int[] small = new int[2];
        Arrays.fill(small, -1);
        assertNull(new PageController(paint, width, 0).layoutText(new StringBuffer(text), small, 0));
    }
}
