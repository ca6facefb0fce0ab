/*
 * Accepts directories, and accepts files whose last extension, lowercased, is in the configured
 * set; it is meant for listing a directory.
 */
package com.zenretec.cleansdk.filebrowser.capacity;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class FileExtensionFilter implements FilenameFilter {

	/**
	 * Entries are stored as given while lookups are lowercased, so only lowercase entries can ever
	 * match.
	 */
	private HashSet<String> extensions = new HashSet<String>();

	public FileExtensionFilter(String[] extendsions) {
		if (extendsions != null) {
			extensions.addAll(Arrays.asList(extendsions));
		}
	}

	@Override
	public boolean accept(File dir, String filename) {
		if (new File(dir + File.separator + filename).isDirectory()) {
			return true;
		}

		if (TextUtils.isEmpty(filename)) {
			return false;
		}

		// Only the text after the last dot counts: "a.tar.gz" gives "gz", and "photo." gives an
		// empty extension, which is rejected.
		int index = filename.lastIndexOf('.');
		if (index != -1) {
			String ext = (String) filename.subSequence(index + 1,
					filename.length());
			return isExtensionAllowed(ext.toLowerCase(Locale.getDefault()));
		}
		return false;
	}

	public boolean isExtensionAllowed(String ext) {
		if (TextUtils.isEmpty(ext)) {
			return false;
		}
		return extensions.contains(ext.toLowerCase(Locale.getDefault()));
	}
}
