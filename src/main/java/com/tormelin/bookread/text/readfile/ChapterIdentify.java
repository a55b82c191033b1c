package com.tormelin.bookread.text.readfile;

/**
 * Marks a chapter list screen (a ContentActivity) that lets the MENU key through while its list
 * shows. No screen carries the mark yet.
 */
public interface ChapterIdentify {
}
