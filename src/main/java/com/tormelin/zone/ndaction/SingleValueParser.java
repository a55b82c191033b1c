/*
 * Sets the action value only for a single comma-free field: "5" is stored, while "5,6" and empty
 * input are not.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

class SingleValueParser implements ParamParsers.ParamParser {

    @Override
    public void apply(NdAction.Entity action, String values) {
        String[] params = TextUtils.split(values, ",");
        if (params != null && params.length == 1) {
            action.setValue(params[0]);
        }
    }
}
