/*
 * Container element that reads a box and a list of child elements, then maps the children's boxes
 * into a given area for hit testing. getChildRects computes and caches one rect per child, with
 * null for children that have no position, so indices match children. getChildAt and
 * getChildRectAt search that cache and return null until getChildRects has run. findSibling and
 * isRenderable walk children to the nearest drawable neighbour.
 */
package com.tormelin.changdulib.parser.ndb.element;

import android.graphics.Rect;

import com.tormelin.changdulib.io.BinaryReader;
import com.tormelin.changdulib.parser.ndb.ScaleUtils;
import com.tormelin.changdulib.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayoutElement extends PositionedElement {
	private int version;
	private int childCount;
	private List<Rect> childRects;
	private int cachedWidth;
	private int cachedHeight;

	@Override
	public boolean read(BinaryReader reader, int flags, boolean skipData)
			throws Exception {
		version = reader.readInt();
		left = reader.readShort();
		top = reader.readShort();
		height = reader.readShort();
		width = reader.readShort();

		// Children follow immediately and are read recursively; with childCount 0 or below, the
		// children field is left untouched.
		childCount = reader.readShort();
		if (childCount > 0) {
			List<NdbElement> children = new ArrayList<NdbElement>(childCount);
			for (int i = 0; i < childCount; i++) {
				NdbElement element = NdbElement.readElement(reader, skipData);
				element.setIndex(i);
				children.add(element);

				Logger.debug((Object) ("[read]add child " + element.toString()));
			}
			this.children = children;
			if (!skipData) {
				readData(reader);
			}
			return true;
		}
		return true;
	}

	@Override
	public boolean readData(BinaryReader reader) throws IOException {
		return true;
	}

	@Override
	public void skip(BinaryReader reader) throws IOException {
		// 12 bytes: the version int plus the four box shorts.
		reader.skipBytes(12);
		childCount = reader.readShort();
		for (int i = 0; i < childCount; i++)
			NdbElement.skipElement(reader);

	}

	@Override
	public void recycle() {
		super.recycle();
	}

	public List<Rect> getChildRects(int areaWidth, int areaHeight) {
		// Recomputes only when no cache exists or the area size changed; the same area returns the
		// same list instance.
		if (childRects == null || areaWidth != cachedWidth
				|| areaHeight != cachedHeight) {
			cachedWidth = areaWidth;
			cachedHeight = areaHeight;
			// An empty Rect adopts the first child's box on union and then grows to cover each
			// later one, so bounds ends as the smallest box around all positioned children.
			Rect bounds = new Rect();
			for (NdbElement element : children) {
				if (element instanceof PositionedElement) {
					PositionedElement child = (PositionedElement) element;
					bounds.union(child.getLeft(), child.getTop(), child
							.getLeft() + child.getWidth(), child.getTop()
							+ child.getHeight());
				}
			}

			childRects = scaleRects(bounds, areaWidth, areaHeight);
			return childRects;
		} else {
			return childRects;
		}
	}

	private List<Rect> scaleRects(Rect bonds, int imageWidth, int imageHeight) {
		List<Rect> result = null;
		if (children == null) {
			return result;
		}
		// Rates are bounds units per area pixel: bounds 200 wide starting at 0, mapped into an
		// area 100 wide, gives 2.0, so a child at left 50 lands at 25.
		float widthRate = bonds.width() * 1.0F / imageWidth;
		float heightRate = bonds.height() * 1.0F / imageHeight;
		result = new ArrayList<Rect>(children.size());
		int size = children.size();
		for (int i = 0; i < size; i++) {
			NdbElement element = children.get(i);
			Rect rect;
			if (element instanceof PositionedElement) {
				PositionedElement child = (PositionedElement) element;
				rect = new Rect();
				// Coordinates are shifted so the top-left of bounds becomes 0,0, divided by the
				// rate, then truncated to int and narrowed to short.
				rect.left = (short) ((int) ((1.0F * (child.getLeft() - bonds.left)) / widthRate));
				rect.top = (short) ((int) ((1.0F * (child.getTop() - bonds.top)) / heightRate));
				rect.right = (short) ((int) ((1.0F * ((child.getLeft() + child.getWidth()) - bonds.left)) / widthRate));
				rect.bottom = (short) ((int) ((1.0F * ((child.getTop() + child
						.getHeight()) - bonds.top)) / heightRate));
			} else {
				// A null placeholder keeps result indices aligned with children, which getChildAt
				// relies on.
				rect = null;
			}
			result.add(rect);
		}

		return result;
	}

	private List<Rect> scaleRectsWithFit(Rect bonds, int imageWidth,
			int imageHeight) {

		List<Rect> result = null;
		if (children == null) {
			return result;
		}
		Rect dstRect = ScaleUtils
				.fitRect(bonds, imageWidth, imageHeight, false);

		float ratio = 1.0F * bonds.width() / dstRect.width();
		result = new ArrayList<Rect>();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			NdbElement element = children.get(i);
			Rect rect;
			if (element instanceof PositionedElement) {
				PositionedElement child = (PositionedElement) element;
				rect = new Rect();
				rect.left = (short) ((int) ((1.0F * child.getLeft()) / ratio));
				rect.top = (short) ((int) ((1.0F * child.getTop()) / ratio));
				rect.right = (short) ((int) ((1.0F * (child.getLeft() + child
						.getWidth())) / ratio));
				rect.bottom = (short) ((int) ((1.0F * (child.getTop() + child
						.getHeight())) / ratio));
			} else {
				rect = null;
			}
			result.add(rect);
		}

		return result;
	}

	public int getVersion() {
		return version;
	}

	public int getChildCount() {
		return childCount;
	}

	public NdbElement getChildAt(int x, int y) {
		if (childRects != null) {
			// Searches from the last child backwards, so where rects overlap the later child wins.
			int i = childRects.size() - 1;
			do {
				if (i < 0) {
					break;
				}
				Rect rect = childRects.get(i);
				if (rect != null && rect.contains(x, y)) {
					return (NdbElement) children.get(i);
				}
				i--;
			} while (true);
		}
		return null;
	}

	public Rect getChildRectAt(int x, int y) {
		if (childRects != null) {
			int i = childRects.size() - 1;
			do {
				if (i < 0) {
					break;
				}
				Rect rect = childRects.get(i);
				if (rect != null && rect.contains(x, y)) {
					return rect;
				}
				i--;
			} while (true);
		}
		return null;
	}

	public static boolean isRenderable(NdbElement element) {
		// && binds tighter than ||, so this reads: non-null and either an image without the second
		// flag, or any layout.
		return element != null
				&& ((element instanceof ImageElement)
						&& !((ImageElement) element).hasSecondFlag() || (element instanceof LayoutElement));
	}

	public NdbElement findSibling(NdbElement element, boolean after) {
		int i;
		NdbElement tmp;
		// Matches by identity, not equals, and scans only the first childCount entries; a missing
		// element leaves i at -1 and yields null.
		for (i = 0; i < childCount; i++) {
			tmp = (NdbElement) children.get(i);
			if (tmp == element) {
				break;
			}
		}
		if (i >= childCount) {
			i = -1;
		}
		// Returns the nearest renderable sibling in the chosen direction, skipping images with the
		// second flag and other non-renderable elements.
		if (i >= 0)
			if (after) {
				for (i++; i < childCount; i++) {
					tmp = (NdbElement) children.get(i);
					if (isRenderable(tmp)) {
						return tmp;
					}
				}
			} else {
				for (i--; i >= 0; i--) {
					tmp = (NdbElement) children.get(i);
					if (isRenderable(tmp)) {
						return tmp;
					}
				}
			}
		return null;
	}

	@Override
	public boolean isContainer() {
		return true;
	}

	public boolean hasVisibleChild() {
		if (children != null) {
			Iterator<NdbElement> it = children.iterator();
			NdbElement child;
			do {
				if (!it.hasNext()) {
					break;
				}
				child = it.next();
				// Unlike isRenderable, nested layouts do not count here; only a ContentElement or
				// an image without the second flag does.
				if (child instanceof ContentElement) {
					return true;
				}
				if (child instanceof ImageElement
						&& !((ImageElement) child).hasSecondFlag()) {
					return true;
				}
			} while (true);
		}
		return false;
	}

	@Override
	public String toString() {
		return (new StringBuilder(String.valueOf(super.toString())))
				.append("childCount=").append(childCount).toString();
	}

}
