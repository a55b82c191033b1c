package a.a.b.a;

import java.util.zip.ZipEntry;

import archive.core.zip.model.ArchiveEntry;

/** Stand-in for the outside zip library's entry (a.a.b.a.p): a java.util.zip entry. */
public class p extends ZipEntry implements ArchiveEntry {

	p(ZipEntry entry) {
		super(entry);
	}
}
