/*
 * Parses 'url[,type]': stores the decoded URL as readuserdo_url and copies the raw URL's
 * parameters. readuserdo_type comes from the second field or, failing that, from an acttype pair
 * in the decoded URL.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlCodec;

/**
 * 参数: url[,type]；未给出 type 时从 url 的 acttype 参数中取
 */
class ReadUserDoParser implements ParamParsers.ParamParser {
    @Override
    public void apply(NdAction.Entity action, String url) {
        String[] argList = TextUtils.split(url, ",");
        if (argList == null || argList.length < 1)
            return;

        action.putParam("readuserdo_url", UrlCodec.decodeParam(argList[0]));
        ParamParsers.applyUrlParams(action, argList[0]);
        // the link itself, which openChapter turns into the readonline link of the chapter list
        action.setUrl(action.toString());

        if (argList.length >= 2) {
            action.putParam("readuserdo_type", UrlCodec.decodeParam(argList[1]));
        } else {
            String url_ = action.getParameter("readuserdo_url");
            if (TextUtils.isEmpty(url_))
                return;

            // Splitting on '&' gives pairs such as "acttype=3", which yields readuserdo_type "3".
            // The first pair whose key starts with acttype ends the search, even if it has no
            // value.
            String[] params = TextUtils.split(url_, "&");
            if (params == null || params.length <= 0) {
                return;
            }
            for (String param : params) {
                if (TextUtils.isEmpty(param))
                    continue;
                if (!param.startsWith("acttype")) {
                    continue;
                }
                String[] kvList = TextUtils.split(param, "=");
                if (kvList == null || kvList.length < 2) {
                    break;
                }
                action.putParam("readuserdo_type", kvList[1]);
                break;
            }
        }

    }

}
