package com.tormelin.bookread.text.textpanel;

/** What the reader view shares about the reading: where it is in the file, and its info band. */
public class ReadState {

    private static ReadState instance = null;

    private long offset;

    /**
     * Made on first use; synchronized so every thread gets the same instance.
     */
    public static synchronized ReadState getInstance() {
        if (instance == null) {
            instance = new ReadState();
        }
        return instance;
    }

    /** keeps the byte position the reader reached */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    /** the height of the info band below the text */
    public float getBottomHeight() {
        // Always the detail height, the same as FlingHelper's bottom band.
        return PageInfoPainter.getDetailHeight();
    }
}
