package com.tormelin.bookread.text.textpanel;

/** TextDraw's side of its page turner: the view whose page renderer a turn uses. */
class PageTurnCallback implements PageTurner.Callback {
    final TextDraw textDraw;

    PageTurnCallback(TextDraw textDraw) {
        this.textDraw = textDraw;
    }

    /**
     * Called by PageTurner.prepare once the pages are laid out.
     */
    @Override
    public void prepare() {
        textDraw.preparePageTurn();
    }
}
