/*
 * Lists a CHM archive's files by reading the directory itself, then has the native ChmJNIInterface
 * copy the wanted ones out. open reads every PMGL chunk once and keeps each file entry in units.
 * extractFiles, and pages and contents on top of it, only filter that list and write under temp/
 * plus the book's file name. A file that is already on disk is not exported again, so repeated
 * calls are cheap.
 */
package com.tormelin.changdulib.parser.chm;

import com.tormelin.changdulib.reader.BookReader;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.chm.ChmJNIInterface;
import com.tormelin.chm.ChmUnitInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A CHM book's files: reads the archive's directory (the ITSF header, the ITSP directory header
 * and its PMGL listing chunks) and has the native CHM library take files out, under temp/ and the
 * book's file name, as the archive screens do.
 */
public class ChmParser {

	private final String chmPath;
	private final ArrayList<ChmUnitInfo> units = new ArrayList<ChmUnitInfo>();

	private ChmParser(String chmPath) {
		this.chmPath = chmPath;
	}

	/** reads the directory of the CHM file */
	public static ChmParser open(String chmPath) throws IOException {
		ChmParser parser = new ChmParser(chmPath);
		// The file is only needed while the directory is read and is closed even when
		// readDirectory throws.
		RandomAccessFile file = new RandomAccessFile(chmPath, "r");
		try {
			parser.readDirectory(file);
		} finally {
			file.close();
		}
		return parser;
	}

	/** takes out every file whose name ends with one of the endings (case ignored); their paths, in the directory's order */
	public ArrayList<String> extractFiles(String[] endings) throws Exception {
		// Every entry path starts with "/", so base plus the path lands inside this folder.
		String base = FileStorage.resolvePath("temp/" + new File(chmPath).getName());
		ArrayList<String> files = new ArrayList<String>();
		for (ChmUnitInfo unit : units) {
			// Both sides are lowercased, so ".HTM" matches ".htm".
			String name = unit.path.toLowerCase();
			for (String ending : endings) {
				if (name.endsWith(ending.toLowerCase())) {
					File save = new File(base + unit.path);
					// An entry whose path resolves outside the base folder, such as one containing
					// "..", is left out of the result.
					if (!save.getCanonicalPath().startsWith(new File(base).getCanonicalPath() + File.separator)) {
						// The break leaves the loop over endings for this entry and goes on to the
						// next entry.
						break;
					}
					// Existing files are reused, so a second call does not export again.
					if (!save.exists()) {
						save.getParentFile().mkdirs();
						try {
							if (!ChmJNIInterface.Export(chmPath, save.getPath(), unit)) {
								throw new IOException("can't take " + unit.path + " out of " + chmPath);
							}
						} catch (UnsatisfiedLinkError e) {
							throw new Exception("no CHM library", e);
						}
					}
					files.add(save.getPath());
					// One match is enough, so a file is listed once even when several endings fit
					// it.
					break;
				}
			}
		}
		return files;
	}

	/** the book's pages, the files with the endings, in its order: that of its contents file (.hhc), the pages it leaves out after; else the directory's */
	public ArrayList<String> pages(String[] endings) throws Exception {
		// Example: contents keys [a, b, x] and extracted files [b, c, a]. retainAll leaves [a, b],
		// removeAll leaves [c], and the result is [a, b, c]; x, which matched no extracted file,
		// drops out.
		ArrayList<String> pages = new ArrayList<String>(contents().keySet());
		ArrayList<String> files = extractFiles(endings);
		pages.retainAll(files);
		files.removeAll(pages);
		pages.addAll(files);
		return pages;
	}

