/*
 * Fetches one page of a topic list and caches its XML on storage, keyed by midifTime, page index
 * and isChapter. On a miss it downloads with pi, ps and session parameters appended, parses with
 * TopicXmlParser, and saves the text as UTF-16. On a hit it parses the file, deleting it if
 * parsing fails. In both cases count, pages and pageSize come from TopicXmlParser's static
 * getters.
 */
package com.tormelin.home.topic;

import android.app.Activity;

import com.tormelin.bookread.text.PageItem;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.helper.AppHelper;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.zone.parser.TopicXmlParser;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class TopicListLoader {
	public final static int FLAG_CACHE = 0x01;

	private String cachedXml = null;
	private int count = 0;
	private int pages = 1;
	private int pageSize = 0;
	private TopicXmlParser parser = null;
	private String errorMessage = null;
	static int PAGE_SIZE = 20;
	private Activity activity;

	public TopicListLoader(Activity activity) {
		this.activity = activity;
	}

	public boolean hasCache() {
		return cachedXml != null;
	}

	public PageItem[] loadList(String url, String midifTime, int index,
			int pageSize, int isChapter) {
		PageItem[] books = null;
		InputStream in;
		// Example: "...?a=1" with index 2 and pageSize 20 becomes "...?a=1&pi=2&ps=20" before
		// session parameters, so url must already carry a query.
		url = url + "&pi=";
		url = url + index;
		url = url + "&ps=";
		url = url + pageSize;
		url = AppHelper.appendSessionParams(url);
		// An existing temp folder is preferred; otherwise the path under the storage root is used
		// and created if absent.
		String SDCardRoot = FileUtil.FileStorage.findExistingPath("/temp/");
		if (SDCardRoot == null)
			SDCardRoot = FileUtil.FileStorage.getRootPath() + "/temp/";
		File des = new File(SDCardRoot);
		if (!des.exists()) {
			des.mkdir();
		}
		// Example: midifTime "abc", index 2 and isChapter 0 give abc-2-0.xml, so a new midifTime
		// forces a fresh download.
		des = new File(SDCardRoot + midifTime + "-" + index + "-" + isChapter + ".xml");
		if (!des.exists()) {
			int c;
			String xml = "";
			// a response that cannot be parsed returns null
			while (true) {
				in = DownloadHelper.create(DownloadUtils.DownloadType.get).openStream(url, -1, null);
				if (in == null) {
					return null;
				}
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				byte[] buffer = new byte[10240];
				c = 0;
				while (true) {
					try {
						// A read error is handled like end of stream, so whatever bytes arrived
						// are still parsed.
						c = in.read(buffer);
					} catch (IOException e1) {
						e1.printStackTrace();
						c = -1;
					}
					if (c == -1) {
						break;
					}
					result.write(buffer, 0, c);
				}
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					xml = result.toString("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				parser = null;
				try {
					parser = new TopicXmlParser(xml);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				break;
			}
			books = parser.getItems();
			// These totals are read from static parser state set by the parse just done.
			count = TopicXmlParser.getTotalCount();
			pages = TopicXmlParser.getPageCount();
			this.pageSize = TopicXmlParser.getPageSize();
			if (books == null) {
				return null;
			}
			// A failed write is only printed, and the parsed page is returned anyway.
			try {
				OutputStreamWriter wt = new OutputStreamWriter(
						new FileOutputStream(des), "UTF16");
				BufferedWriter bw = new BufferedWriter(wt);
				bw.write(xml);
				bw.close();
				return books;
			} catch (Exception e) {
				e.printStackTrace();
				return books;
			}
		}
		parser = null;
		try {
			parser = new TopicXmlParser(des);
			books = parser.getItems();
		} catch (Exception e) {
			des.delete();
			return null;
		}

		count = TopicXmlParser.getTotalCount();
		pages = TopicXmlParser.getPageCount();
		this.pageSize = TopicXmlParser.getPageSize();
		return books;
	}

	public int getCount() {
		return count;
	}

	public int getPages() {
		return pages;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
