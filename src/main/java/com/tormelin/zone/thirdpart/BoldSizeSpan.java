package com.tormelin.zone.thirdpart;

import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

/**
 * Changes the size of the text it is attached to, that is also bold.
 */
class BoldSizeSpan extends RelativeSizeSpan {
    /**
     * Changes the size of its text by a fixed proportion and always renders it with fake bold.
     */
    final Searcher outer;

    BoldSizeSpan(Searcher searcher, float proportion) {
        super(proportion);
        this.outer = searcher;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        super.updateDrawState(tp);
        // Bold is set for drawing as well as measuring, so measured widths match what is drawn.
        tp.setFakeBoldText(true);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        super.updateMeasureState(tp);
        tp.setFakeBoldText(true);
    }
}
