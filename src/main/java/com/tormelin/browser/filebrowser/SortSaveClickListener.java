/*
 * Confirm listener for the sort panel: it dismisses the dialog, stores the switch state and the
 * chosen sort type in ReadSettings, and calls the optional callback only when either value differs
 * from what was stored before.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;
import android.view.View;

import com.tormelin.setting.ReadSettings;

/**
 * 排序面板确认按钮监听器。
 * 保存用户选择的排序类型和开关状态，
 * 若设置发生变更，则通知回调。
 */
class SortSaveClickListener implements DialogInterface.OnClickListener {

    /** 开关 View，可为 null */
    private final View switchView;
    /** 读取时间排序选项 */
    private final View readTimeView;
    /** 库时间排序选项 */
    private final View libTimeView;
    /** 文件名排序选项 */
    private final View fnameView;
    /** 设置变更时的回调委托，可为 null */
    private final DialogInterface.OnClickListener callback;

    /**
     * 构造确认按钮监听器。
     *
     * @param switchView 开关，可为 null
     * @param readTimeView 读取时间选项
     * @param libTimeView 库时间选项
     * @param fnameView 文件名选项
     * @param callback 设置变更时的回调委托，可为 null
     */
    SortSaveClickListener(View switchView, View readTimeView,
            View libTimeView, View fnameView,
            DialogInterface.OnClickListener callback) {
        this.switchView = switchView;
        this.readTimeView = readTimeView;
        this.libTimeView = libTimeView;
        this.fnameView = fnameView;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stays 0 when there is no switch view, so with switchView null a stored flag of 1 still
        // counts as a change below.
        int newSwitch = 0;
        dialog.dismiss();

        ReadSettings settings = ReadSettings.getInstance();
        // The old values are read before any setter so the comparison below sees the settings as
        // they were before this click.
        int oldSwitch = settings.getSortFlag();
        int oldSort = settings.getSortType();

        // 保存开关状态
        if (switchView != null) {
            // A selected switch stores 0 and an unselected one stores 1.
            newSwitch = switchView.isSelected() ? 0 : 1;
            settings.setSortFlag(newSwitch);
        }
        // 保存排序类型
        View selected = readTimeView != null && readTimeView.isSelected()
                ? readTimeView
                : (libTimeView != null && libTimeView.isSelected()
                        ? libTimeView : fnameView);
        // Read time wins over library time, and file name is the fallback, so null read-time or
        // library-time views still yield a sort type.
        int newSort = FileBrowserHelper.getSortTypeForView(selected);
        settings.setSortType(newSort);

        // 设置发生变更时通知回调
        boolean sortChanged = newSort != oldSort;
        boolean switchChanged = newSwitch != oldSwitch;
        // E.g. old sort 2 and new sort 2 with an unchanged flag skip the callback; a change in
        // either value calls it.
        if ((sortChanged || switchChanged) && callback != null) {
            callback.onClick(dialog, which);
        }
    }
}
