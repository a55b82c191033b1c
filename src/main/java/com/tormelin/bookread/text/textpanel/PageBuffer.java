/*
 * Holds everything laid out for one page of text and renders it once into a cached bitmap that
 * later draws reuse. The page content is main characters with x/y positions, note characters in
 * their own colour, coloured rectangles, line segments, icon items and bitmap items. initBuffers
 * must run before any drawing, because it creates the lists, the position array and the cache
 * canvas. clear() empties the content and drops the cache so the page can be refilled, while
 * release() drops everything, and initBuffers must run again before the buffer is used. drawPage
 * and drawOffsetY copy the cache onto a target canvas, and they render the contents first only
 * when the cache bitmap is new or not yet drawn.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.bookread.text.ReadPageOverlay;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.common.BitmapUtils;
import com.tormelin.helper.AppHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 分页缓存
 */
public class PageBuffer {

	/**
	 * Rectangles that each carry their own colour; drawContents paints them beneath the notes,
	 * lines, items and main text.
	 */
	private ArrayList<ColoredRect> rects;

	/**
	 * Characters passed to drawPosText with charPositions; the first render snapshots them into
	 * cachedText.
	 */
	private StringBuffer mainText;

	/**
	 * Created lazily by appendNoteChar; character i sits at notePositions[2i] and [2i+1].
	 */
	private StringBuffer noteText;

	/**
	 * Holds x,y pairs for mainText, two floats per character, so a string of n characters needs at
	 * least 2n entries.
	 */
	private float[] charPositions;

	private float[] notePositions;

	/**
	 * Holds four floats per segment (x1, y1, x2, y2); only the first lineCount*4 entries are
	 * drawn.
	 */
	private float[] lineCoords;

	private int lineCount = 0;

	private int noteColor;

	private ArrayList<TextItem> textItems;

	private ArrayList<BitmapItem> bitmapItems;

	/**
	 * When true, drawChapterEnd passes FlingHelper's maximum offset to drawOffset instead of the
	 * first paragraph's line start.
	 */
	private boolean forceEnd;

	/**
	 * String form of mainText, built at the first render and then reused; changes to mainText are
	 * not drawn until this is reset to null.
	 */
	private String cachedText = null;

	/**
	 * Held softly so the collector may reclaim it; the draw methods rebuild it from the default
	 * page bitmap and mark the page undrawn when it is gone or recycled.
	 */
	private SoftReference<Bitmap> cacheBitmap = null;

	private Canvas cacheCanvas = null;

	/**
	 * True once the contents have been rendered into the current cache bitmap; later draws only
	 * copy the bitmap.
	 */
	private boolean drawn;

	/**
	 * Default size of charPositions in floats, which covers 1536 characters at two floats each.
	 */
	private final static int POSITION_CAPACITY = 3 * 1024;

	/**
	 * Creates only the containers that are still null, so lists and arrays that already exist are
	 * kept. It then builds a cache bitmap from the page bitmap for the current orientation and
	 * resets the render state.
	 */
	public void initBuffers(int width, int height) {
		forceEnd = false;
		if (rects == null) {
			rects = new ArrayList<ColoredRect>();
		}
		if (textItems == null) {
			textItems = new ArrayList<TextItem>();
		}
		if (bitmapItems == null) {
			bitmapItems = new ArrayList<BitmapItem>();
		}
		if (notePositions == null) {
			// Starts with room for a single note character; appendNoteChar asks for more space as
			// characters arrive.
			notePositions = new float[1 * 2];
		}

		if (charPositions == null) {
			charPositions = new float[POSITION_CAPACITY];
		}
		if (mainText == null) {
			mainText = new StringBuffer();
		}
		if (cacheCanvas == null)
			cacheCanvas = new Canvas();

		// A square area counts as portrait: 1080x1920 and 1000x1000 give true, and 1920x1080 gives
		// false.
		boolean bport = width > height ? false : true;

		// On OutOfMemoryError a collection is requested and creation is tried once more; a second
		// failure propagates to the caller.
		try {
			cacheBitmap = new SoftReference<Bitmap>(Bitmap
					.createBitmap(ReadPageOverlay.getInstance().getPageBitmap(bport)));
		} catch (OutOfMemoryError e) {
			System.gc();
			cacheBitmap = new SoftReference<Bitmap>(Bitmap
					.createBitmap(ReadPageOverlay.getInstance().getPageBitmap(bport)));
		}
		// Forces the next draw to render the contents and rebuild cachedText.
		drawn = false;
		cachedText = null;
		lineCount = 0;
	}

