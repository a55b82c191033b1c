package a.a.b.a;

import java.util.zip.ZipEntry;

/** Stand-in for an entry of the obfuscated zip library (see r): a java.util.zip entry. */
public class p extends ZipEntry {

    public p(ZipEntry entry) {
        super(entry);
    }
}
