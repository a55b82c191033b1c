package com.tormelin.bookread.text.textpanel;

/**
 * The page turner TextDraw keeps (its page drawer): once the reader has laid out its pages,
 * prepare() has the view ready its page renderer for turns through the callback.
 */
public class PageTurner {

    /** the view side of a page turn */
    public interface Callback {
        /** ready the view's page renderer to draw turns */
        void prepare();
    }

    private final Callback callback;

    public PageTurner(Callback callback) {
        this.callback = callback;
    }

    /**
     * Only forwards to the callback, which is called without a null check.
     */
    public void prepare() {
        callback.prepare();
    }
}
