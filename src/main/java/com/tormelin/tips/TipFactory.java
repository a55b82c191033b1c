/*
 * Builder-style factory for tips. setType() stores the type and returns the factory so calls can
 * be chained. create() then builds a new tip of that type on each call, using the context given to
 * the constructor.
 */
package com.tormelin.tips;

import android.content.Context;

public class TipFactory {
    private TipType type;
    private Context context;

    public TipFactory(Context context) {
        this.context = context;
    }

    public TipFactory setType(TipType type) {
        this.type = type;
        return this;
    }

    public Tip create() {
        BaseTip tip = null;
        // Returns null when there is no context or no type has been set, so callers must check the
        // result.
        if (context == null || type == null) {
            return tip;
        }
        switch (type) {
            // NONE produces no tip, and create() returns null for it as well.
            case NONE:
                break;
            case NECESSARY:
                tip = new NecessaryTip(context);
                break;
            case SMS:
                tip = new SmsTip(context);
                break;
            case LOCATION:
                tip = new LocationTip(context);
                break;
            case POWER:
                tip = new PowerTip(context);
                break;
        }
        return tip;
    }
}
