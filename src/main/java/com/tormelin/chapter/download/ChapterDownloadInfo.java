/*
 * Holds the state of one chapter download as a serializable bean: book and chapter identity, the
 * file path the chapter text goes to, status and type codes, and the dialog and loader objects
 * used with it. Every field is set and read through plain accessors with no checks or derived
 * values, so callers keep the fields consistent with each other. The write handlers in this
 * package look entries up by chapter id and write to the stored file path. The save handler treats
 * type 16 as a chapter whose completed write readies the current task.
 */
package com.tormelin.chapter.download;

import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.zone.novelzone.Chapter;
import com.tormelin.zone.novelzone.NovelChapterLoader;

import java.io.Serializable;

/**
 * 保存章节下载信息
 */
public class ChapterDownloadInfo implements Serializable {

	private static final long serialVersionUID = 1414126630815712321L;
	/**
	 * Public and false by default; unlike the other fields it has no accessor, so callers read and
	 * write it directly.
	 */
	public boolean pending = false;
	private boolean finished;
	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	private DialogBuilder.Builder dialogListener;

	public final DialogBuilder.Builder getDialogListener() {
		return this.dialogListener;
	}

	public final void setDialogListener(DialogBuilder.Builder builder) {
		this.dialogListener = builder;
	}

	private String tag;
	
	public final String getTag() {
		return tag;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	private String label;

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	private String bookId;

	public final String getBookId() {
		return bookId;
	}

	public final void setBookId(String bookId) {
		this.bookId = bookId;
	}

	private String bookTitle;

	public final String getBookTitle() {
		return bookTitle;
	}

	public final void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	/**
	 * ChapterSaveHandler uses this value as the key when it removes the entry from the manager's
	 * chapter map after a 2016 result code.
	 */
	private String chapterId;

	public final String getChapterId() {
		return chapterId;
	}

	public final void setChapterId(String mChapterId) {
		this.chapterId = mChapterId;
	}

	private int status;

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}
	
	private Chapter chapter;

	public final Chapter getChapter() {
		return chapter;
	}

	public final void setChapter(Chapter mChapterId) {
		this.chapter = mChapterId;
	}
	
	private Chapter[] chapters;

	public final Chapter[] getChapters() {
		return chapters;
	}

	public final void setChapters(Chapter[] mChapters) {
		this.chapters = mChapters;
	}

	private NovelChapterLoader extraInfo;

	public final NovelChapterLoader getExtraInfo() {
		return extraInfo;
	}

	public final void setExtraInfo(NovelChapterLoader extraInfo) {
		this.extraInfo = extraInfo;
	}

	private String sourceUrl;

	public final String getSourceUrl() {
		return sourceUrl;
	}

	public final void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	/**
	 * A value of 16 makes ChapterSaveHandler copy the file path onto the current task and post
	 * message 1 once the chapter text is written.
	 */
	private int type;

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	private int pageCount;

	public final int getPageCount() {
		return pageCount;
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	private DialogBuilder dialog;

	public final DialogBuilder getDialog() {
		return dialog;
	}

	public final void setDialog(DialogBuilder dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Target file for the chapter text. When the manager keeps a chapter map, the write handlers
	 * use this path as it is, with no folder check.
	 */
	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	private boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	private String coverUrl;

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

}
