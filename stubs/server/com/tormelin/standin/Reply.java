package com.tormelin.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in server: writes a reply in the frame that the app's NetReader reads, little-endian:
 * total length, result, rmId, error message, action id, session id, then the body. A string is
 * its byte length and UTF-8; a record is its length (counting those 4 bytes) and its fields.
 */
class Reply {
	static final int OK = 10000;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final Deque<Integer> records = new ArrayDeque<>();
	private final byte[] header;

	Reply(int result, String errMsg, int actionId, String sid) {
		int32(result).int32(0).str(errMsg).int32(actionId).str(sid);
		header = out.toByteArray();
		out.reset();
	}

	Reply int32(int v) {
		for (int i = 0; i < 4; i++) out.write(v >>> (8 * i));
		return this;
	}

	Reply int64(long v) {
		for (int i = 0; i < 8; i++) out.write((int) (v >>> (8 * i)));
		return this;
	}

	Reply bool(boolean v) {
		out.write(v ? 1 : 0);
		return this;
	}

	Reply flt(float v) {
		return int32(Float.floatToIntBits(v));
	}

	Reply str(String s) {
		byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
		int32(b.length);
		out.write(b, 0, b.length);
		return this;
	}

	Reply begin() {
		records.push(out.size());
		return int32(0);
	}

	Reply end() {
		int start = records.pop();
		byte[] b = out.toByteArray();
		int len = b.length - start;
		for (int i = 0; i < 4; i++) b[start + i] = (byte) (len >>> (8 * i));
		out.reset();
		out.write(b, 0, b.length);
		return this;
	}

	/** The usual body: a count of 1 and one record, which the caller fills and closes. */
	Reply one() {
		return int32(1).begin();
	}

	Reply page(int pageIndex, int pageSize, int recordNum) {
		int pageNum = pageSize <= 0 ? 0 : (recordNum + pageSize - 1) / pageSize;
		return int32(1).begin().int32(pageIndex).int32(pageNum).int32(pageSize).int32(recordNum).end();
	}

	byte[] bytes() {
		byte[] body = out.toByteArray();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		int total = 4 + header.length + body.length;
		for (int i = 0; i < 4; i++) all.write(total >>> (8 * i));
		all.write(header, 0, header.length);
		all.write(body, 0, body.length);
		return all.toByteArray();
	}
}
