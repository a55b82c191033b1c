package com.tormelin.webbook.pojo;

/**
 * 网络小说章节(getchapterlist 的一项)
 */
public class WebChapter {

    /**
     * A long, while mainchapterid is a String; 0 until set.
     */
    private long id;

    private String name;

    /**
     * 价格; 全本下载时借来存下载进度
     */
    private int price;

    private String url;

    private String mainchapterid;

    /**
     * 0 until set, which a reader cannot tell from a real number 0.
     */
    private int seri_number;

    private String source;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Writing the download progress here overwrites the price, since both share this one field.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMainchapterid() {
        return mainchapterid;
    }

    public void setMainchapterid(String mainchapterid) {
        this.mainchapterid = mainchapterid;
    }

    public int getSeri_number() {
        return seri_number;
    }

    public void setSeri_number(int seri_number) {
        this.seri_number = seri_number;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
