/*
 * Parses 'name,url' for a software download. Both fields are URL-decoded and passed through
 * UrlCodec.decodeParam, and the name also goes through toFileName.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlCodec;
import com.tormelin.helper.file.FileBytesReader;

import java.net.URLDecoder;

/**
 * 下载软件
 */
class SoftwareParser implements ParamParsers.ParamParser {

    @Override
    public void apply(NdAction.Entity action, String content) {
        String[] params = TextUtils.split(content, ",");

        // Any field count other than two sets nothing.
        if (params != null && params.length == 2) {
            action.putParam("software_name", FileBytesReader.toFileName(UrlCodec.decodeParam(URLDecoder.decode(params[0]))));
    		action.putParam("software_url", UrlCodec.decodeParam(URLDecoder.decode(params[1])));
        }
    }
}
