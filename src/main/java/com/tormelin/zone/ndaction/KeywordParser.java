/*
 * Takes the first comma-separated field, URL-decodes it, applies UrlCodec.decodeParam and stores
 * the result as keyword.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlCodec;

import java.net.URLDecoder;

class KeywordParser implements ParamParsers.ParamParser {

    @Override
    public void apply(NdAction.Entity action, String url) {
        String[] params = TextUtils.split(url, ",");
        // Empty input yields no fields and returns here.
        if (params == null || params.length < 1)
            return;
        action.putParam("keyword", UrlCodec.decodeParam(URLDecoder.decode(params[0])));
    }
}
