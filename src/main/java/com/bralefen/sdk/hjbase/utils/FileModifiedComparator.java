/*
 * Orders File objects by last-modified time, oldest first, through the raw Comparator interface.
 */
package com.bralefen.sdk.hjbase.utils;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {
	@Override
	public int compare(Object obj1, Object obj2) {
		// Arguments that are not Files throw ClassCastException.
		return this.compareLastModified((File) obj1, (File) obj2);
	}

	public int compareLastModified(File file1, File file2) {
		return file1.lastModified() > file2.lastModified() ? 1 : (file1
				.lastModified() == file2.lastModified() ? 0 : -1);
	}
}
