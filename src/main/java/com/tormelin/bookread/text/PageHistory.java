/*
 * Keeps a bounded back/forward list of reading positions, much like browser history. index is a
 * 1-based cursor: the current entry is history[index-1], index 0 means there is no current entry,
 * and index == size means the cursor sits on the newest entry. push appends and advances the
 * cursor, and once 50 entries are held it drops the oldest; back and forward move the cursor and
 * return the entry it lands on. dirty records that entries were added, until a caller resets it.
 */
package com.tormelin.bookread.text;

import java.util.LinkedList;

public class PageHistory {
	private static final int MAX_HISTORY = 50;
	
	private LinkedList<ChapterPosition> history = null;
	private int index = 0;
	private boolean dirty = false;
	
	public PageHistory() {
		history = new LinkedList<ChapterPosition>();
	}
	

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	/**
	 * Removes the newest entry only when the cursor sits on it, moving the cursor back with it;
	 * otherwise it does nothing.
	 */
	public void dropForward() {
		int len = history.size();
		if(len > 0 && index == len) {
			--index;
			history.remove(--len);
		}
	}
	
	public void stepBack() {
		--index;
	}
	
	public void syncIndex() {
		// 重新同步index
		index = history.size();
	}
	
	/**
	 * Appends at the end regardless of the cursor, and only ++index moves the cursor, so callers
	 * that have stepped back use pushAndSync. When the list is full the oldest entry goes and
	 * index is unchanged, which keeps a cursor at the end on the new newest entry.
	 */
	public synchronized void push(ChapterPosition position) {
		int len = history.size();
		if(len < MAX_HISTORY) {
			++index;
			history.add(position);
			
			dirty = true;
		} else {
			history.remove();
			history.add(position);
			
			dirty = true;
		}
		
	}
	
	/**
	 * For example, with size 5 and index 3, the sync sets index to 5 and the push gives size 6 and
	 * index 6.
	 */
	public void pushAndSync(ChapterPosition position) {
		syncIndex();
		push(position);
	}
	
	public ChapterPosition last() {
		int len = history.size();
		if(len > 0 ) {
			return history.getLast();
		} else {
			return null;
		}
	}

	
	/** the place the last jump left (the entry before the current one), or null */
	public ChapterPosition getJumpPosition() {
		return index > 1 && index <= history.size() ? history.get(index - 2) : null;
	}

	public ChapterPosition back() {
		int len = history.size();
		if(len > 1 && index > 1 ) {
			// Moves the cursor down one and returns the new current entry: index 3 becomes 2 and
			// history[1] is returned. At the first entry, or with fewer than two entries, it
			// returns null and the cursor stays put.
			return history.get((--index) - 1 );
		} else {
			return null;
		}
	}
	
	public ChapterPosition forward() {
		int len = history.size();
		if(len > 1 && index < len ) {
			// Index 2 of 4 becomes 3 and history[2] is returned; at the newest entry it returns
			// null.
			return history.get((++index) - 1 );
		} else {
			return null;
		}
	}
	
	public boolean hasBack() {
		int len = history.size();
		// Uses the same guard as back, but also rejects a cursor beyond the end of the list.
		return (len > 1 && index > 1 && index <= len);
	}

	
	public boolean hasForward() {
		int len = history.size();
		return (len > 1 && index > 0 && index < len );
	}
	
	public boolean isEmpty() {
		return history.isEmpty();
	}
	
	public void clear() {
		// dirty is left as it is.
		history.clear();
		index = 0;
	}
}
