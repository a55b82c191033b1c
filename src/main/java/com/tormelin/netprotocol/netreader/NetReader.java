/*
 * Decodes a little-endian binary response held in a byte array by moving one cursor, position,
 * forward as each typed value is read. On a fresh reader, check() validates the leading total
 * length against the array size, then parses a header of result code, rmId, message, action id and
 * session string. When the result code is 10000, check() also forwards a new session id. Numeric
 * readers return zero rather than read past the end. recordBegin and recordEnd bracket nested
 * length-prefixed records with a stack, so a caller can jump over fields it did not read.
 */
package com.tormelin.netprotocol.netreader;

import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.PreferenceHelper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Stack;

public class NetReader {

	private static final String ERROR_DATA_EMPTY = "input binary data is empty!";
	private static final String ERROR_LENGTH = "binary length error!";
	private static final String ERROR_DATA_LENGTH = "data length error!";

	private int _result;
	private String errorMsg;
	private int rmId, actionId = 0;
	private String SID;
	private int position;
	private byte[] data;
	private boolean debugMode;
	private boolean needTranslate = true;
	/**
	 * Static, so one converter instance is shared by every reader.
	 */
	private static PreferenceHelper conver = new PreferenceHelper();

	/**
	 * Open records, innermost on top; the stack depth also sets the indentation of debug output.
	 */
	private Stack<RecordInfo> recordInfoStack = new Stack<NetReader.RecordInfo>();

	public NetReader(byte[] b) {
		data = b;
		reset();
	}

	public void reset() {
		position = 0;
		debugMode = false;
	}

	public void openDebugMode() {
		debugMode = true;
	}

	public int getResult() {
		return _result;
	}

