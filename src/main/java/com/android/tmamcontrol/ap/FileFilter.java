package com.android.tmamcontrol.ap;

import java.io.File;

/**
 * Accepts files only (not folders).
 */
class FileFilter implements java.io.FileFilter {
	@Override
	public boolean accept(File file) {
		return file.isFile();
	}
}
