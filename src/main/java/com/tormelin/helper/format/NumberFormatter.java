package com.tormelin.helper.format;

import com.tormelin.helper.NumberParser;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Reads the numbers and flags of server items: counts come as texts, flags as 0 (no) or 1 (yes);
 * and the portal items of the store's forms: their link and the form style they belong to.
 */
public final class NumberFormatter {

	private NumberFormatter() {
	}

	/** @return the count a text holds, or 0 */
	public static int toInt(String count) {
		return NumberParser.parseInt(count, 0);
	}

	/** @return whether a flag is set (1) */
	public static boolean toBool(int flag) {
		// Any value but 1, such as 2 or -1, reads as false.
		return flag == 1;
	}

	/** @return the item's link (its href field, a text line's leftHref), or "" when it has none */
	public static String getActionUrl(ProtocolData.PortalItem_BaseStyle item) {
		// href is tried before leftHref; a null or missing field falls through to the next.
		for (String field : new String[] { "href", "leftHref" }) {
			try {
				// getField finds public fields only, inherited ones included.
				Object href = item.getClass().getField(field).get(item);
				if (href != null) {
					return href.toString();
				}
			} catch (Exception e) {
				// an item style without a link of that name
			}
		}
		return "";
	}

	/** @return the form style of the item's class: PortalItem_Style3 is style 3, PortalItem_Style9_Child style 9 */
	public static NdDataConst.FormStyle toFormStyle(ProtocolData.PortalItem_BaseStyle item) {
		if (item == null) {
			return NdDataConst.FormStyle.NONE;
		}
		String name = item.getClass().getSimpleName();
		// Example: for "PortalItem_Style12", start is 16 and the digit run "12" gives style 12.
		// Without "Style", indexOf's -1 makes start 4.
		int start = name.indexOf("Style") + "Style".length();
		int end = start;
		while (end < name.length() && Character.isDigit(name.charAt(end))) {
			end++;
		}
		return NdDataConst.FormStyle.toFormStyle(NumberParser.parseInt(name.substring(start, end), -1));
	}

	/** @return the form's item at index, or null */
	public static ProtocolData.PortalItem_BaseStyle getItemStyle(ProtocolData.PortalForm form, int index) {
		// Null for a missing form or list and for any index outside 0 to size-1.
		if (form == null || form.dataItemList == null || index < 0 || index >= form.dataItemList.size()) {
			return null;
		}
		return form.dataItemList.get(index);
	}
}
