/*
 * Turns the volumns array of a response into VolumeInfo objects, each holding a ChapterInfo list
 * with only ID, name and type filled. Parsing errors are logged rather than thrown, so callers
 * always get a list, which may be empty or cut short.
 */
package com.obletec.sdk.parser2;

import com.obletec.sdk.httpservice.common.JsonResponse;
import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.VolumeInfo;
import com.obletec.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分卷列表
 */
public class VolumeListParser extends JsonResponse {
    /**
     * 构造器
     *
     * @param jsonStr
     * @throws JSONException
     */
    public VolumeListParser(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    /**
     * 解析分卷信息
     */
    public ArrayList<VolumeInfo> parseVolumes() {
        ArrayList<VolumeInfo> list = new ArrayList<VolumeInfo>();
        try {
            // The keys volumns and volumnName are read exactly as spelled here and must match the
            // response.
            JSONArray array = getJsonArray("volumns");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    VolumeInfo info = new VolumeInfo();
                    JSONObject obj = array.getJSONObject(i);
                    info.setVolumeName(obj.getString("volumnName"));
                    List<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();
                    // org.json getJSONArray throws when chapters is missing, which ends parsing of
                    // this volume and every later one.
                    JSONArray chapters = obj.getJSONArray("chapters");
                    if (chapters != null) {
                        for (int j = 0; j < chapters.length(); j++) {
                            JSONObject chapter = chapters.getJSONObject(j);
                            ChapterInfo chapterInfo = new ChapterInfo();
                            chapterInfo.setChapterID(chapter.getString("chapterID"));
                            chapterInfo
                                    .setChapterName(chapter.getString("chapterName"));
                            chapterInfo.setType(chapter.getInt("type"));
                            chapterList.add(chapterInfo);
                        }
                    }
                    info.setChapterList(chapterList);
                    // A volume is added only after all its chapters parse, so on failure the list
                    // keeps just the volumes completed earlier.
                    list.add(info);
                }
            }
            return list;
        } catch (JSONException e) {
            // A JSONException is logged with its message; any other exception is logged with the
            // raw JSON text held by the superclass.
            e.printStackTrace();
            LogUtil.error("zhangsan", "JSON parse error " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("zhangsan", "JSON parse error! _jsonStr = " + rawJson);
        }
        return list;
    }
}
