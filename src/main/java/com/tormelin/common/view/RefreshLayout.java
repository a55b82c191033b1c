/*
 * Reuses the pull-to-refresh frame without its error layer: the constructor removes that layer
 * right after the base class adds it, and each error-view method is overridden to throw
 * UnsupportedOperationException.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;

// 下拉刷新，上拉加载
public class RefreshLayout extends RefreshGroup {

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // These private helpers do not override the base class's private methods of the same
        // names; the header and footer are already attached by the base constructor.
        addHeader();
        addFooter();
    }

    private void addHeader() {
    }

    /**
     * 移除错误视图
     */
    private void addFooter() {
        removeErrorView();
    }

    @Override
    @Deprecated
    public void showErrorView() {
        throw new UnsupportedOperationException("Required method showErrorView was deprecated.");
    }

    @Override
    @Deprecated
    public void hideErrorView() {
        throw new UnsupportedOperationException("Required method hideErrorView was deprecated.");
    }

    @Override
    @Deprecated
    public boolean isErrorViewShow() {
        throw new UnsupportedOperationException("Required method isErrorViewShow was deprecated.");
    }

    @Override
    @Deprecated
    public void setErrorMessage(String error) {
        throw new UnsupportedOperationException("Required method setErrorMessage was deprecated.");
    }

    @Override
    @Deprecated
    public void setErrorImage(int resId) {
        throw new UnsupportedOperationException("Required method setErrorImage was deprecated.");
    }

    @Override
    @Deprecated
    public void resetErrorMessage() {
        throw new UnsupportedOperationException("Required method resetErrorMessage was deprecated.");
    }

}