	/**
	 * Empties the content but keeps the containers and arrays for reuse. Icons are always
	 * recycled, and bitmap items only when they are marked recyclable. lineCoords keeps its old
	 * values, but resetting lineCount to 0 hides them.
	 */
	public void clear() {
		forceEnd = false;
		if (mainText != null) {
			mainText.delete(0, mainText.length());
		}
		if (noteText != null) {
			noteText.delete(0, noteText.length());
		}
		if (rects != null) {
			rects.clear();
		}

		if (textItems != null) {
			Iterator<TextItem> itor = textItems.iterator();
			while (itor.hasNext()) {
				itor.next().recycleIcon();
			}
			textItems.clear();
		}
		if (bitmapItems != null) {
			Iterator<BitmapItem> itor = bitmapItems.iterator();
			while (itor.hasNext()) {
				itor.next().recycleBitmap();
			}
			bitmapItems.clear();
		}
		cachedText = null;
		lineCount = 0;
		// The reference is set to null only when its bitmap is still live; a collected or recycled
		// one stays behind and the draw methods replace it.
		if (cacheBitmap != null
				&& !BitmapUtils.isBitmapNullOrRecycled(cacheBitmap.get())) {
			BitmapUtils.recycleBitmap(cacheBitmap.get());
			cacheBitmap = null;
		}
		drawn = false;
		// cacheCanvas is used without a null check, so clear() needs initBuffers to have run and
		// release() not to have.
		cacheCanvas.drawColor(Color.TRANSPARENT);
	}

	/**
	 * Drops the text, list and cache references and recycles item bitmaps as clear() does. The
	 * char, note and line arrays are kept, and only initBuffers makes the buffer usable again.
	 */
	public void release() {
		mainText = null;
		noteText = null;
		if (rects != null) {
			rects.clear();
			rects = null;
		}
		if (textItems != null) {
			Iterator<TextItem> itor = textItems.iterator();
			while (itor.hasNext()) {
				itor.next().recycleIcon();
			}

			textItems.clear();
			textItems = null;
		}
		if (bitmapItems != null) {
			Iterator<BitmapItem> itor = bitmapItems.iterator();
			while (itor.hasNext()) {
				itor.next().recycleBitmap();
			}
			bitmapItems.clear();
			bitmapItems = null;
		}
		cachedText = null;
		lineCount = 0;
		if (cacheBitmap != null
				&& !BitmapUtils.isBitmapNullOrRecycled(cacheBitmap.get())) {
			BitmapUtils.recycleBitmap(cacheBitmap.get());
			cacheBitmap = null;

		}

		cacheCanvas = null;
	}

	/**
	 * Replaces the cache with one built from the default page bitmap instead of the
	 * orientation-specific one. It marks the page undrawn so the next draw re-renders the current
	 * contents, with the same single retry on OutOfMemoryError.
	 */
	public void recreateBitmap() {
		if (cacheBitmap != null
				&& !BitmapUtils.isBitmapNullOrRecycled(cacheBitmap.get())) {
			BitmapUtils.recycleBitmap(cacheBitmap.get());
			cacheBitmap = null;
		}
		try {
			cacheBitmap = new SoftReference<Bitmap>(Bitmap
					.createBitmap(ReadPageOverlay.getInstance().getDefaultPageBitmap()));
		} catch (OutOfMemoryError e) {
			System.gc();
			cacheBitmap = new SoftReference<Bitmap>(Bitmap
					.createBitmap(ReadPageOverlay.getInstance().getDefaultPageBitmap()));
		}
		drawn = false;
	}

	/**
	 * Returns the live buffer, not a copy.
	 */
	public StringBuffer getMainText() {
		return mainText;
	}

	/** what the buffer holds, for the log: whether it is drawn, its line count and its text */
	public String describe() {
		return "drawn=" + drawn + ", lines=" + lineCount + ", text=" + mainText;
	}

	public float[] getCharPositions() {
		return charPositions;
	}

	public void setCharPositions(float[] charPositions) {
		this.charPositions = charPositions;
	}

	/**
	 * Dropped silently while rects is null, that is before initBuffers or after release.
	 */
	public void addRect(float left, float top, float right, float bottom,
			int color) {
		ColoredRect r = new ColoredRect(new RectF(left, top, right, bottom),
				color);
		if (rects != null)
			rects.add(r);
	}

	public void addColoredRect(ColoredRect r) {
		if (rects != null)
			rects.add(r);
	}

