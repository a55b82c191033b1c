/*
 * Copies parameters from a non-empty argument into the action through ParamParsers.applyUrlParams,
 * leaving its URL unchanged.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

class PassthroughParser implements ParamParsers.ParamParser {

    @Override
    public void apply(NdAction.Entity action, String url) {
        if (!TextUtils.isEmpty(url)) {
            ParamParsers.applyUrlParams(action, url);
        }
    }
}
