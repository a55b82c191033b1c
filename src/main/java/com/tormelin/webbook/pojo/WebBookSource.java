package com.tormelin.webbook.pojo;

/**
 * 书籍的一个来源站点
 */
public class WebBookSource {

    /**
     * Only setters here; the fields stay null or 0 until they are set.
     */
    private String id;

    private String siteid;

    private String source;

    private int chaptercount;

    public void setId(String id) {
        this.id = id;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setChaptercount(int chaptercount) {
        this.chaptercount = chaptercount;
    }

}