	/** the entries of the book's contents file (.hhc, HTML whose sitemap objects give each a Name and a Local page): each page's path, as extractFiles gives it, with its title, in the contents' order; none where the book has no contents file */
	public LinkedHashMap<String, String> contents() throws Exception {
		LinkedHashMap<String, String> titles = new LinkedHashMap<String, String>();
		for (String hhc : extractFiles(new String[] { ".hhc" })) {
			byte[] bytes = Files.readAllBytes(new File(hhc).toPath());
			// DOTALL lets an object span several lines. The lazy group stops at the first closing
			// tag, so each sitemap object is one match.
			Matcher entry = Pattern.compile("<object[^>]*>(.*?)</object>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
					.matcher(new String(bytes, BookReader.charsetOf(bytes, bytes.length, false)));
			while (entry.find()) {
				String name = null;
				String local = null;
				// Only double-quoted params written as name then value match. The value group ends
				// at the first quote.
				Matcher param = Pattern.compile("<param\\s+name=\"(\\w+)\"\\s+value=\"([^\"]*)", Pattern.CASE_INSENSITIVE).matcher(entry.group(1));
				while (param.find()) {
					if (param.group(1).equalsIgnoreCase("Name")) {
						name = param.group(2);
					} else if (param.group(1).equalsIgnoreCase("Local")) {
						// The "#anchor" part is cut so that anchors into one page map to one path.
						// The path is resolved against the .hhc file's folder.
						local = new File(new File(hhc).getParentFile(), param.group(2).split("#")[0]).getPath();
					}
				}
				// Entries without a Local are skipped. The first title seen for a page wins, and
				// it can be null when the object has no Name.
				if (local != null && !titles.containsKey(local)) {
					titles.put(local, name);
				}
			}
		}
		return titles;
	}

	private void readDirectory(RandomAccessFile file) throws IOException {
		byte[] header = new byte[0x58];
		file.readFully(header);
		// The archive must start with the ITSF signature.
		if (header[0] != 'I' || header[1] != 'T' || header[2] != 'S' || header[3] != 'F') {
			throw new IOException("not a CHM file: " + chmPath);
		}
		// the header section table: section 0 (file size), then section 1 (the directory)
		long dirOffset = readLong(header, 0x48);
		byte[] itsp = new byte[0x54];
		file.seek(dirOffset);
		file.readFully(itsp);
		// The directory chunks start after this header, which is headerLength bytes long.
		int headerLength = readInt(itsp, 0x08);
		int chunkSize = readInt(itsp, 0x10);
		// The index of the first listing chunk; each chunk gives the next index, and -1 ends the
		// chain.
		int chunk = readInt(itsp, 0x20);
		byte[] data = new byte[chunkSize];
		while (chunk != -1) {
			// Chunk n starts at dirOffset + headerLength + n * chunkSize. For example, with a
			// header of 0x54 and chunks of 4096, chunk 2 is at dirOffset + 0x54 + 8192. The long
			// cast keeps the product from overflowing.
			file.seek(dirOffset + headerLength + (long) chunk * chunkSize);
			file.readFully(data);
			// A chunk without the PMGL signature ends the walk early.
			if (data[0] != 'P' || data[1] != 'M' || data[2] != 'G' || data[3] != 'L') {
				break;
			}
			// The value at 0x04 is the unused space at the end of the chunk. Entries are read only
			// up to chunkSize minus that amount.
			int end = chunkSize - readInt(data, 0x04);
			// Entries start after the 0x14-byte chunk header. pos is a one-element array so that
			// readEncInt can move it forward.
			int[] pos = { 0x14 };
			while (pos[0] < end) {
				int nameLength = (int) readEncInt(data, pos);
				ChmUnitInfo unit = new ChmUnitInfo();
				unit.path = new String(data, pos[0], nameLength, "UTF-8");
				pos[0] += nameLength;
				unit.space = (int) readEncInt(data, pos);
				unit.start = readEncInt(data, pos);
				unit.length = readEncInt(data, pos);
				// Only paths that start with "/" and don't end with "/" are kept; directory
				// entries and names without a leading slash are left out.
				if (unit.path.startsWith("/") && !unit.path.endsWith("/")) {
					units.add(unit);
				}
			}
			// The next chunk's index is read at 0x10.
			chunk = readInt(data, 0x10);
		}
	}

	/** a number of 7-bit groups, the first the highest, each but the last with its top bit set */
	private static long readEncInt(byte[] data, int[] pos) {
		long value = 0;
		int b;
		do {
			b = data[pos[0]++] & 0xff;
			// For example, the bytes 0x81 then 0x00 give (1 << 7) | 0 = 128.
			value = (value << 7) | (b & 0x7f);
		} while ((b & 0x80) != 0);
		return value;
	}

	private static int readInt(byte[] data, int offset) {
		// Little-endian: the byte at offset is the lowest, so 78 56 34 12 gives 0x12345678.
		return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
				| (data[offset + 3] & 0xff) << 24;
	}

	private static long readLong(byte[] data, int offset) {
		// The low half is masked so its sign bit does not fill the high 32 bits.
		return (readInt(data, offset) & 0xffffffffL) | (long) readInt(data, offset + 4) << 32;
	}
}
