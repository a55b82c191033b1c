package com.tormelin.changdulib.parser.umd;

import java.util.ArrayList;

/** The table of contents of a UMD book, in book order. */
public class ChapterList extends ArrayList<ChapterList.Chapter> {

	public static class Chapter {
		private final String name;

		public Chapter(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
