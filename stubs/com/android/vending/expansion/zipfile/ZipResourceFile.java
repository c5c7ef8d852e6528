/*
 * Replacement for Play's expansion zip reader, over java.util.zip: it opens one zip (an obb file)
 * and gives the stream of an entry by its name.
 */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	private final ZipFile zip;

	/** Throws IOException when the zip cannot be opened. */
	public ZipResourceFile(String zipFileName) throws IOException {
		zip = new ZipFile(zipFileName);
	}

	/** The entry's stream, or null when the zip has no such entry. */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntry entry = zip.getEntry(assetPath);
		return entry == null ? null : zip.getInputStream(entry);
	}
}
