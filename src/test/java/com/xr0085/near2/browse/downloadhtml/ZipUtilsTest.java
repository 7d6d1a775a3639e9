/*
 * Builds a small zip in a temporary folder, holding one directory entry and two files. It unpacks
 * the zip with ZipUtils.upZipFile into a target path ending in a slash and records every
 * MessageHandler call. The expected order is progress values that never fall and end at 100, then
 * a single finish after the last file is on disk.
 */
package com.xr0085.near2.browse.downloadhtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Unpacking a zip into a folder, its progress and its finish. */
public class ZipUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unpacksEveryEntryReportingProgressThenFinish() throws Exception {
		File zip = tmp.newFile("html.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The directory entry carries no data and only the files get text.
		for (String name : new String[] { "_home/", "_home/home.html", "_common/xr.js" }) {
			out.putNextEntry(new ZipEntry(name));
			if (!name.endsWith("/")) {
				out.write(("text of " + name).getBytes("UTF-8"));
			}
		}
		out.close();
		final File dir = new File(tmp.getRoot(), "html_");
		final List<String> events = new ArrayList<String>();
		ZipUtils.upZipFile(zip, dir.getPath() + "/", new MessageHandler() {
			public void sendProgressMessage(int progress) {
				events.add(String.valueOf(progress));
			}

			public void sendFinishMessage() {
				events.add("finish " + new File(dir, "_common/xr.js").exists());
			}
		});
		assertEquals("text of _home/home.html", new String(Files.readAllBytes(new File(dir, "_home/home.html").toPath()), "UTF-8"));
		// Five events: four progress values and the finish. The loop checks that the first three
		// never fall, the fourth must be 100, and finish comes last and already sees xr.js on
		// disk.
		assertEquals(5, events.size());
		for (int i = 1; i < 3; i++) {
			assertTrue(events.toString(), Integer.parseInt(events.get(i)) >= Integer.parseInt(events.get(i - 1)));
		}
		assertEquals("100", events.get(3));
		assertEquals("finish true", events.get(4));
	}
}
