package com.lorvolin.toprak;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import lorvolin.lorvolin_2;

import java.io.File;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

final class SaveBackup {
	/**
	 * Request codes for the export and import results; they must not collide with other request
	 * codes used by the same activity.
	 */
	static final int REQ_IMPORT = 7302, REQ_EXPORT = 7301;

	// Binds the native method bodies of this class.
	static {
		lorvolin_2.register(137, SaveBackup.class);
	}

	private SaveBackup() {}

	static native File saveDir(Activity a);
	static native void startExport(Activity a);
	static native void startImport(Activity a);
	static native boolean onResult(Activity a, int rc, int result, Intent data);
	static native void restart(Activity a);
	static native void deleteTree(File d);
	private static native int zipDir(File root, String prefix, ZipOutputStream zos);
	private static native int unzip(ZipInputStream zis, File out);
	private static native void toast(Activity a, String s);
	private static native void copyTree(File src, File dst);

	/**
	 * Ends the whole process with status 0, so nothing after this call runs on any thread.
	 */
	static void _lambda$restart$1() {
		Runtime.getRuntime().exit(0);
	}

	/**
	 * Toast needs a thread with a Looper, usually the UI thread.
	 */
	static void _lambda$toast$0(Activity a, String s) {
		Toast.makeText(a, s, Toast.LENGTH_LONG).show();
	}
}
