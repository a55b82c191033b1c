/*
 * Callback that receives a Boolean result and holds the AutoUpGradeNdAction it was built for; a
 * null result is checked before unboxing.
 */
package com.tormelin.zone.ndaction;

class AutoUpGradeCallback extends com.tormelin.changdulib.parser.ndb.Callback<Boolean> {
    AutoUpGradeCallback(AutoUpGradeNdAction action) {
        this.action = action;
    }

    final AutoUpGradeNdAction action;

    @Override
    public void onResult(Boolean result) {
        if (result != null) {
            result.booleanValue();
        }
    }
}
