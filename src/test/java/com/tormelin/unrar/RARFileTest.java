package com.tormelin.unrar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RARFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** a RAR 4 block: its CRC is the low half of the CRC32 of the block after the CRC field */
	private static void block(ByteArrayOutputStream out, byte[] body) {
		CRC32 crc = new CRC32();
		crc.update(body);
		// Only the low 16 bits are kept, written low byte first.
		int c = (int) crc.getValue();
		out.write(c);
		out.write(c >> 8);
		out.write(body, 0, body.length);
	}

	/**
	 * Writes the low n bytes of v, low first; write(int) keeps 8 bits, so le(out, 0x8000, 2) gives
	 * 0x00 then 0x80.
	 */
	private static void le(ByteArrayOutputStream out, long v, int n) {
		for (int i = 0; i < n; i++) {
			out.write((int) (v >> (8 * i)));
		}
	}

	/** a rar archive (file) that stores one file uncompressed */
	public static File rar(File f, String name, byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00 });
		ByteArrayOutputStream main = new ByteArrayOutputStream();
		main.write(0x73);
		le(main, 0, 2);
		// 13 is the whole main header: 2 CRC, 1 type, 2 flags, 2 size and 6 reserved bytes.
		le(main, 13, 2);
		le(main, 0, 6);
		block(out, main.toByteArray());
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		CRC32 crc = new CRC32();
		crc.update(data);
		file.write(0x74);
		le(file, 0x8000, 2);
		// The fixed part is 2+1+2+2+4+4+1+4+4+1+1+2+4 = 32 bytes, followed by the name.
		le(file, 32 + name.length(), 2);
		// Packed and unpacked sizes are equal because the data is stored as it is.
		le(file, data.length, 4);
		le(file, data.length, 4);
		file.write(0);
		le(file, crc.getValue(), 4);
		le(file, 0x5A000000L, 4);
		file.write(20);
		file.write(0x30);
		le(file, name.length(), 2);
		le(file, 0x20, 4);
		// The name size is counted in chars, so it must equal the byte count; only ASCII names
		// fit.
		file.write(name.getBytes("US-ASCII"));
		block(out, file.toByteArray());
		out.write(data);
		out.write(new byte[] { (byte) 0xC4, 0x3D, 0x7B, 0x00, 0x40, 0x07, 0x00 });
		FileOutputStream fo = new FileOutputStream(f);
		fo.write(out.toByteArray());
		fo.close();
		return f;
	}

	@Test
	public void listsAndExtractsTheBookOfARar() throws IOException {
		byte[] text = "第一章\n正文。\n".getBytes("GBK");
		File archive = rar(tmp.newFile("book.rar"), "book.txt", text);
		RARFile rarFile = RARFile.getInstance(archive.getPath());
		assertEquals(Arrays.asList("book.txt"), rarFile.getArchivedFiles());
		File saved = new File(tmp.getRoot(), "temp/book.txt");
		// The temp folder does not exist yet; extraction is still expected to succeed.
		assertEquals(true, rarFile.extractFile("book.txt", saved.getPath()));
		assertArrayEquals(text, Files.readAllBytes(saved.toPath()));
		// A name not in the archive gives false.
		assertFalse(rarFile.extractFile("other.txt", saved.getPath()));
	}
}
