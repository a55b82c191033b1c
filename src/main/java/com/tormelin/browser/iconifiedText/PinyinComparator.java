/*
 * Orders FileInfo rows by name or by modification time, as chosen by sortType. Name order (0)
 * reads one short per CJK unified ideograph from the raw pinyin resource into pinyinTable and
 * compares ideographs by those values. If loading fails, the table is null and every pair compares
 * equal, so the sort keeps the list order. Type 1 puts the newest first and type 2 the oldest
 * first; any other type compares equal.
 */
package com.tormelin.browser.iconifiedText;

import com.tormelin.ApplicationInit;
import com.fenlevel.pandreader.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.util.Comparator;

public class PinyinComparator implements Comparator<Object> {

	// 所有汉字的数量
	private final static int PINYIN_COUNT = 20902;

	/**
	 * Indexed by code point minus 0x4E00, so its 20902 entries cover 0x4E00 through 0x9FA5
	 * inclusive (0x9FA5 − 0x4E00 + 1 = 20902).
	 */
	private short pinyinTable[] = null;

	private int sortType = 0;
	
	public PinyinComparator(int sortType) {
		//sortType 0->按文字排序,1->按时间排序

		this.sortType = sortType;
		try {
			if (sortType == 0){
				pinyinTable = new short[PINYIN_COUNT];
				DataInputStream in = new DataInputStream(new BufferedInputStream(
						ApplicationInit.appContext.getResources().openRawResource(
								R.raw.pinyin)));
				for (int i = 0; i < PINYIN_COUNT; ++i)
					pinyinTable[i] = in.readShort();
		
				in.close();
			}
			

		} catch (Exception ex) {
			pinyinTable = null;
		}
	}

	@Override
	public int compare(Object o1, Object o2) {
		long result = 0;
		if (o1 == null || o2 == null)
			return 0;
		if (o1 == o2)
			return 0;
		switch (sortType) {
		case 0:

			String left = null;
			String right = null;
			if (pinyinTable == null)
				return 0;
			if (o1 instanceof FileInfo && o2 instanceof FileInfo) {
				left = ((FileInfo) o1).getName();
				right = ((FileInfo) o2).getName();
			}
			return compareChinese(left, right);
			
			

		case 1:
			
			long right1 = ((FileInfo)o2).getModifiedTime();
			long left1 = ((FileInfo)o1).getModifiedTime();
			// Returns 1 when o2 is newer, so newer files sort first; modified times 100 for o1 and
			// 200 for o2 give 1, placing o2 ahead.
			return right1 == left1 ? 0 : (right1 > left1 ? 1 : -1);
		case 2:
			
			long left2 = ((FileInfo)o1).getModifiedTime();
			long right2 = ((FileInfo)o2).getModifiedTime();
			return left2 == right2 ? 0 : (left2 > right2 ? 1 : -1);
		}
		return (int) result;
	}

 

	/**
	 * Works from the first differing char. Two ideographs compare by table value, falling back to
	 * code point, and an ideograph sorts after any other char. Other chars compare by code, but
	 * letters of different case are first folded, so 'B' against 'a' gives 'b' − 'a' = 1 (B after
	 * a) rather than 66 − 97. The same letter in two cases is not folded, so 'A' sorts before 'a'.
	 * When one string is a prefix of the other, the shorter comes first.
	 */
	private int compareChinese(String left, String right) {
		int count1 = left.length();
		int count2 = right.length();
		int count = Math.min(count1, count2);
		for (int i = 0; i < count; ++i) {
			char chLeft = left.charAt(i), chRight = right.charAt(i);
			if (chLeft == chRight)
				continue;

			// 都是汉字，进行拼音比较
			if (chLeft >= 0x4e00 && chLeft <= 0x9fa5 && chRight >= 0x4e00
					&& chRight <= 0x9fa5) {
				// Equal table values fall back to code point order, so two different ideographs
				// with the same value are never reported equal.
				int diff = pinyinTable[chLeft - 0x4e00] - pinyinTable[chRight
						- 0x4e00];
				return diff != 0 ? diff : chLeft - chRight;
			}

			// 汉字放在其他字符的后面
			if ((chLeft >= 0x4e00 && chLeft <= 0x9fa5)
					&& !(chRight >= 0x4e00 && chRight <= 0x9fa5))
				return 1;
			if ((chRight >= 0x4e00 && chRight <= 0x9fa5)
					&& !(chLeft >= 0x4e00 && chLeft <= 0x9fa5))
				return -1;

			// 不同的字母忽略大小写比较
			if (chLeft >= 'A' && chLeft <= 'Z' && chRight >= 'a' && chRight <= 'z'
					&& chLeft + ('a' - 'A') != chRight)
				chLeft = (char) (chLeft + ('a' - 'A'));
			
			if (chRight >= 'A' && chRight <= 'Z' && chLeft >= 'a' && chLeft <= 'z'
					&& chRight + ('a' - 'A') != chLeft)
				chRight = (char) (chRight + ('a' - 'A'));

			return chLeft - chRight;
		}
		return count1 - count2;
	}
	
	

}