	public int getRmId() {
		return rmId;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getStrStime() {
		return SID;
	}

	/**
	 * Returns true only when the length prefix matches the array size and the result code is
	 * 10000; the header fields are parsed whenever the length matches.
	 */
	public boolean check() {
		boolean ret = false;

		if (data == null) {
			debugOutput(ERROR_DATA_EMPTY);
		} else {
			// The first int counts the whole buffer including itself, so a 40-byte array must
			// start with 40.
			int iLen = readInt();
			if (iLen != data.length) {
				errorMsg = ERROR_LENGTH;
				debugOutput(errorMsg);
			} else {
				_result = readInt();
				rmId = readInt();
				errorMsg = readString();
				actionId = readInt();
				SID = readString();

				if (_result == 10000) {
					// A non-empty session string is pushed to NetWriter unless the action id is
					// 10011.
					if (SID != null && SID.length() > 0 && actionId != 10011) {

						NetWriter.setSessionID(SID);
						String sCurSID = AppHelper.getCurrentSessionId();

						// Storing happens only when the session differs from the one AppHelper
						// already holds.
						if (!SID.equals(sCurSID)) {

							AppHelper.storeStringDefault(SID);
						}
					}
					ret = true;
				}
			}
		}
		return ret;
	}

	public int getActionId() {
		return actionId;
	}

	public void recordBegin() {
		if (errorLength(4)) {
			return;
		}
		int iLen = readInt();
		// The record starts at its own length prefix, so its end is start plus length; a prefix at
		// offset 20 holding 12 ends the record at 32.
		RecordInfo record = new RecordInfo(position - 4, iLen);
		recordInfoStack.push(record);
	}

	public void recordEnd() {
		RecordInfo ri = recordInfoStack.pop();
		if (null == ri) {
			return;
		}
		// Jumping to the record end skips any fields inside it that the caller left unread.
		position = ri.getRecordPositionEnd();
	}

	public long readInt64() {
		if (errorLength(8)) {
			return 0;
		}

		long ret = 0;
		int i = 8;
		// Walks from the byte at position+7 down to position, shifting left each time, so the
		// highest-addressed byte ends up most significant.
		for (i--; i >= 0; i--) {
			ret <<= 8;
			ret |= (((int) data[position + i] & 0xff));
		}
		position += 8;
		debugOutput(ret + "");
		return ret;
	}

	public int readInt() {
		if (errorLength(4)) {
			return 0;
		}

		int ret = 0;
		// Bytes 01 02 00 00 give 0x0201, which is 513.
		ret += ((int) data[position + 3] & 0xff) << 24;
		ret += ((int) data[position + 2] & 0xff) << 16;
		ret += ((int) data[position + 1] & 0xff) << 8;
		ret += ((int) data[position] & 0xff);
		position += 4;
		debugOutput(ret + "");
		return ret;
	}

	public float readFloat() {
		if (errorLength(4)) {
			return 0;
		}

		float ret = 0.0f;
		byte[] temp = new byte[4];
		// Bytes are reversed because DataInputStream reads big-endian IEEE 754 values.
		temp[0] = data[position + 3];
		temp[1] = data[position + 2];
		temp[2] = data[position + 1];
		temp[3] = data[position + 0];

		ByteArrayInputStream ins = new ByteArrayInputStream(temp);
		DataInputStream datainsTemp = new DataInputStream(ins);
		try {
			ret = datainsTemp.readFloat();
			datainsTemp.close();
		} catch (Exception e) {

		}
		// The cursor moves on even if decoding threw.
		position += 4;
		debugOutput(ret + "");
		return ret;

	}

	public double readDouble() {
		if (errorLength(8)) {
			return 0;
		}

		double ret = 0.0;
		byte[] temp = new byte[8];
		temp[0] = data[position + 7];
		temp[1] = data[position + 6];
		temp[2] = data[position + 5];
		temp[3] = data[position + 4];
		temp[4] = data[position + 3];
		temp[5] = data[position + 2];
		temp[6] = data[position + 1];
		temp[7] = data[position + 0];

		ByteArrayInputStream ins = new ByteArrayInputStream(temp);
		DataInputStream datainsTemp = new DataInputStream(ins);
		try {
			ret = datainsTemp.readDouble();
			datainsTemp.close();
		} catch (Exception e) {
		}
		position += 8;
		debugOutput(ret + "");
		return ret;
	}

	public byte readByte() {
		if (errorLength(1)) {
			return 0;
		}

		byte ret = data[position];
		position += 1;
		debugOutput(ret + "");
		return ret;
	}

	/**
	 * The byte is sign-extended, so byte -1 becomes char 0xFFFF.
	 */
	public char readChar() {
		return (char) readByte();
	}

	/**
	 * Returns the byte widened to int rather than a boolean.
	 */
	public int readBool() {
		return readByte();
	}

	public short readShort() {
		if (errorLength(2)) {
			return 0;
		}

		// little-endian, like readInt
		short ret = (short) ((data[position] & 0xff) | ((data[position + 1] & 0xff) << 8));
		position += 2;
		debugOutput(ret + "");
		return ret;
	}

	public String readString() {
		// A zero or negative length yields an empty string and consumes only the four-byte prefix.
		int length = readInt();
		if (length > 0) {
			try {
				String s = new String(data, position, length, "utf8");
				// Conversion is skipped for URL-like text and whenever AppConfig.payEnabledFlag is
				// false.
				if (needTranslate
						&& (!isURL(s) && AppConfig.payEnabledFlag)) {
					s = conver.convert(s);
				}
				position += length;
				debugOutput(s);
				return s;
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
				position += length;
			}
		}
		debugOutput("");
		return "";
	}

	/**
	 * 
	 * 读取字符串，并可以控制是否是翻译
	 * 
	 * @param needTranslate
	 * @return
	 */
	public String readString(boolean needTranslate) {
		int length = readInt();
		if (length > 0) {
			try {
				String s = new String(data, position, length, "utf8");
				// Both the argument and the instance flag must be true for conversion to run.
				if (needTranslate
						&& (this.needTranslate && !isURL(s)
								&& AppConfig.payEnabledFlag)) {
					s = conver.convert(s);
				}
				position += length;
				debugOutput(s);
				return s;
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
				position += length;
			}
		}
		debugOutput("");
		return "";
	}

	private boolean isURL(String string) {
		// The prefix check ignores case and covers http:, https: and ndaction:.
		return !TextUtils.isEmpty(string)
				&& (string.toLowerCase().startsWith("http:")
						|| string.toLowerCase().startsWith("https:") || string
						.toLowerCase().startsWith("ndaction:"));
	}

	private void debugOutput(String s) {
		// Empty text is replaced with a placeholder before anything is printed.
		if (s == null || s.equals(""))
			s = "Data NULL";
		if (debugMode) {
			// Adds four spaces of indentation per open record.
			for (int i = 0; i < recordInfoStack.size(); i++) {
				s = "    " + s;
			}

			s = "[" + s;
			System.out.println(s);
		}
	}

	private boolean errorLength(int length) {
		// With position 10, length 4 and a 12-byte array, 14 > 12 makes this return true without
		// moving the cursor.
		if (position + length > data.length) {
			debugOutput(ERROR_DATA_LENGTH);
			return true;
		}

		return false;
	}

	/**
	 * Holds the offset of a record's length prefix and the length it declares.
	 */
	private class RecordInfo {
		private int position;
		private int lentgth;

		public RecordInfo(int position, int length) {
			this.position = position;
			this.lentgth = length;
		}

		public void setPositon(int position) {
			this.position = position;
		}

		public void setLength(int length) {
			this.lentgth = length;
		}

		public int getRecordPositionBegin() {
			return position;
		}

		public int getRecordPositionEnd() {
			return position + lentgth;
		}
	}

	/**
	 * @param needTranslate
	 *            the needTranslate to set
	 */
	public void setNeedTranslate(boolean needTranslate) {
		// The flag defaults to true; it gates conversion in both readString overloads.
		this.needTranslate = needTranslate;
	}

}
