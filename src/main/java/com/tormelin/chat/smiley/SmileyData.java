package com.tormelin.chat.smiley;

/**
 * The built-in smileys: the packaged drawable of each and the code written between the tags for it,
 * paired by index. The page of 21 ends with the delete key, whose code is empty.
 */
class SmileyData {

	static final String[] IMAGE_NAMES = new String[21];

	static final String[] CODES = new String[21];

	static {
		// Codes run from expression_1 to expression_20; each image name adds "_2x" to its code.
		for (int i = 0; i < 20; i++) {
			IMAGE_NAMES[i] = "expression_" + (i + 1) + "_2x";
			CODES[i] = "expression_" + (i + 1);
		}
		IMAGE_NAMES[20] = "smiley_del";
		// The delete key's code is empty, so it writes nothing.
		CODES[20] = "";
	}
}
