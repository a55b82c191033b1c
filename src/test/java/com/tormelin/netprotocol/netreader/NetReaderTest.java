package com.tormelin.netprotocol.netreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.netprotocol.ProtocolData;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reply frame: its header decides the session and the result, and records are skipped by
 * their length.
 */
@RunWith(RobolectricTestRunner.class)
public class NetReaderTest {

	/** Little-endian ints and length-prefixed UTF-8 strings, as the server writes them. */
	private static final class Frame {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Frame int32(int v) {
			// Low byte first: 0x01020304 is written as 04 03 02 01. write(int) keeps only the low
			// 8 bits of each shift.
			for (int i = 0; i < 4; i++) out.write(v >>> (8 * i));
			return this;
		}

		Frame int64(long v) {
			// The cast to int keeps the low 32 bits, and write then takes the lowest 8.
			for (int i = 0; i < 8; i++) out.write((int) (v >>> (8 * i)));
			return this;
		}

		Frame str(String s) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			// The prefix is the UTF-8 byte count, not the char count: "你好" is 2 chars but 6 bytes.
			int32(b.length);
			out.write(b, 0, b.length);
			return this;
		}

		/** A record: its length, counting those 4 bytes, then its fields. */
		Frame record(Frame fields) {
			// For example, 12 bytes of fields give a length of 16 and 16 bytes written in all.
			return int32(4 + fields.out.size()).bytes(fields.out.toByteArray());
		}

		Frame bytes(byte[] b) {
			out.write(b, 0, b.length);
			return this;
		}

		/** The whole reply: total length, result, rmId, message, action, session, then this body. */
		static byte[] reply(int result, String message, int action, String sid, Frame body) {
			Frame head = new Frame().int32(result).int32(0).str(message).int32(action).str(sid);
			byte[] rest = head.bytes(body.out.toByteArray()).out.toByteArray();
			// The total counts its own 4 bytes the way a record does: 20 bytes of header and body
			// give 24.
			return new Frame().int32(4 + rest.length).bytes(rest).out.toByteArray();
		}
	}

	@Test
	public void anAcceptedReplysSessionIsUsedExceptTheZoneConfigs() {
		assertTrue(new NetReader(Frame.reply(10000, "", 6010, "S-login", new Frame().int32(0))).check());
		// The trailing & checks that the Sid value ends there, so a longer session id would not
		// match.
		assertTrue(new NetWriter().url(1001).contains("Sid=S-login&"));

		// the zone config's session is not the reader's
		assertTrue(new NetReader(Frame.reply(10000, "", 10011, "S-zone", new Frame().int32(0))).check());
		// The session kept is still the one from the accepted 6010 reply.
		assertTrue(new NetWriter().url(1001).contains("Sid=S-login&"));
		// nor is a refused reply's
		assertFalse(new NetReader(Frame.reply(10003, "请先登录", 1001, "S-refused", new Frame().int32(0))).check());
		// A reply whose check() is false leaves the kept session as it was.
		assertTrue(new NetWriter().url(1001).contains("Sid=S-login&"));
	}

	@Test
	public void aRefusedOrCutReplyKeepsNoFieldsAndSaysWhy() {
		ProtocolData.LoginResponse refused = ProtocolData.getInstance().new LoginResponse(
				Frame.reply(10011, "帐号或密码错误", 6010, "", new Frame().int32(0)));
		// A refused reply keeps its code and message but fills in no body fields.
		assertEquals(10011, refused.resultState);
		assertEquals("帐号或密码错误", refused.errMsg);
		assertNull(refused.account);

		byte[] whole = Frame.reply(10000, "", 6044, "",
				new Frame().int32(1).record(new Frame().str("guest1001").int64(1001)));
		// Cutting 3 bytes ends the frame inside the record's int64. The response then gives result
		// 0 and no account, rather than a half-read one.
		byte[] cut = java.util.Arrays.copyOf(whole, whole.length - 3);
		ProtocolData.GetRndAccountResponse partial = ProtocolData.getInstance().new GetRndAccountResponse(cut);
		assertEquals(0, partial.resultState);
		assertNull(partial.account);
		assertEquals("guest1001", ProtocolData.getInstance().new GetRndAccountResponse(whole).account);
	}

	@Test
	public void aRecordsFieldsThatAreNotReadAreSkipped() {
		// the first message carries a field this client does not know
		Frame first = new Frame().int64(1).int64(1001).str("夜读人").str("").int64(1000).str("你好").str("2026-12-11 10:00:00")
				.int32(1).str("").int64(1).str("a newer field");
		Frame second = new Frame().int64(2).int64(1002).str("书虫").str("").int64(1000).str("再见").str("2026-12-11 11:00:00")
				.int32(1).str("").int64(2);
		byte[] reply = Frame.reply(10000, "", 3011, "",
				new Frame().int32(1).record(new Frame().int32(2).record(first).record(second)));

		ProtocolData.Response_3011 messages = ProtocolData.getInstance().new Response_3011(reply);

		assertEquals(2, messages.msgList.size());
		assertEquals("你好", messages.msgList.get(0).msg);
		// The second message's nick and msg are read correctly only if the reader jumps by the
		// first record's length past "a newer field".
		assertEquals("书虫", messages.msgList.get(1).nick);
		assertEquals("再见", messages.msgList.get(1).msg);
	}
}
