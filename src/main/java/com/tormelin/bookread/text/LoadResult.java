/*
 * Result holder passed from the loaders to callbacks: code is "0" on success and "fail" or a
 * server code otherwise, data holds one object such as a Bitmap, and items holds a parsed list.
 */
package com.tormelin.bookread.text;

import java.util.List;

public class LoadResult {
	// 错误
	public static final String FAIL = "fail";

	private String code;
	private Object data;
	private List<?> items;

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
	
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setItems(List<?> items) {
		this.items = items;
	}

	public List<?> getItems() {
		return items;
	}
}
