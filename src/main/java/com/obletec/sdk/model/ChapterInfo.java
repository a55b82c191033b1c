package com.obletec.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节信息
 *
 */
public class ChapterInfo implements Serializable,Comparable<ChapterInfo>
{
    /**
     * Changing this value makes previously serialized ChapterInfo objects fail to deserialize.
     */
    private static final long serialVersionUID = 7574993925658374971L;
    
    /**
     * 卷id
     */
    private String volumeId;
    
    /**
     * 卷名字
     */
    private String volumeName;
    
    /**
     * 下一章节id
     */
    private String nextChapterId;
    
    /**
     * 下一章节名字
     */
    private String nextChapterName;
    
    /**
     * 上一章节id
     */
    private String previousChapterId;
    
    /**
     * 上一章节名字
     */
    private String previousChapterName;
    
    /**
     * 播放顺序
     */
    private int playOrder;
    
    /**
     * 章节ID
     */
    private String chapterId;
    
    /**
     * 章节名称
     */
    private String chapterName;
    
    /**
     * 章节类型
     */
    private int type;
    
    /**
     * 分集ID
     */
    private String fascicleId;
    
    /**
     * 章节顺序号
     */
    private int orderNum;
    
    /**
     * 页面内容总页数
     */
    private int totalPage;
    
    
    /**
     * 页面内容总数据长度
     */
    private int totalCount;
    
    
    /**
     * 页面信息
     */
    private List<PageInfo> pageList = new ArrayList<PageInfo>();
    
    
    /**
     * 页面内容
     */
    private String pageContent; 
    
	/**
     * 获取卷id
     * @param
     * @return String 
     */
    public String getVolumnID() 
    {
        return volumeId;
    }

    /**
     * 设置卷id
     * @param volumeId
     * @return void 
     */
    public void setVolumnID(String volumeId) 
    {
        this.volumeId = volumeId;
    }

    /**
     * 获取卷名字
     * @param
     * @return String 
     */
    public String getVolumnName() 
    {
        return volumeName;
    }

    /**
     * 设置卷名字
     * @param volumeName
     * @return void 
     */
    public void setVolumnName(String volumeName) 
    {
        this.volumeName = volumeName;
    }

    /**
     * 获取下一章节id
     * @param
     * @return String 
     */
    public String getNextChapterId() 
    {
        return nextChapterId;
    }

    /**
     * 设置下一章节id
     * @param nextChapterId
     * @return void 
     */
    public void setNextChapterId(String nextChapterId) 
    {
        this.nextChapterId = nextChapterId;
    }

    /**
     * 获取下一章节名字
     * @param
     * @return String 
     */
    public String getNextChapterName() 
    {
        return nextChapterName;
    }

    /**
     * 设置下一章节名字
     * @param nextChapterName
     * @return void 
     */
    public void setNextChapterName(String nextChapterName) 
    {
        this.nextChapterName = nextChapterName;
    }

    /**
     * 获取上一章节id
     * @param
     * @return String 
     */
    public String getPreviousChapterId() 
    {
        return previousChapterId;
    }

    /**
     * 设置上一章节id
     * @param previousChapterId
     * @return void 
     */
    public void setPreviousChapterId(String previousChapterId) 
    {
        this.previousChapterId = previousChapterId;
    }

    /**
     * 获取上一章节名字
     * @param
     * @return String 
     */
    public String getPreviousChapterName() 
    {
        return previousChapterName;
    }

    /**
     * 设置上一章节名字
     * @param previousChapterName
     * @return void 
     */
    public void setPreviousChapterName(String previousChapterName) 
    {
        this.previousChapterName = previousChapterName;
    }

    /**
     * 获取播放顺序
     * @param
     * @return int 
     */
    public int getPlayOrder() 
    {
        return playOrder;
    }

    /**
     * 设置播放顺序
     * @param playOrder
     * @return void 
     */
    public void setPlayOrder(int playOrder) 
    {
        this.playOrder = playOrder;
    }
    
    /**
     * 获取章节ID
     * @param 
     * @return String 
     */
    public String getChapterID()
    {
        return chapterId;
    }
    
    /**
     * 设置章节ID
     * @param chapterId void 
     */
    public void setChapterID(String chapterId)
    {
        this.chapterId = chapterId;
    }

    /**
     * 获取章节名称
     * @param 
     * @return String 
     */
    public String getChapterName()
    {
        return chapterName;
    }

    /**
     * 设置章节名称
     * @param chapterName void 
     */
    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    /**
     * 获取章节类型
     * @param
     * @return int 
     */
    public int getType()
    {
        return type;
    }

    /**
     * 设置章节类型
     * @param type void 
     */
    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * 获取分集ID
     * @param
     * @return String 
     */
    public String getFascicleID()
    {
        return fascicleId;
    }

    /**
     * 设置分集ID
     * @param fascicleId void 
     */
    public void setFascicleID(String fascicleId)
    {
        this.fascicleId = fascicleId;
    }

    /**
     * 获取章节顺序号
     * @param
     * @return int 
     */
    public int getOrderNum()
    {
        return orderNum;
    }

    /**
     * 设置章节顺序号
     * @param orderNum void 
     */
    public void setOrderNum(int orderNum)
    {
        this.orderNum = orderNum;
    }

    /**
     * 获取页面内容
     * @param 
     * @return String 
     */
    public String getPageContent()
    {
        return pageContent;
    }

    /**
     * 设置页面内容
     * @param pageContent void 
     */
    public void setPageContent(String pageContent)
    {
        this.pageContent = pageContent;
    }

    /**
     * 获取页面内容总数据长度
     * @param 
     * @return int 
     */
    public int getTotalCount()
    {
        return totalCount;
    }

    /**
     * 设置页面内容总数据长度
     * @param totalCount void 
     */
    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    /**
     * 获取页面内容总页数
     * 
     * @param  
     * @return int 
     */
    public int getTotalPage()
    {
        return totalPage;
    }

    /**
     * 设置页面内容总页数
     * @param totalPage void 
     */
    public void setTotalPage(int totalPage)
    {
        this.totalPage = totalPage;
    }


    /**
     * 获取页面信息
     * @param 
     * @return List<PageInfo> 
     */
    public List<PageInfo> getPageList()
    {
        return pageList;
    }

    /**
     * 设置页面信息
     * @param pageList void 
     */
    public void setPageList(List<PageInfo> pageList)
    {
        this.pageList = pageList;
    }

    /**
     * Orders chapters by playOrder only; no other field affects the result.
     */
    @Override
    public int compareTo(ChapterInfo another) {
        // A playOrder of -1 is compared like any other value, so such chapters sort before
        // chapters with a non-negative playOrder. For example, 3 vs -1 gives 1, -1 vs 7 gives -1.
        if(playOrder == another.playOrder) {
            return 0;
        }
        else if(playOrder > another.playOrder) {
            return 1;
        }

        return -1;
    }
}
