package com.tormelin.webbook.pojo;

/**
 * getbookinfo 的返回
 */
public class WebBookDetail {

    private int code;

    private String msg;

    /**
     * getResult returns null until setResult runs.
     */
    private WebBook result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public WebBook getResult() {
        return result;
    }

    public void setResult(WebBook result) {
        this.result = result;
    }

}
