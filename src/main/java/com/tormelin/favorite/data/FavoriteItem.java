package com.tormelin.favorite.data;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A book note: a marked passage of a book, with the reader's note on it and where it stands.
 */
public class FavoriteItem {

	private int id;
	private String path;
	private String bookKey;
	private String bookName;
	private String chapterName;
	/**
	 * chapterIndex, location, sectOffset and actualOffset together give where the noted passage
	 * stands in the book.
	 */
	private int chapterIndex;
	private long location;
	private int sectOffset;
	/**
	 * A long here, but an int in BookMark and FavoriteItem2, so copying this value into either of
	 * those needs a cast.
	 */
	private long actualOffset;
	private String note;
	private String remark;
	private int type;
	private long createdAt;
	private long modifiedAt;
	private long syncedAt;
	private int flag;
	private String extra;
	private int percent;
	private String webBookId;
	private String webBookSiteId;
	/**
	 * Set and read through isSelected and setSelected. No other member of this class uses it.
	 */
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getBookKey() {
		return bookKey;
	}

	public void setBookKey(String bookKey) {
		this.bookKey = bookKey;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public long getLocation() {
		return location;
	}

	public void setLocation(long location) {
		this.location = location;
	}

	public int getSectOffset() {
		return sectOffset;
	}

	public void setSectOffset(int sectOffset) {
		this.sectOffset = sectOffset;
	}

	public long getActualOffset() {
		return actualOffset;
	}

	public void setActualOffset(long actualOffset) {
		this.actualOffset = actualOffset;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public long getModifiedAt() {
		return modifiedAt;
	}

	public void setModifiedAt(long modifiedAt) {
		this.modifiedAt = modifiedAt;
	}

	public long getSyncedAt() {
		return syncedAt;
	}

	public void setSyncedAt(long syncedAt) {
		this.syncedAt = syncedAt;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public String getWebBookId() {
		return webBookId;
	}

	public void setWebBookId(String webBookId) {
		this.webBookId = webBookId;
	}

	public String getWebBookSiteId() {
		return webBookSiteId;
	}

	public void setWebBookSiteId(String webBookSiteId) {
		this.webBookSiteId = webBookSiteId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** The time the note was made, as yyyy-MM-dd HH:mm:ss. */
	public String getTimeText() {
		// A new formatter on each call, so concurrent callers share no SimpleDateFormat state.
		// createdAt is read as milliseconds since the epoch (new Date(long)), shown in the
		// device's default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(createdAt));
	}
}
