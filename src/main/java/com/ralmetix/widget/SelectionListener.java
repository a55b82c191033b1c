/*
 * Called when a selection changes, with the new selected state, a position and an index.
 */
package com.ralmetix.widget;

/**
 * 
 * 选择监听器，用于选择发生变化后进行的回调处理。
 * 
 */
public interface SelectionListener {
	public void onSelected(boolean isSelected, int position, int index);
}
