package com.tormelin.webbook.pojo;

/**
 * getsiteconfigdata 的返回; result 是加密的站点解析配置
 */
public class SiteConfigData {

    /**
     * Status code and message of the reply; code stays 0 and the strings null until set.
     */
    private int code;

    private String result;

    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
