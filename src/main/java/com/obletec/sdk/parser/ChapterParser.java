/*
 * Turns a UTF-8 XML table of contents into a list of ChapterInfo, reading only the first navMap
 * element and stopping at its end tag. A stack of open tag names inside navMap lets the handlers
 * tell a volume navPoint, whose parent is navMap, from a chapter navPoint nested in another
 * navPoint. Volume id and name are copied into each chapter as it opens. Content tags add pages to
 * the open chapter, and text under a text tag names the volume or chapter. After parsing, chapters
 * are sorted by ChapterInfo's natural order and linked to their neighbours.
 */
package com.obletec.sdk.parser;

import android.util.Xml;

import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.PageInfo;
import com.obletec.sdk.util.LogUtil;
import com.obletec.sdk.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Stack;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class ChapterParser {
    /**
     * navMap sits at the bottom, with open descendant tags above it. The stack is created in parse
     * and nulled afterwards, so the handlers only work during a parse call.
     */
    private Stack<String> tagStack;

    /**
     * True from a chapter navPoint's start tag until its end tag adds the chapter.
     */
    private boolean readyToAdd;

    private String volumeId;

    private String volumeName;

    /**
     * Sequence number in document order, restarting at 0 on each parse.
     */
    private int orderCounter;

    private ChapterInfo currentChapter;

    public Vector<ChapterInfo> parse(byte[] data) {
        Vector<ChapterInfo> chapters = new Vector<ChapterInfo>();
        tagStack = new Stack<String>();
        readyToAdd = false;
        orderCounter = 0;
        currentChapter = null;

        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new InputStreamReader(stream, "utf-8"));

            boolean done = false;
            boolean inNavMap = false;
            int parseEvent = parser.getEventType();
            // done ends the loop at the first navMap end tag, even if the document continues.
            while (parseEvent != XmlPullParser.END_DOCUMENT && !done) {
                switch (parseEvent) {
                case XmlPullParser.START_TAG:
                    String startTagName = parser.getName();
                    if (startTagName.equals("navMap")) {
                        inNavMap = true;
                        // navMap itself is pushed but not passed to handleStartTag.
                        tagStack.push(startTagName);
                    } else if (inNavMap) {
                        tagStack.push(startTagName);
                        // The tag is pushed before handling, so parentTag inside handleStartTag
                        // sees the enclosing tag.
                        handleStartTag(parser, startTagName);
                    }
                    break;
                case XmlPullParser.TEXT:
                    if (inNavMap) {
                        handleText(parser, parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTagName = parser.getName();
                    if (endTagName.equals("navMap")) {
                        done = true;
                        inNavMap = false;
                        // The stack is cleared before the loop ends, so a later navMap could not
                        // see stale tags.
                        tagStack.clear();
                    } else if (inNavMap) {
                        // The handler runs before the pop, so the tag is still on top and
                        // parentTag returns its parent.
                        handleEndTag(parser, endTagName, chapters);
                        tagStack.pop();
                    }
                    break;
                default:
                    break;
                }

                parseEvent = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tagStack = null;

        Collections.sort(chapters);
        linkChapters(chapters);

        return chapters;
    }

    protected void handleStartTag(XmlPullParser parser, String tag) {
        try {
            if (tag.equals("navPoint")) {
                // Never null inside navMap, because navMap is always below the pushed tag.
                String tagParent = parentTag();
                String id = parser.getAttributeValue(null, "id");
                String playOrder = parser.getAttributeValue(null, "playOrder");
                if (tagParent.equals("navMap")) {
                    // A volume navPoint only records its id; it creates no ChapterInfo.
                    volumeId = id;
                } else if (tagParent.equals("navPoint")) {
                    currentChapter = new ChapterInfo();
                    currentChapter.setVolumnName(volumeName);
                    currentChapter.setVolumnID(volumeId);
                    currentChapter.setChapterID(id);
                    int order = StringUtil.parseIntOrMinusOne(playOrder);
                    currentChapter.setPlayOrder(order);
                    // Gives document order 0, 1, 2, and so on, separate from the playOrder
                    // attribute.
                    currentChapter.setOrderNum(orderCounter++);
                    readyToAdd = true;
                }
            } else if (tag.equals("content")) {
                PageInfo page = new PageInfo();
                page.setSrc(parser.getAttributeValue(null, "src"));

                String offset = parser.getAttributeValue(null, "offset");
                if (offset != null && offset.trim().length() != 0) {
                    // A non-numeric offset or len throws, and the catch below skips the rest of
                    // this tag, so the page is dropped.
                    page.setOffset(Integer.parseInt(offset));
                }

                String count = parser.getAttributeValue(null, "len");
                if (count != null && count.trim().length() != 0) {
                    page.setCount(Integer.parseInt(count));
                }
                // With no chapter open, currentChapter is null, this call throws, and the page is
                // dropped by the catch.
                currentChapter.getPageList().add(page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void handleEndTag(XmlPullParser parser, String tag, Vector<ChapterInfo> chapters) {
        if (tag.equals("navPoint")) {
            String tagParent = parentTag();
            if (tagParent.equals("navMap")) {
                // Closing a volume clears its id and name, so they are not copied into chapters of
                // the next volume.
                volumeId = null;
                volumeName = null;
            } else if (tagParent.equals("navPoint")) {
                // If chapters nest, for example navMap>navPoint>A>B, B's start replaces A as
                // currentChapter. B's end adds B and clears the flag, so A's end finds it false
                // and only logs.
                if (readyToAdd) {
                    chapters.addElement(currentChapter);
                    readyToAdd = false;
                    currentChapter = null;
                } else {
                    LogUtil.debug("ChapterParser", "Error not matched,  readyForAddToArray=" + readyToAdd);
                }
            }
        }
    }

    protected void handleText(XmlPullParser parser, String text) {
        String tag = currentTag();
        // For e.g. navMap>navPoint>navLabel>text, the fourth entry from the top is navMap, so the
        // text is a volume name. One level deeper, with a chapter navPoint, that entry is
        // navPoint, so the text is a chapter name.
        String ancestorTag = greatGrandparentTag();
        if (tag != null && ancestorTag != null && tag.equals("text") && ancestorTag.equals("navMap")) {
            volumeName = text;
        }
        // A chapter name is set only while a chapter is open; the volume-name case repeats the
        // assignment above.
        if (currentChapter != null && tag != null && ancestorTag != null) {
            if (tag.equals("text") && ancestorTag.equals("navMap")) {
                this.volumeName = text;
            } else if (tag.equals("text") && ancestorTag.equals("navPoint")) {
                currentChapter.setChapterName(text);
            }
        }
    }

    private String currentTag() {
        String strTag = null;
        // Each of these lookups returns null when the stack is too shallow.
        if (tagStack.size() > 0) {
            strTag = tagStack.elementAt(tagStack.size() - 1);
        }
        return strTag;
    }

    private String parentTag() {
        String strTag = null;
        if (tagStack.size() > 1) {
            strTag = tagStack.elementAt(tagStack.size() - 2);
        }
        return strTag;
    }

    private String greatGrandparentTag() {
        String strTag = null;
        if (tagStack.size() > 3) {
            strTag = tagStack.elementAt(tagStack.size() - 4);
        }
        return strTag;
    }

    private void linkChapters(Vector<ChapterInfo> sorted) {
        if (sorted != null) {
            // The bound stops at the last pair, so 3 chapters link pairs (0,1) and (1,2). The
            // first chapter gets no previous link here, the last gets no next link, and 0 or 1
            // chapters get no links at all.
            for (int i = 0; i < sorted.size() - 1; i++) {
                ChapterInfo current = sorted.elementAt(i);
                ChapterInfo next = sorted.elementAt(i + 1);

                current.setNextChapterId(next.getChapterID());
                current.setNextChapterName(next.getChapterName());
                next.setPreviousChapterId(current.getChapterID());
                next.setPreviousChapterName(current.getChapterName());
            }
        }
    }
}
