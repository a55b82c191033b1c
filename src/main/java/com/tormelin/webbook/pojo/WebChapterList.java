package com.tormelin.webbook.pojo;

import java.util.List;

/**
 * getchapterlist 的返回
 */
public class WebChapterList {

    private int code;

    private String msg;

    /**
     * Set apart from result, so it need not equal the size of that list.
     */
    private int chapter_count;

    private List<WebChapter> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setChapter_count(int chapter_count) {
        this.chapter_count = chapter_count;
    }

    /**
     * Null until setResult runs.
     */
    public List<WebChapter> getResult() {
        return result;
    }

    public void setResult(List<WebChapter> result) {
        this.result = result;
    }

}
