/*
 * Book-level model: metadata strings, a table of contents, a sizes array, a list of Size entries
 * and one root Size. The constructor creates toc, elements and root, so those getters return
 * non-null objects and setRootSize works at once, while sizes stays null until setSizes. Setters
 * store the given reference without copying, so a caller's later changes to a list or array show
 * through the getters.
 */
package com.tormelin.changdulib.parser.ndb.element;

import java.util.ArrayList;

public class NdbDocument {
	private String title;
	private String author;
	private String publisher;
	private String cover;
	private String isbn;
	private String language;
	private String date;
	private String url;
	private String description;
	private String notes;
	private String copyright;
	private String summary;
	/**
	 * Entries are expected to be TocItem, since NamedList casts every element to it when searching
	 * by name.
	 */
	protected NamedList toc;
	
	protected int[] sizes;
	protected ArrayList<Size> elements;
	private Size root;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Size getRoot() {
		return root;
	}

	/**
	 * Writes into the existing root object, so any reference obtained earlier from getRoot sees
	 * the new values.
	 */
	public void setRootSize(int w, int h) {
		root.setWidth(w);
		root.setHeight(h);
	}

	public int[] getSizes() {
		return sizes;
	}

	public void setSizes(int[] sizes) {
		this.sizes = sizes;
	}

	public NamedList getToc() {
		return toc;
	}

	public void setToc(NamedList toc) {
		this.toc = toc;
	}

	public ArrayList<Size> getElements() {
		return elements;
	}

	public void setElements(ArrayList<Size> elements) {
		this.elements = elements;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public NdbDocument() {
		toc = new NamedList();
		elements = new ArrayList<Size>();
		root = new Size();
	}

	public void setSummary(String summary) {
		this.summary = summary;	
	}

	public String getSummary() {
		return summary;
	}
	
	/**
	 * Inner, not static: each Size belongs to an enclosing NdbDocument and is created as
	 * document.new Size() from outside this class. Both dimensions start at 0.
	 */
	public class Size {
		private int width;
		private int height;

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public void setHeight(int height) {
			this.height = height;
		}

	}
	
}
