package a.a.b.a;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the zip library the reader ships under obfuscated names: a zip file whose entry
 * names are read in a given charset (GBK for books made on Chinese systems). Built on
 * java.util.zip.
 */
public class r {

    private final ZipFile zip;

    public r(String path) throws IOException {
        this(path, "UTF-8");
    }

    public r(String path, String encoding) throws IOException {
        zip = new ZipFile(new File(path), ZipFile.OPEN_READ, Charset.forName(encoding));
    }

    /** the entries in the order of the archive */
    public Enumeration<p> c() {
        return d();
    }

    /** the entries */
    public Enumeration<p> d() {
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

    /** the number of entries */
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
