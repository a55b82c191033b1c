/*
 * Section record holding an offset, a type code and a parent index that defaults to -1.
 */
package com.tormelin.changdulib.parser.ndb.element;

public class NdbSection {
	public static final short TYPE_NONE = 0;
	public static final short TYPE_FRONT_COVER = 1;
	public static final short TYPE_BACK_COVER = 2;
	public static final short TYPE_CONTENTS = 3;

	private static final String[] TYPE_NAMES = { "", "封面", "封底", "目录" };

	public NdbSection() {
	}

	public NdbSection(int type) {
		this.type = (short) type;
	}

	public String getTypeName() {
		// Any code outside 0..3 maps to the first, empty label.
		return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type]
				: TYPE_NAMES[0];
	}

	public int offset;
	public short type;
	public int parentIndex = -1;

}
