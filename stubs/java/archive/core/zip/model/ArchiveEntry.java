package archive.core.zip.model;

/**
 * Stand-in for the outside archive library's entry type: an entry of a zip or other archive, known
 * by its name.
 */
public interface ArchiveEntry {

	String getName();
}
