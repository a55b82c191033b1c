/*
 * Splits 'phone,content[,returnUrl]' into decoded phone and conent parameters; a third field, when
 * present, is set raw as the action URL.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlCodec;

/**
 * 掌上通讯消息，参数: phone,content[,returnUrl]
 */
class PhoneMessageParser implements ParamParsers.ParamParser {

    @Override
    public void apply(NdAction.Entity action, String content) {
        String[] params = TextUtils.split(content, ",");
        // One field, or four or more, set nothing at all.
        if (params != null && params.length >= 2 && params.length <= 3) {
            action.putParam("phone", UrlCodec.decodeParam(params[0]));
            action.putParam("conent", UrlCodec.decodeParam(params[1]));

            if (params.length == 3) {
                action.setUrl(params[2]);
            }
        }
    }
}
