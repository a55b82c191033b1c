package com.tormelin.bookread.text.readfile;

/**
 * Marks a chapter list screen (a ContentActivity) that lets the MENU key through while its list
 * shows: TxtContents, the chapters found in a txt book.
 */
public interface ChapterIdentify {
}
