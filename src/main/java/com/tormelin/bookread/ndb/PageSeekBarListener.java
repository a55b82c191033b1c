/*
 * Maps seek-bar progress to pages inside the current chapter. Both callbacks compute that
 * chapter's page range from chapterStarts, ending at the next chapter's start or at pageCount for
 * the last chapter. When there is no chapter (index -1), the range is the whole book, from 0 to
 * pageCount. Dragging shows "page/count" and restarts the hide timer, and releasing queues a
 * SeekToPageTask through showWaiting.
 */
package com.tormelin.bookread.ndb;

import android.view.View;
import android.widget.SeekBar;

class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final ComicActivity activity;
    
    PageSeekBarListener(ComicActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        int count;
        
        int curCartoon = activity.getCurrentChapterIndex();
        int pageStart = activity.pageCount;
        int pageEnd = activity.pageCount;
        
        // For example, chapterStarts {0, 12, 30}, pageCount 45 and chapter 1 give the range 12 to
        // 30 and count 18, so progress 4 shows "5/18". Chapter 2 gives the range 30 to 45.
        if (curCartoon != -1)
        {
            pageStart = activity.chapterStarts[curCartoon];
            // A negative chapter start is clamped to 0, which widens count by the same amount.
            if (pageStart < 0)
                pageStart = 0;
            
            if (curCartoon == activity.chapterStarts.length - 1)
                pageEnd = activity.pageCount;
            else
                pageEnd = activity.chapterStarts[curCartoon+1];
        }
        else
            pageStart = 0;
        
        count = pageEnd - pageStart;
        
        // The text changes only when the range has more than one page and progress lies inside it.
        // The indicator is still shown and the timer restarted in every case.
        if (count > 1 && progress < count)
        {                   
            int page = progress + 1;
            activity.pageIndicator.setText(new StringBuilder().append(page).append("/").append(count).toString());
            activity.indicatorLayout.setVisibility(View.VISIBLE);
        }
        
        activity.pageIndicator.setVisibility(View.VISIBLE);
        // Removing before posting leaves a single pending hide, so the indicator fades 1500 ms
        // after the last progress change.
        activity.uiHandler.removeCallbacks(activity.hideIndicatorTask);
        activity.uiHandler.postDelayed(activity.hideIndicatorTask, 1500L);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        int curCartoon = activity.getCurrentChapterIndex();
        int pageStart = activity.pageCount;
        int pageEnd = activity.pageCount;
        
        if (curCartoon != -1)
        {
            pageStart = activity.chapterStarts[curCartoon];
            if (pageStart < 0)
                pageStart = 0;
        
            if (curCartoon == activity.chapterStarts.length - 1)
                pageEnd = activity.pageCount;
            else
                pageEnd = activity.chapterStarts[curCartoon+1];
        }
        else
            pageStart = 0;
    
        int count = pageEnd - pageStart;
        int progress = seekBar.getProgress();
        
        // Uses the same guard as onProgressChanged; pageStart is passed so the task can turn
        // progress into an absolute page number.
        if (count > 1 && progress < count)
        {                                           
            activity.showWaiting(new SeekToPageTask(this, seekBar, pageStart));
        }
    }
}
