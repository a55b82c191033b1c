package com.tormelin.browser.filebrowser;

import android.view.View;

/**
 * 可点击 View 的开关切换监听器。
 * 点击时切换内部 View 的 {@code selected} 状态。
 */
class ToggleClickListener implements View.OnClickListener {

    private final View toggleView; // 被点击切换状态的 View

    /**
     * 构造开关监听器。
     *
     * @param toggleView 需要切换 selected 状态的 View
     */
    ToggleClickListener(View toggleView) {
        this.toggleView = toggleView;
    }

    /**
     * Flips selection on the stored view, not on the clicked view v.
     */
    @Override
    public void onClick(View v) {
        boolean newState = !toggleView.isSelected();
        toggleView.setSelected(newState);
    }
}
