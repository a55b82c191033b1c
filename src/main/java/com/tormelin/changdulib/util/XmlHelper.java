package com.tormelin.changdulib.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * XML 工具: DOM parsing, and element lookup by a path of child names ("data/returndata/version").
 */
public final class XmlHelper {

	private XmlHelper() {
	}

	/** @return the document, or null when the stream is not well-formed XML */
	public static Document parse(InputStream in) {
		// Any parse or setup error is logged and gives null, never an exception.
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	public static Document parse(File file) {
		try {
			// A missing or unreadable file is logged and gives null.
			InputStream in = new FileInputStream(file);
			try {
				return parse(in);
			} finally {
				// Closed even when parsing fails.
				in.close();
			}
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	/** @return the first direct child element named {@code name}, or null */
	public static Element getChildElement(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		// Direct children only; text and comment nodes are skipped. The name must match exactly.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
				return (Element) n;
			}
		}
		return null;
	}

	/** @return the element at the path below {@code parent} (the parent itself for ""), or null */
	public static Element getElement(Element parent, String path) {
		Element e = parent;
		// Empty parts are skipped, so "a/b", "/a/b", "a//b" and "a/b/" all reach the same element.
		// A null path throws.
		for (String name : path.split("/")) {
			// A missing step ends the walk with null.
			if (e == null) {
				return null;
			}
			if (name.length() > 0) {
				e = getChildElement(e, name);
			}
		}
		return e;
	}

	/** @return all elements at the path: the children named by its last part of the element its head names */
	public static List<Element> getChildElements(Element parent, String path) {
		List<Element> list = new ArrayList<Element>();
		// Without a slash, the whole path names children of parent itself. E.g. "data/item" gives
		// every item child of data.
		int slash = path.lastIndexOf('/');
		Element e = slash < 0 ? parent : getElement(parent, path.substring(0, slash));
		// A path ending in '/' gives the empty name, which matches no element, so the list is
		// empty.
		String name = path.substring(slash + 1);
		if (e != null) {
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
					list.add((Element) n);
				}
			}
		}
		return list;
	}

	/** @return the text of the element at the path, or null when there is none */
	public static String getChildText(Element parent, String path) {
		Element e = getElement(parent, path);
		// The text of all descendants joined; an element that is present but empty gives "".
		return e == null ? null : e.getTextContent();
	}

	/** @return the document as XML text, or null when it cannot be written */
	public static String toXmlString(Document doc) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// Only the encoding is set; the transformer's other output defaults are kept.
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}
}