	/**
	 * Starts with room for 20 segments (80 floats). For example, with lineCount 20 the capacity
	 * check asks for 84 floats before indices 80 to 83 are written.
	 */
	public void addLine(float x1, float y1, float x2, float y2) {
		if (lineCoords == null) {
			lineCoords = new float[20 * 4];
		}

		// The returned array replaces lineCoords, so it must have at least (lineCount+1)*4 slots.
		lineCoords = AppHelper.ensureFloatCapacity(lineCoords,
				(lineCount + 1) * 4);

		lineCoords[lineCount * 4 + 0] = x1;
		lineCoords[lineCount * 4 + 1] = y1;
		lineCoords[lineCount * 4 + 2] = x2;
		lineCoords[lineCount * 4 + 3] = y2;

		lineCount++;
	}

	/**
	 * A null item, or a list not yet created, is ignored.
	 */
	public void addTextItem(TextItem textItem) {
		if (textItems == null || textItem == null) {
			return;
		}
		textItems.add(textItem);
	}

	public void addBitmapItem(BitmapItem bitmapItem) {
		if (bitmapItems == null || bitmapItem == null) {
			return;
		}
		bitmapItems.add(bitmapItem);
	}

	protected void setForceEnd(boolean forceEnd) {
		this.forceEnd = forceEnd;
	}

	public boolean isForceEnd() {
		return forceEnd;
	}

	public void setNoteColor(int color) {
		this.noteColor = color;
	}

	/**
	 * 把要画的字符及其位置放在数据结构中
	 */
	public void appendNoteChar(char t, float x, float y) {
		if (noteText == null) {
			noteText = new StringBuffer();
		}
		if (notePositions == null) {
			notePositions = new float[30 * 2];
		}

		// Space for (length+1)*2 floats is requested before appending, so the new pair has room.
		notePositions = AppHelper.ensureFloatCapacity(notePositions,
				(noteText.length() + 1) * 2);

		noteText.append(t);
		// The new character's index is length-1; for the third note character, length 3 gives
		// slots 4 and 5.
		notePositions[(noteText.length() - 1) * 2] = x;
		notePositions[(noteText.length() - 1) * 2 + 1] = y;

	}

	/**
	 * Shifts the canvas by (x, y), makes sure a cache bitmap exists, renders the contents and the
	 * chapter-end offset state only if this bitmap is not yet drawn, and then copies it. The local
	 * variable keeps a strong reference, so the soft reference cannot lose the bitmap in the
	 * middle of the draw.
	 */
	public void drawPage(Canvas canvas, float x, float y, Paint paint,
			boolean drawBackground, LinkedList<TxtParagraph> paragraphs) {
		canvas.save();
		canvas.translate(x, y);
		Bitmap bitmap = null;
		if (cacheBitmap == null
				|| BitmapUtils.isBitmapNullOrRecycled(cacheBitmap.get())) {
			bitmap = Bitmap.createBitmap(ReadPageOverlay.getInstance().getDefaultPageBitmap());
			cacheBitmap = new SoftReference<Bitmap>(bitmap);
			drawn = false;
		} else {
			bitmap = cacheBitmap.get();
		}

		if (!drawn) {
			drawn = true;
			cacheCanvas.setBitmap(bitmap);
			drawContents(cacheCanvas, paint, drawBackground);
			// paragraphs must not be null; an empty list gives a null paragraph, which
			// drawChapterEnd treats as offset 0.
			TxtParagraph p = paragraphs.size() == 0 ? null : paragraphs.get(0);
			drawChapterEnd(p, cacheCanvas);
		}
		canvas.drawBitmap(bitmap, 0, 0, paint);
		// If the soft reference no longer yields a usable bitmap, it is pointed at the bitmap just
		// drawn so the next call can reuse it.
		if (BitmapUtils.isBitmapNullOrRecycled(cacheBitmap.get()))
			cacheBitmap = new SoftReference<Bitmap>(bitmap);
		canvas.restore();
	}

