/*
 * Static helper that builds each of the four concrete tips in turn and stores true as the
 * do-not-remind flag for each type key.
 */
package com.tormelin.tips;

import android.content.Context;

public class TipInitializer {
    private TipInitializer() {
    }

    public static void showStartupTips(Context context) {
        if (context == null) {
            return;
        }
        TipFactory factory = new TipFactory(context);
        // Reusing one factory works because setType() overwrites the type before each create().
        // With a non-null context these four types never yield null.
        factory.setType(TipType.NECESSARY).create().setDoNotRemind(true);
        factory.setType(TipType.SMS).create().setDoNotRemind(true);
        factory.setType(TipType.LOCATION).create().setDoNotRemind(true);
        factory.setType(TipType.POWER).create().setDoNotRemind(true);
    }
}
