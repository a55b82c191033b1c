package a.a.b.a;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the outside zip library's zip file (a.a.b.a.r): reads a zip archive whose entry
 * names are in the given encoding; it hands on to java.util.zip.ZipFile.
 */
public class r {

	private final ZipFile zip;

	public r(String path) throws IOException {
		this(path, "UTF-8");
	}

	public r(String path, String encoding) throws IOException {
		zip = new ZipFile(new File(path), Charset.forName(encoding));
	}

	/** The entries, as p. */
	public Enumeration c() {
		final Enumeration<? extends ZipEntry> entries = zip.entries();
		return new Enumeration<p>() {
			@Override
			public boolean hasMoreElements() {
				return entries.hasMoreElements();
			}

			@Override
			public p nextElement() {
				return new p(entries.nextElement());
			}
		};
	}

	/** The entries, as p. */
	public Enumeration d() {
		return c();
	}

	/** The number of entries. */
	public int e() {
		return zip.size();
	}

	public p a(String name) {
		ZipEntry entry = zip.getEntry(name);
		return entry == null ? null : new p(entry);
	}

	public InputStream a(p entry) throws IOException {
		return zip.getInputStream(entry);
	}

	public void b() throws IOException {
		zip.close();
	}
}
