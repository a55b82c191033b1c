package com.tormelin.changdulib.reader.core;

/**
 * What the one who asked for a chapter to be read is told by. The online reading action takes one
 * (ReadOnlineNdAction.readChapter) but tells it nothing yet, so it has no members.
 */
public interface ChapterCallback {
}