	/**
	 * Same caching as drawPage, but with a vertical shift only and no chapter-end state. A cache
	 * first rendered here lacks the offset state, and because drawn is now true, a later drawPage
	 * will not add it.
	 */
	public void drawOffsetY(Canvas canvas, float y, Paint paint,
			boolean drawBackground) {
		canvas.save();
		canvas.translate(0, y);
		Bitmap bitmap = null;
		if (cacheBitmap == null
				|| BitmapUtils.isBitmapNullOrRecycled(cacheBitmap.get())) {
			bitmap = Bitmap.createBitmap(ReadPageOverlay.getInstance().getDefaultPageBitmap());
			cacheBitmap = new SoftReference<Bitmap>(bitmap);
			drawn = false;
		} else {
			bitmap = cacheBitmap.get();
		}

		if (!drawn) {
			drawn = true;
			cacheCanvas.setBitmap(bitmap);
			drawContents(cacheCanvas, paint, drawBackground);
		}
		canvas.drawBitmap(bitmap, 0, 0, paint);
		if (BitmapUtils.isBitmapNullOrRecycled(cacheBitmap.get()))
			cacheBitmap = new SoftReference<Bitmap>(bitmap);
		canvas.restore();
	}

	/**
	 * The call order sets the stacking: background, rectangles, notes, lines, icons, bitmap items,
	 * and the main text on top.
	 */
	private void drawContents(Canvas canvas, Paint paint, boolean drawBackground) {
		if (drawBackground) {
			FlingHelper.getInstance().drawBackground(canvas);
		}
		if (rects != null && rects.size() != 0) {
			drawRects(canvas, paint);
		}
		if (noteText != null) {
			drawNote(canvas, paint);
		}

		if (lineCount > 0) {
			drawLines(canvas, paint);
		}

		if (textItems != null && textItems.size() > 0) {
			drawTextItems(canvas, paint);
		}

		if (bitmapItems != null && bitmapItems.size() > 0) {
			drawBitmapItems(canvas, paint);
		}

		// mainText must not be null here, which holds after initBuffers.
		if (cachedText == null) {
			cachedText = mainText.toString();
		}
		// drawPosText throws IndexOutOfBoundsException when the positions hold fewer than two
		// floats per character, for example 1600 characters against the default 3072 floats. The
		// error is printed and swallowed, so the layers already painted remain.
		try {
			canvas.drawPosText(cachedText, charPositions, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Offset 0 means there is no paragraph or its current line starts at position 0, and it
	 * selects the no-offset state. forceEnd changes only the value passed to drawOffset, not which
	 * state is drawn.
	 */
	private void drawChapterEnd(TxtParagraph p, Canvas canvas) {
		long currOffset = 0;
		if (p != null) {
			currOffset = p.getLineStartPosition(p.getCurrentLine());
		}
		if (currOffset == 0) {
			FlingHelper.getInstance().drawNoOffsetState(canvas);
		} else {
			FlingHelper.getInstance().drawOffsetState(canvas);
		}

		if (forceEnd) {
			// 强制结束时使用最大偏移量
			currOffset = FlingHelper.getInstance().getMaxOffset();
		}

		FlingHelper.getInstance().drawOffset(canvas, currOffset, false);
	}

	/**
	 * Draws only each item's icon at its x/y and skips items whose icon is null or recycled; item
	 * text is not drawn here.
	 */
	private void drawTextItems(Canvas canvas, Paint paint) {
		Iterator<TextItem> itor = textItems.iterator();
		while (itor.hasNext()) {
			TextItem item = itor.next();
			if (!BitmapUtils.isBitmapNullOrRecycled(item.icon)) {
				canvas.drawBitmap(item.icon, item.x, item.y, paint);
			}

		}
	}

	private void drawBitmapItems(Canvas canvas, Paint paint) {
		Iterator<BitmapItem> itor = bitmapItems.iterator();
		while (itor.hasNext()) {
			BitmapItem item = itor.next();
			if (!BitmapUtils.isBitmapNullOrRecycled(item.bitmap)) {
				canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			}

		}
	}

	/**
	 * Restores the paint colour afterwards, so the caller's paint comes back unchanged.
	 */
	private void drawRects(Canvas canvas, Paint paint) {
		int oldColor = paint.getColor();
		Iterator<ColoredRect> itor = rects.iterator();
		while (itor.hasNext()) {
			ColoredRect r = itor.next();
			paint.setColor(r.color);
			canvas.drawRect(r.bounds, paint);

		}
		paint.setColor(oldColor);
	}

	private final void drawLines(Canvas canvas, Paint paint) {
		// Passes lineCount*4 floats, so entries beyond that in lineCoords are ignored.
		canvas.drawLines(lineCoords, 0, lineCount * 4, paint);
	}

	/**
	 * Switches to the note colour only for this call and then restores the original.
	 */
	private void drawNote(Canvas canvas, Paint paint) {
		int oldColor = paint.getColor();
		paint.setColor(noteColor);
		canvas.drawPosText(noteText.toString(), notePositions, paint);
		paint.setColor(oldColor);
	}

	/**
	 * 获得本类中字符位置缓存的引用，避免发生拷贝。
	 */
	public float[] getCharPositionsRef() {
		return charPositions;
	}

	public void setCharPositionsRef(float[] charPositions) {
		this.charPositions = charPositions;
	}

	public StringBuffer getNoteText() {
		return noteText;
	}

	public void setNoteText(StringBuffer noteText) {
		this.noteText = noteText;
	}

	public float[] getNotePositions() {
		return notePositions;
	}

	public void setNotePositions(float[] notePositions) {
		this.notePositions = notePositions;
	}

	public float[] getLineCoords() {
		return lineCoords;
	}

	public void setLineCoords(float[] lineCoords) {
		this.lineCoords = lineCoords;
	}

	public int getLineCount() {
		return lineCount;
	}

	/**
	 * When lines are drawn, lineCount*4 must not exceed the length of lineCoords.
	 */
	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	public ArrayList<ColoredRect> getRects() {
		return rects;
	}

	public void setRects(ArrayList<ColoredRect> rects) {
		this.rects = rects;
	}

	public ArrayList<TextItem> getTextItems() {
		return textItems;
	}

	public void setTextItems(ArrayList<TextItem> textItems) {
		this.textItems = textItems;
	}

	public ArrayList<BitmapItem> getBitmapItems() {
		return bitmapItems;
	}

	public void setBitmapItems(ArrayList<BitmapItem> bitmapItems) {
		this.bitmapItems = bitmapItems;

	}

	public String getCachedText() {
		return cachedText;
	}

	/**
	 * While non-null, this string is drawn in place of mainText.
	 */
	public void setCachedText(String s) {
		this.cachedText = s;
	}

	public int getNoteColor() {
		return noteColor;
	}

	public void setMainText(StringBuffer text) {
		mainText = text;

	}

	/**
	 * An icon placed at x/y together with strings that this class stores but never draws; clear()
	 * and release() recycle the icon.
	 */
	public class TextItem {
		protected String text;

		protected float x;

		protected float y;

		protected Bitmap icon;

		protected String detail;

		protected String tag;

		public TextItem(String text, String detail, String tag) {
			this.text = text;
			this.detail = detail;
			this.tag = tag;
		}

		public void setPosition(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public String getText() {
			return text;
		}

		public String getDetail() {
			return detail;
		}

		public String getTag() {
			return tag;
		}

		public void setIcon(Bitmap icon) {
			this.icon = icon;
		}

		public float getX() {
			return x;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getY() {
			return y;
		}

		public void setY(float y) {
			this.y = y;
		}

		public String getTextValue() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public Bitmap getIcon() {

			return icon;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		/**
		 * Recycles and clears the icon only when it is still live, so a second call does nothing.
		 */
		public void recycleIcon() {
			if (!BitmapUtils.isBitmapNullOrRecycled(icon)) {
				icon.recycle();
				icon = null;
			}
		}
	}

	/**
	 * A bitmap drawn at x/y. The recyclable flag decides whether clear() and release() recycle it,
	 * and a bitmap with the flag off is left to whoever owns it.
	 */
	public class BitmapItem {
		protected Bitmap bitmap;
		protected float x;
		protected float y;
		protected boolean recyclable;

		public BitmapItem(Bitmap bitmap, float x, float y, boolean recyclable) {
			this.x = x;
			this.y = y;
			this.bitmap = bitmap;
			this.recyclable = recyclable;
		}

		protected void recycleBitmap() {
			if (recyclable && !BitmapUtils.isBitmapNullOrRecycled(bitmap)) {
				bitmap.recycle();
				bitmap = null;
			}
		}

		public void setBitmap(Bitmap b) {
			this.bitmap = b;
		}

		public void setRecyclable(boolean b) {
			this.recyclable = b;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getX() {
			return x;
		}

		public void setY(float y) {
			this.y = y;
		}

		public float getY() {
			return y;
		}

		public Bitmap getBitmap() {

			return bitmap;
		}

		public boolean isRecyclable() {
			return recyclable;
		}

	}

	/**
	 * drawRects reads these public fields directly.
	 */
	public class ColoredRect {
		public RectF bounds;

		public int color;

		public ColoredRect(RectF bounds, int color) {
			this.bounds = bounds;
			this.color = color;
		}

		public void setBounds(RectF r) {
			bounds = r;
		}

		public void setColor(int i) {
			color = i;
		}
	}
}
