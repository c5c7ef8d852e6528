/*
 * Checks the activity's file readers across three kinds of path: an asset inside the APK, named by
 * a jar: URL ending in "!/assets/", an entry inside the main obb zip, named by a path in the obb's
 * folder, and a plain file on disk. For each kind, getFileText or getFileContent answers the
 * content and isFileExists answers true, while a missing name gives null and false.
 */
package com.normerix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class FileTest extends GameCase {

	@Test
	public void readsAssetsByTheirJarPath() {
		// Only the part after "!/assets/" names the asset; the archive path before it is not
		// opened as a file.
		String assets = "jar:file:///data/app/com.normerix/base.apk!/assets/";
		assertEquals("hello from the apk\n", activity.getFileText(assets + "greeting.txt"));
		assertTrue(activity.isFileExists(assets + "greeting.txt"));
		assertNull(activity.getFileContent(assets + "missing.txt"));
		assertFalse(activity.isFileExists(assets + "missing.txt"));
	}

	@Test
	public void readsObbEntriesAndPlainFiles() throws Exception {
		// No running task is reported (the list is empty): the obb name still has the app's package.
		File obb = new File(activity.getObbPath());
		// The obb path sits in the app's obb dir and is named main.1.com.normerix.obb.
		assertEquals(new File(activity.getObbDir(), "main.1.com.normerix.obb"), obb);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.putNextEntry(new ZipEntry("level1.bundle"));
			zip.write("level one".getBytes(UTF_8));
		}
		// A path in the obb's folder is looked up as an entry name inside the zip written above,
		// not as a file in that folder.
		String entries = obb.getParent() + "/";
		assertEquals("level one", activity.getFileText(entries + "level1.bundle"));
		assertTrue(activity.isFileExists(entries + "level1.bundle"));
		assertNull(activity.getFileContent(entries + "level2.bundle"));
		assertFalse(activity.isFileExists(entries + "level2.bundle"));

		// A path outside those two kinds is read straight from disk, and a missing file gives
		// null.
		File save = new File(activity.getFilesDir(), "save.json");
		Files.write(save.toPath(), "{\"gold\":7}".getBytes(UTF_8));
		assertEquals("{\"gold\":7}", activity.getFileText(save.getPath()));
		assertTrue(activity.isFileExists(save.getPath()));
		assertNull(activity.getFileText(save.getPath() + ".old"));
		assertFalse(activity.isFileExists(save.getPath() + ".old"));
	}
}
