/*
 * Filter for java.io.File listings that passes folders only; plain files and paths that do not
 * exist are rejected.
 */
package com.android.tmamcontrol.ap;

import java.io.File;

/**
 * Accepts folders only.
 */
class DirFilter implements java.io.FileFilter {
	@Override
	public boolean accept(File file) {
		return file.isDirectory();
	}
}
