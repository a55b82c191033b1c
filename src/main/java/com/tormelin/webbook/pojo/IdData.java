/*
 * Holds one site's content extraction settings from the site configuration: site id, a
 * comma-separated pattern list, base URL, site code and replacement rules. ChapterSaveThread
 * passes getRegexList, getSiteCode and getReplaceRegex to HtmlPageParser.fetchPage when
 * downloading chapters.
 */
package com.tormelin.webbook.pojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdData {

    /**
     * siteid : string
     * regex : string
     * baseurl : string
     * sitecode : string
     */

    private String siteid;

    private String regex;

    private String baseurl;

    private String sitecode;

    /**
     * Null until setReplace first runs; getReplaceRegex returns it as is.
     */
    private List<RegexInfo> replaceRegexList;

    /**
     * One replacement rule; orgin is stored with its backslashes already doubled by setReplace.
     */
    public class RegexInfo {

        public int type;

        public String orgin;

        public String replace;

    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public void setBaseurl(String baseurl) {
        this.baseurl = baseurl;
    }

    public List<String> getRegexList() {
        List<String> list = new ArrayList<>();
        // Splits on commas not preceded by a backslash and on two backslashes followed by a comma;
        // a single backslash-escaped comma stays inside its item and is unescaped, so a,b\,c,d
        // gives a, b,c and d.
        String[] items = regex.split("(,(?<!\\\\,))|(\\\\\\\\,)");
        for (String item : items) {
            list.add(item.replaceAll("\\\\,", ","));
        }
        return list;
    }

    public String getSiteCode() {
        return sitecode;
    }

    public void setSiteCode(String sitecode) {
        this.sitecode = sitecode;
    }

    public List<RegexInfo> getReplaceRegex() {
        return replaceRegexList;
    }

    /**
     * Appends rather than replaces: each call adds the rules from the replace array of the given
     * JSON object, and invalid JSON is printed and adds nothing while still leaving an empty list.
     */
    public void setReplace(String replace) {
        if (replaceRegexList == null) {
            replaceRegexList = new ArrayList<>();
        }
        JSONArray replaceList = null;
        try {
            JSONObject obj = new JSONObject(replace);
            replaceList = obj.optJSONArray("replace");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (replaceList != null) {
            for (int i = 0; i < replaceList.length(); i++) {
                JSONObject temp = replaceList.optJSONObject(i);
                RegexInfo regexInfo = new RegexInfo();
                regexInfo.type = temp.optInt("type");
                // Unescapes backslash-commas, then doubles every remaining backslash, so x\,y\d
                // becomes x,y\\d.
                regexInfo.orgin = temp.optString("orgin").replaceAll("\\\\,", ",");
                regexInfo.orgin = regexInfo.orgin.replaceAll("\\\\", "\\\\\\\\");
                regexInfo.replace = temp.optString("replace");
                replaceRegexList.add(regexInfo);
            }
        }
    }

}
