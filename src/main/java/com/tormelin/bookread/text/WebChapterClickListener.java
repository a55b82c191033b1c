/*
 * Opens the current chapter in the web-page book viewer. It loads the chapter record for the
 * activity's book, site and chapter index from the book database. The record's source URL, ids,
 * file path and index go into a bundle, and the viewer is started for a result with request code
 * 1239. Any failure along the way is only logged.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;
import com.tormelin.helper.AppHelper;
import com.tormelin.webbook.WebViewBookActivity;
import com.tormelin.webbook.pojo.DbWebChapter;

/**
 * 网络章节点击监听器
 * 处理网络章节的点击事件，在WebViewBook中打开
 */
class WebChapterClickListener implements View.OnClickListener {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    WebChapterClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // 检查是否可以执行此操作
            if (AppHelper.checkState(v.hashCode(), 1000)) {
                // 获取章节信息
                DbWebChapter item = BookDatabase.getInstance().getChapter(activity.bookId, activity.siteId, activity.chapterIndex);
                // 创建Intent
                Intent intent = new Intent(activity, WebViewBookActivity.class);
                Bundle param = new Bundle();
                param.putString("url", item.webChp.getSource());
                param.putString("siteId", activity.siteId);
                param.putString("bookId", activity.bookId);
                param.putString("chapterPath", item.filePath);
                param.putLong("chapterId", item.webChp.getId());
                param.putString("chapterPath", item.filePath);
                param.putInt("chapterIndex", activity.chapterIndex);
                // The main chapter id is stored on the chapter as a string and parsed to a long
                // here. A non-numeric value throws and is caught below, so nothing is started.
                param.putLong("mainchapterid", Long.parseLong(item.webChp.getMainchapterid()));
                param.putBoolean("from_text_view", true);

                intent.putExtras(param);
                // 启动WebViewBookActivity
                activity.startActivityForResult(intent, 1239);
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }
}
