package com.tormelin.bookread.text.textpanel;

/**
 * The page turner TextDraw keeps, with the callback through which a turn reaches the view. The
 * view turns its pages itself (turnToNextPage and the page renderer), so nothing asks the turner
 * or its callback for more yet.
 */
public class PageTurner {

    /** the view side of a page turn */
    public interface Callback {
    }

    private final Callback callback;

    public PageTurner(Callback callback) {
        this.callback = callback;
    }
}
