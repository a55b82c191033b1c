package com.tormelin.bookread.text.textpanel;

/**
 * The touch state TextDraw keeps for a page; the view tracks its touches in its own fields
 * (touchDown, touchMove, isTouching ...), so nothing is read from it yet.
 */
class TouchState {
}
