/*
 * Toggles between the file-name and library-time sort options: clicking the panel or radio of
 * either one selects it and deselects the other.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;

import com.fenlevel.pandreader.R;

/**
 * 排序面板选项选择监听器。
 * 当用户点击文件名或库时间选项时，切换对应选项的选中状态。
 */
class SortSelectListener implements View.OnClickListener {

    /** 文件名选项 View。 */
    private final View fnameView;
    /** 库时间选项 View。 */
    private final View libTimeView;

    /**
     * 构造排序面板选择监听器。
     *
     * @param fnameView  文件名排序选项
     * @param libTimeView 库时间排序选项
     */
    SortSelectListener(View fnameView, View libTimeView) {
        this.fnameView = fnameView;
        this.libTimeView = libTimeView;
    }

    @Override
    public void onClick(View v) {
        // Ids outside these four leave both views as they are; the read-time option is never
        // touched here.
        switch (v.getId()) {
            case R.id.panel_sort_fname:
            case R.id.rdo_fname:
                fnameView.setSelected(true);
                libTimeView.setSelected(false);
                break;
            case R.id.panel_sort_lib_time:
            case R.id.rdo_lib_time:
                libTimeView.setSelected(true);
                fnameView.setSelected(false);
                break;
        }
    }
}
