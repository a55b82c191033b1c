/*
 * Response model for the changechaptersource request, read by SourceChangeTask and
 * SourceSwitchListener. Defaults give code 0, an empty msg and an empty result list, so an
 * instance built without data offers no sources.
 */
package com.tormelin.webbook.pojo;

import java.util.ArrayList;
import java.util.List;

public class WebSourceList {

    /**
     * 接口调用状态
     */
    public int code = 0;

    /**
     * 提示语
     */
    public String msg = "";

    /**
     * 结果集
     */
    public List<WebSource> result = new ArrayList<>();

    /**
     * 书源信息列表
     */
    public class WebSource {

        /**
         * 小说章节ID
         */
        public long id;

        /**
         * 源章节id
         */
        public long mainchapterid;

        /**
         * 小说id
         */
        public String bookid;

        /**
         * 站点id
         */
        public String siteid;

        /**
         * 章节名字
         */
        public String name;

        /**
         * 章节连接
         */
        public String url;

        /**
         * 书籍源
         */
        public String source;

        /**
         * 是否当前选中的源
         */
        public int current;

        /**
         * 显示的名字
         */
        public String showsource;

    }

}
