/*
 * Maps a paid flag to an access level and decides whether an item below MIN_LEVEL is blocked,
 * deferring to two app-wide hint settings.
 */
package com.tormelin.zone;

import com.tormelin.helper.AppHelper;

public class AccessLevelPolicy {

    public static final int DEFAULT_LEVEL = 5;

    public static final int MIN_LEVEL = 1;

    public static int selectLevel(boolean isPaid) {
        // Both results (2 or 5) are at least MIN_LEVEL, so neither blocking check below ever fires
        // for a selected level.
        return isPaid ? 2 : DEFAULT_LEVEL;
    }

    public static boolean isBlockedByPolicy(int itemLevel) {
        if (itemLevel < MIN_LEVEL) {
            return !AppHelper.shouldShowPurchaseHint();
        }
        return false;
    }

    public static boolean isBlockedByAccount(int itemLevel) {
        if (itemLevel < MIN_LEVEL) {
            return !AppHelper.isCmHintEnabled();
        }
        return false;
    }

}
