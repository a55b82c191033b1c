package com.obletec.sdk.model;

import java.io.Serializable;

/**
 * 页面信息
 * 
 * 
 */
public class PageInfo implements Serializable
{
    /**
     * Changing this value breaks deserialization of PageInfo objects that were already stored.
     */
    private static final long serialVersionUID = -8138662049582737664L;
    
    /**
     * Kept as a String, unlike offset and count, which are ints.
     */
    private String order;
    
    /**
     * offset and count default to 0; no check here ties them to the length of pageContent.
     */
    private int offset;
    
    private int count;
    
    private String pageContent;
    
    private String src;

    /**
     * 获取
     * @param 
     * @return String 
     */
    public String getOrder() 
    {
        return order;
    }

    /**
     * 设置
     * @param order void 
     */
    public void setOrder(String order) 
    {
        this.order = order;
    }

    /**
     * 获取
     * @param 
     * @return int 
     */
    public int getOffset() 
    {
        return offset;
    }

    /**
     * 设置
     * @param offset void 
     */
    public void setOffset(int offset) 
    {
        this.offset = offset;
    }

    /**
     * 获取
     * @param 
     * @return int 
     */
    public int getCount() 
    {
        return count;
    }

    /**
     * 设置
     * @param count void 
     */
    public void setCount(int count) 
    {
        this.count = count;
    }

    /**
     * 获取
     * @param 
     * @return String 
     */
    public String getPageContent() 
    {
        return pageContent;
    }

    /**
     * 设置
     * @param pageContent void 
     */
    public void setPageContent(String pageContent) 
    {
        this.pageContent = pageContent;
    }
    
    /**
     * 获取src
     * @param 
     * @return String 
     */
    public String getSrc()
    {
        return src;
    }

    
    /**
     * 设置src
     * @param src void 
     */
    public void setSrc(String src)
    {
        this.src = src;
    }
}
