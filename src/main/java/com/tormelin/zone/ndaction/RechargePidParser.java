/*
 * Stores the first comma-separated field, passed through UrlCodec.decodeParam, as
 * rechargepandacoin_pid; later fields are ignored.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.UrlCodec;

class RechargePidParser implements ParamParsers.ParamParser {

    @Override
    public void apply(NdAction.Entity action, String vals) {
        if (StringUtil.isEmpty(vals)) {
            return;
        }
        String[] argList = TextUtils.split(vals, ",");
        if (argList == null || argList.length < 1) {
            return;
        }
        // For "12,extra" the stored pid is UrlCodec.decodeParam("12").
        action.putParam("rechargepandacoin_pid", UrlCodec.decodeParam(argList[0]));

    }
}
