/*
 * Lists a directory's entries, files and subdirectories alike, sorted by name ignoring case.
 */
package com.quaralia.androidmobile.core.io;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件排序
 */
public class FileSorter {

	// 目录下的文件和子目录，按名称排序；目录不存在时为空
	public static List<File> sortByName(String path) {
		List<File> files = new ArrayList<File>();
		File[] all = new File(path).listFiles();
		// listFiles returns null for a missing path or a non-directory, which leaves the list
		// empty.
		if (all != null) {
			Collections.addAll(files, all);
		}
		Collections.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				// Example: B.txt and a.txt sort as a.txt, B.txt.
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		return files;
	}
}
