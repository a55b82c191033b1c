/*
 * Builds one ChapterInfo from the JSON text handed to the constructor, reading chapter fields
 * through the inherited getters and turning each PageList element into a PageInfo. Any exception
 * during parsing is logged with the raw JSON, and the partly filled chapter is still returned.
 */
package com.obletec.sdk.parser2;

import com.obletec.sdk.httpservice.common.JsonResponse;
import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.PageInfo;
import com.obletec.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 章节详情解析类
 */
public class ChapterInfoParser extends JsonResponse {
    /**
     * 构造器
     *
     * @param jsonStr
     * @throws JSONException
     */
    public ChapterInfoParser(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    /**
     * 解析章节内容
     */
    public ChapterInfo parseChapterInfo() {
        // Created before the try so that a failure midway still returns an object holding every
        // field set up to that point.
        ChapterInfo chapter = new ChapterInfo();
        try {
            chapter.setChapterID(getString("chapterID"));
            chapter.setChapterName(getString("chapterName"));
            chapter.setType(getInt("type"));
            chapter.setOrderNum(getInt("orderNum"));
            chapter.setFascicleID(getString("fascicleID"));
            chapter.setTotalCount(getInt("totalCount"));
            chapter.setTotalPage(getInt("totalPage"));
            chapter.setPageContent(getString("pageContent"));
            List<PageInfo> list = new ArrayList<PageInfo>();
            JSONArray array = getJsonArray("PageList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    PageInfo pageInfo = new PageInfo();
                    // org.json getters throw JSONException when a key is missing or has the wrong
                    // type, so one bad page ends the loop and the catch below runs.
                    JSONObject temp = array.getJSONObject(i);
                    pageInfo.setCount(temp.getInt("count"));
                    pageInfo.setOrder(temp.getString("order"));
                    pageInfo.setOffset(temp.getInt("offset"));
                    pageInfo.setPageContent(temp.getString("pageContent"));
                    list.add(pageInfo);
                }
                // Reached only if every page parsed; otherwise the page list is never set on the
                // chapter.
                chapter.setPageList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("zhangsan", "json parser error! \n_jsonStr = " + rawJson);
        }
        return chapter;
    }
}
