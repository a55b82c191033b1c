/*
 * For a non-empty argument, sets the action URL to its UrlCodec-decoded form and copies parameters
 * from the raw, undecoded string.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlCodec;

class UrlDecodeParser implements ParamParsers.ParamParser {

    @Override
    public void apply(NdAction.Entity action, String url) {
        if (!TextUtils.isEmpty(url)) {
            action.setUrl(UrlCodec.decodeParam(url));
            ParamParsers.applyUrlParams(action, url);
        }
    }
}
