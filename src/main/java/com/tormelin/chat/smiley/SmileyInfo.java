/*
 * Holds one smiley: its text code, the drawable or file name of its image and, for downloaded
 * smileys, the file path. The tag constants wrap a code in text as "[code]".
 */
package com.tormelin.chat.smiley;

public class SmileyInfo {
	
	/**
	 * 带表情符的左标签 
	 */
	public static final String LEFT_TAG = "[";
	
	/**
	 * 带表情符的右标签 
	 */
	public static final String RIGHT_TAG = "]";
	
	/**
	 * 使用小图标的尺寸
	 */
	public static final int ICON_SIZE_SMALL = 16;
	
	/**
	 * 使用大图标的尺寸
	 */
	public static final int ICON_SIZE_LARGE = 24;
	
	public String filePath;
	
	/**
	 * Tried first as a drawable resource name; for downloaded smileys it is also the file name
	 * under the smiley directory.
	 */
	public String imageName;
	
	/**
	 * Text between the tags; empty for delete entries, so lookups never match them.
	 */
	public String code;
	
	public long timestamp;
	
	/**
	 * 获取左标签
	 * @return
	 */
	public static String getLeftTag(){
		return LEFT_TAG;
	}
	
	/**
	 * 获取右标签
	 * @return
	 */
	public static String getRightTag(){
		return RIGHT_TAG;
	}
	
}
