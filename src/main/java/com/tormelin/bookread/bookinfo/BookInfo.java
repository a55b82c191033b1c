/*
 * Plain record of one book's catalogue details. Each field is read and written only through its
 * getter and setter, with no checks; unset fields stay null, or 0 for updateTime and status.
 */
package com.tormelin.bookread.bookinfo;

import java.io.Serializable;

/**
 * Every field is a String or a primitive, so Java serialization can write instances without
 * needing any other Serializable types.
 */
public class BookInfo implements Serializable {

    private String bookId;

    private String title;

    private String author;

    /**
     * Stored exactly as given; no URL format is checked.
     */
    private String coverUrl;

    private String introduction;

    /**
     * 分类
     */
    private String category;

    /**
     * 最新更新章节
     */
    private String lastChapter;

    /**
     * 最近更新时间
     */
    private long updateTime;

    private int status;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
