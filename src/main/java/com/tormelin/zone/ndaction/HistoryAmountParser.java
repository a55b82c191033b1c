/*
 * Stores the whole argument, passed through UrlCodec.decodeParam, as the action's history_amount
 * parameter.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.common.UrlCodec;

class HistoryAmountParser implements ParamParsers.ParamParser {

    @Override
    public void apply(NdAction.Entity action, String param) {
        action.putParam("history_amount", UrlCodec.decodeParam(param));
    }

}
