/*
 * Off the handler's thread, stores the reader view's page start position, cut to an int, as the
 * activity's page offset, then calls checkBookmark even when there is no reader view.
 */
package com.tormelin.bookread.text;

class PageCheckThread extends Thread {

    final PageCheckHandler handler;

    PageCheckThread(PageCheckHandler pageCheckHandler) {
        handler = pageCheckHandler;
    }

    @Override
    public void run() {
        if (handler.activity.readerView != null) {
            handler.activity.pageOffset = (int) handler.activity.readerView.getPageStartPos();
        }
        handler.activity.checkBookmark();
    }
}
