package com.xr0085.near2.browse.downloadhtml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip into a folder, reporting the percent of the zip read after each entry (100 once
 * all are out), then sendFinishMessage().
 */
public class ZipUtils {

	public static void upZipFile(File zipFile, String folderPath, MessageHandler handler) throws ZipException, IOException {
		upZip(new FileInputStream(zipFile), zipFile.length(), folderPath, handler);
	}

	/** The stream's size is taken from available() (an asset stream gives its whole length). */
	public static void upZipFile(InputStream input, String folderPath, MessageHandler handler) throws ZipException, IOException {
		upZip(input, input.available(), folderPath, handler);
	}

	private static void upZip(final InputStream input, final long length, String folderPath, MessageHandler handler)
			throws ZipException, IOException {
		File folder = new File(folderPath);
		// Counts the zip's bytes read so far, for the progress.
		final long[] read = { 0 };
		ZipInputStream zip = new ZipInputStream(new InputStream() {
			@Override
			public int read() throws IOException {
				int b = input.read();
				read[0] += b < 0 ? 0 : 1;
				return b;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				int n = input.read(b, off, len);
				read[0] += n < 0 ? 0 : n;
				return n;
			}
		});
		try {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				File file = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = zip.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
					}
				}
				if (length > 0) {
					handler.sendProgressMessage((int) Math.min(99, read[0] * 100 / length));
				}
			}
		} finally {
			zip.close();
		}
		handler.sendProgressMessage(100);
		handler.sendFinishMessage();
	}
}
