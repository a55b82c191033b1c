/*
 * For a non-empty argument, sets the action URL to the result of NetWriter.urlSign and copies
 * parameters from the unsigned original string.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.netprotocol.netreader.NetWriter;

class UrlSignParser implements ParamParsers.ParamParser {

    @Override
    public void apply(NdAction.Entity action, String url) {
        if (!TextUtils.isEmpty(url)) {
            action.setUrl(NetWriter.urlSign(url));
            ParamParsers.applyUrlParams(action, url);
        }
    }
}
