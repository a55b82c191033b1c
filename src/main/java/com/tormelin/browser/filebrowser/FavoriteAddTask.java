package com.tormelin.browser.filebrowser;

import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.BookMark;
import com.tormelin.helper.ReaderFeature;

/**
 * 收藏数据的回调，确认时写入数据库。
 */
class FavoriteAddTask extends ReaderFeature.Callback {

    /** 外部类实例。 */
    final FileBrowserHelper owner;

    /** 收藏数据。 */
    private final BookMark favorite;

    /**
     * 构造收藏回调。
     *
     * @param owner    外部类实例
     * @param favorite 收藏数据
     */
    FavoriteAddTask(FileBrowserHelper owner, BookMark favorite) {
        this.owner = owner;
        this.favorite = favorite;
    }

    @Override
    public void onCancel() {
        // 用户取消，不执行任何操作。
    }

    /**
     * Stores the favorite's chapter in the reading record of its archive, whose path stays.
     */
    @Override
    public void onConfirm() {
        BookDatabase.getInstance().updateChapterName(favorite.getAbsolutePath(), favorite.getChapterName());
    }
}
