package com.tormelin.browser.sort;

/** 不排序: the list keeps its order. */
public class NoneSorter extends FileListHandle<Object> {

	@Override
	public int compare(Object a, Object b) {
		// Every pair compares equal, so a stable sort such as Collections.sort leaves the list in
		// its order.
		return 0;
	}
}
