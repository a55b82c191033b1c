/*
 * Keeps one of three sort options selected: each click first clears the read-time, library-time
 * and file-name views, then selects the one matching the clicked view's id. Both the radio and the
 * panel id of an option map to it.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;

import com.fenlevel.pandreader.R;

/**
 * 排序面板选项同步监听器。
 * 点击时只选中对应的选项。
 */
class SortPanelClickListener implements View.OnClickListener {

    /** 读取时间选项 */
    private final View readTimeView;
    /** 库时间选项 */
    private final View libTimeView;
    /** 文件名选项 */
    private final View fnameView;

    /**
     * 构造排序面板同步监听器。
     *
     * @param readTimeView 读取时间选项
     * @param libTimeView 库时间选项
     * @param fnameView 文件名选项
     */
    SortPanelClickListener(View readTimeView, View libTimeView,
            View fnameView) {
        this.readTimeView = readTimeView;
        this.libTimeView = libTimeView;
        this.fnameView = fnameView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 先取消所有选中
        readTimeView.setSelected(false);
        libTimeView.setSelected(false);
        fnameView.setSelected(false);
        // 选中被点击的对应项
        if (id == R.id.rdo_read_time || id == R.id.panel_sort_read_time) {
            readTimeView.setSelected(true);
        } else if (id == R.id.rdo_lib_time || id == R.id.panel_sort_lib_time) {
            libTimeView.setSelected(true);
        } else {
            // Any other id, including the file-name ids and unknown ones, selects the file-name
            // view, so one option is selected after every click.
            fnameView.setSelected(true);
        }
    }
}
