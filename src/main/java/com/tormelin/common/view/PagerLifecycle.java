package com.tormelin.common.view;

public interface PagerLifecycle {

    public void addHeader();

    public void addFooter();

    public void addErrorView();
}
