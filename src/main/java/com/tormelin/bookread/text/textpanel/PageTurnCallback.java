package com.tormelin.bookread.text.textpanel;

/** TextDraw's side of its page turner: the view whose pages a turn moves. */
class PageTurnCallback implements PageTurner.Callback {
    final TextDraw textDraw;

    PageTurnCallback(TextDraw textDraw) {
        this.textDraw = textDraw;
    }
}
