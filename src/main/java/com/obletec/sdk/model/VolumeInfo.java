package com.obletec.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 卷信息
 * 
 */
public class VolumeInfo implements Serializable
{
    /**
     * Changing this value breaks reading VolumeInfo objects that were already stored.
     */
    private static final long serialVersionUID = 2464427601658998643L;
    
    /**
     * 卷id
     */
    private String volumeId;
    
    /**
     * 卷名字
     */
    private String volumeName;
    
    /**
     * 章节列表
     */
    private List<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();
    
    /**
     * 获取卷名字
     * @param   
     * @return String 
     */
    public String getVolumeName() 
    {
        return volumeName;
    }

    /**
     * 设置卷名字
     * @param volumeName void 
     */
    public void setVolumeName(String volumeName) 
    {
        this.volumeName = volumeName;
    }

    /**
     * 获取章节列表
     * @param 
     * @return List<ChapterInfo> 
     */
    public List<ChapterInfo> getChapterList() 
    {
        return chapterList;
    }

    /**
     * 设置章节列表
     * @param chapterList void 
     */
    public void setChapterList(List<ChapterInfo> chapterList) 
    {
        this.chapterList = chapterList;
    }

    /**
     * 获取卷id
     * @param 
     * @return String 
     */
    public String getVolumeID()
    {
        return volumeId;
    }

    /**
     * 设置卷id
     * @param volumeId void 
     */
    public void setVolumeID(String volumeId)
    {
        this.volumeId = volumeId;
    }

    /**
     * 添加章节信息
     * @param chapterInfo
     * @return void 
     */
    public void addChapterInfo(ChapterInfo chapterInfo)
    {
        // A null chapter is silently ignored rather than added.
        if(chapterInfo != null)
        {
            // Rebuilds the list if setChapterList set it to null, so adding still works.
            if(chapterList == null)
            {
                chapterList = new ArrayList<ChapterInfo>();
            }
            
            // Adds in call order with no sorting or duplicate check; ChapterInfo.compareTo can be
            // used to sort later.
            chapterList.add(chapterInfo);
        }
    }
}
