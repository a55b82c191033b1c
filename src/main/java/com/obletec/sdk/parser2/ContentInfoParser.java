/*
 * Maps a content-detail JSON response onto a ContentInfo by copying top-level keys through the
 * inherited typed getters in one pass. The nested LastestChapter object is flattened into a
 * two-entry map of chapterID and chapterName. It is the only part guarded by a try, so a failure
 * there is printed and parsing continues with the remaining fields.
 */
package com.obletec.sdk.parser2;

import com.obletec.sdk.httpservice.common.JsonResponse;
import com.obletec.sdk.model.ContentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentInfoParser extends JsonResponse {
    public ContentInfoParser(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    /**
     * Each call builds a new ContentInfo from the JSON parsed at construction.
     */
    public ContentInfo parseContentInfo() {
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.setContentID(getString("contentID"));
        contentInfo.setContentName(getString("contentName"));
        contentInfo.setAuthorID(getString("authorID"));
        contentInfo.setAuthorName(getString("authorName"));
        contentInfo.setDescription(getString("description"));
        contentInfo.setLongDescription(getString("longDescription"));
        contentInfo.setContentType(getString("contentType"));
        contentInfo.setBigLogo(getString("bigLogo"));
        contentInfo.setSmallLogo(getString("smallLogo"));
        contentInfo.setMark(getString("mark"));
        contentInfo.setMyMark(getString("myMark"));
        contentInfo.setMarkUsersCount(getInt("markUsersCount"));
        contentInfo.setContentMark(getString("contentMark"));
        contentInfo.setClickValue(getInt("clickValue"));
        contentInfo.setSubscriptionValue(getInt("subscriptionValue"));
        contentInfo.setCommentValue(getInt("commentValue"));
        contentInfo.setRecommendedValue(getInt("recommendedValue"));
        contentInfo.setFlowerValue(getInt("flowerValue"));
        contentInfo.setFavoriteValue(getInt("favoriteValue"));
        contentInfo.setReaderValue(getInt("readerValue"));
        contentInfo.setCanDownload(getBoolean("canDownload"));
        contentInfo.setSerial(getBoolean("isSerial"));
        contentInfo.setChargeMode(getString("chargeMode"));
        contentInfo.setChargeDesc(getString("chargeDesc"));
        contentInfo.setFascicleDesc(getString("fascicleDesc"));
        Map<String, String> map = new HashMap<String, String>();
        try {
            // If the object is present but lacks chapterName, json.getString throws after
            // chapterID is already in the map, and setLastestChapter is skipped, so the latest
            // chapter is left unset on the result.
            JSONObject json = getJsonObject("LastestChapter");
            if (json != null) {
                map.put("chapterID", json.getString("chapterID"));
                map.put("chapterName", json.getString("chapterName"));
                contentInfo.setLastestChapter(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fields from here on are still read when the LastestChapter block failed, because the
        // catch above covers only that block.
        contentInfo.setTotalChapterCount(getInt("totalChapterCount"));
        new ArrayList<String>();
        contentInfo.setIsFinished(getString("isFinished"));
        contentInfo.setCount(getString("count"));
        contentInfo.setFreeChapterSize(getString("freeChapterSize"));
        return contentInfo;
    }
}
