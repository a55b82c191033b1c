/*
 * Runnable that loads the page at the seek bar's progress plus the chapter's first page with code
 * 1362. Progress is read when it runs, not when it is built; for example, progress 4 with offset
 * 12 loads page 16.
 */
package com.tormelin.bookread.ndb;

import android.widget.SeekBar;

class SeekToPageTask implements Runnable
{
    private final int pageOffset;
    private final SeekBar seekBar;
    final PageSeekBarListener pageSeekListener;
    
    SeekToPageTask(PageSeekBarListener pageSeekListener, SeekBar seekBar, int pageOffset)
    {
        this.pageSeekListener = pageSeekListener;
        this.seekBar = seekBar;
        this.pageOffset = pageOffset;
    }
    
    @Override
    public void run()
    {
        pageSeekListener.activity.loadPage(seekBar.getProgress() + pageOffset, 1362);
    }
}
