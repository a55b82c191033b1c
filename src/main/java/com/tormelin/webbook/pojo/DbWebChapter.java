/*
 * Holds one stored web chapter: book, site, file path, chapter.
 */
package com.tormelin.webbook.pojo;

/**
 * 用户在线小说表
 */
public class DbWebChapter {

    public String bookId;
    public String siteId;
    public String filePath;
    public WebChapter webChp;

}
