/*
 * Plain record describing a saved web book: ids, name, chapter count, file location and update
 * flags. NotifyChapterPush and NewUpdate start at 0, NotifyBookShelf at 1.
 */
package com.tormelin.webbook.pojo;

public class WebBookChapterInfo {

    /**
     * 书籍Id
     */
    public String BookId;

    /**
     * 书籍名字
     */
    public String BookName;

    /**
     * 网站Id
     */
    public String SiteId;

    /**
     * 章节数目
     */
    public int chapternum;

    /**
     * 绝对文件目录
     */
    public String AbsoluteFileName;

    /**
     * 最后更新时间
     */
    public long LatestUpdateTime;

    /**
     * 是否推送更新
     */
    public int NotifyChapterPush = 0;

    /**
     * 是否下载到书架
     */
    public int NotifyBookShelf = 1;

    /**
     * 新章节数目
     */
    public int NewChapterCount;

    /**
     * 是否已经在网络端更新
     */
    public int NewUpdate = 0;

}
