package com.tormelin.zone.ndaction;

import android.os.Handler;

/**
 * The handler of the screen that runs an action; actions post their results to it (3100 after a
 * download starts, 3101 to reload).
 */
public class ActionHandler extends Handler {
}
