package com.tormelin.zone.parser;

import com.tormelin.bookread.text.PageItem;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A page of a topic's books in XML: the list's count, pages and pagesize, and an item for each
 * book (bookid, bookname, author, restypecaption, imgurl, ReadOnlineHref, introduction, as
 * BookDataLoader reads a book list). The list's figures are kept for the class, where
 * TopicListLoader reads them.
 */
public class TopicXmlParser {

	/**
	 * These are static, so each parse, by any instance, overwrites the figures the previous one
	 * left.
	 */
	private static int totalCount;
	private static int pageCount;
	private static int pageSize;

	private PageItem[] items;

	public TopicXmlParser(String xml) throws Exception {
		parse(new StringReader(xml));
	}

	/** A page TopicListLoader keeps, in UTF-16. */
	public TopicXmlParser(File file) throws Exception {
		// The file is read as UTF-16; a file stored in another encoding will not parse.
		Reader reader = new InputStreamReader(new FileInputStream(file), "UTF16");
		try {
			parse(reader);
		} finally {
			reader.close();
		}
	}

	private void parse(Reader reader) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader))
				.getDocumentElement();
		totalCount = number(root, "count");
		pageCount = number(root, "pages");
		pageSize = number(root, "pagesize");
		NodeList nodes = root.getElementsByTagName("item");
		// a page without books gives none
		if (nodes.getLength() > 0) {
			items = new PageItem[nodes.getLength()];
			for (int i = 0; i < items.length; i++) {
				Element e = (Element) nodes.item(i);
				items[i] = new PageItem(text(e, "author"), text(e, "bookname"), text(e, "bookid"),
						text(e, "restypecaption"), text(e, "imgurl"), text(e, "ReadOnlineHref"), text(e, "introduction"), 0);
			}
		}
	}

	private static String text(Element e, String tag) {
		NodeList nodes = e.getElementsByTagName(tag);
		// getElementsByTagName searches all descendants, and the first match in document order is
		// taken, trimmed.
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	private static int number(Element e, String tag) {
		String text = text(e, tag);
		// A missing or empty tag gives 0. Text that is not a number throws NumberFormatException
		// out of the constructor.
		return text == null || text.length() == 0 ? 0 : Integer.parseInt(text);
	}

	public PageItem[] getItems() {
		return items;
	}

	public static int getTotalCount() {
		return totalCount;
	}

	public static int getPageCount() {
		return pageCount;
	}

	public static int getPageSize() {
		return pageSize;
	}
}
