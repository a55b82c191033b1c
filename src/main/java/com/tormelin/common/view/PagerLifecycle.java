package com.tormelin.common.view;

public interface PagerLifecycle {

    /**
     * Implementers must supply the header, footer and error-view hooks. The lifecycle callbacks
     * are optional.
     */
    public void addHeader();

    public void addFooter();

    public void addErrorView();

    // The page's screen started, stopped or closed; pages without such state ignore it.
    public default void onStart() {
    }

    public default void onStop() {
    }

    public default void onDestroy() {
    }
}
