/*
 * Sets the action URL to the UrlCodec-decoded argument; an empty argument leaves the URL as it
 * was.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlCodec;

class ParamDecodeParser implements ParamParsers.ParamParser {

    @Override
    public void apply(NdAction.Entity action, String url) {
        if (!TextUtils.isEmpty(url)) {
            action.setUrl(UrlCodec.decodeParam(url));
        }
    }
}
