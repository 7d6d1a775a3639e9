/*
 * Recursive delete that removes children first, because a folder can only be deleted once it is
 * empty.
 */
package com.xr0085.near2.utils;

import java.io.File;

public class FileUtil {

	/** Deletes a file, or a folder with everything in it. */
	public static void DeleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				DeleteFile(child);
			}
		}
		file.delete();
	}
}
