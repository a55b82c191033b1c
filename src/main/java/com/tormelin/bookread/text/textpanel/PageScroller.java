package com.tormelin.bookread.text.textpanel;

import android.os.Message;

/**
 * Holds a message kept back while a page turns or the view is pulled past its first or last
 * page, and how far it is pulled; the message is handled once the turn or the pull ends.
 */
public class PageScroller {

    /** how far the view is pulled before the kept message counts */
    private static final int TRIGGER_DISTANCE = 120;

    /**
     * The kept message; setPendingMessage can replace it while the turn or pull runs.
     */
    private Message pendingMessage;
    /**
     * How far the view is pulled past its first or last page, compared with the trigger distance.
     */
    private int overScroll = 0;

    public PageScroller(Message pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    public Message getPendingMessage() {
        return pendingMessage;
    }

    public void setPendingMessage(Message pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    public int getOverScroll() {
        return overScroll;
    }

    public void setOverScroll(int overScroll) {
        this.overScroll = overScroll;
    }

    /**
     * Fixed at 120, the same for every instance.
     */
    public int getTriggerDistance() {
        return TRIGGER_DISTANCE;
    }
}
