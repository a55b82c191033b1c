/*
 * Parses 'url,type': the decoded URL becomes the action URL, the raw URL's parameters are copied
 * in, and type is stored as comment_type.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlCodec;

class CommentParser implements ParamParsers.ParamParser {

    @Override
    public void apply(NdAction.Entity action, String content) {

        do {
            if (TextUtils.isEmpty(content)) {
                break;
            }

            String[] argList = TextUtils.split(content, ",");
            // Empty input, or any field count other than two, leaves the action untouched.
            if (argList == null || argList.length != 2) {
                break;
            }

            action.setUrl(UrlCodec.decodeParam(argList[0]));
            ParamParsers.applyUrlParams(action, argList[0]);
            action.putParam("comment_type", argList[1]);
        } while (false);
    }
}
