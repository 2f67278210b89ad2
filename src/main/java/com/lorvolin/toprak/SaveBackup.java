/*
 * Backs up and restores the game's save folder as a zip file chosen through the system document
 * picker. startExport or startImport opens the picker under its request code, and the activity
 * must pass the picker's result to onResult. For an export, onResult zips the folder into the
 * chosen file. For an import, it unpacks the file into the cache and swaps it in only if it checks
 * out. A good restore refreshes the hero widgets and exits the process two seconds later.
 */
package com.lorvolin.toprak;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;
import com.lorvolin.toprak.widget.HeroWidgetProvider;

import lorvolin.lorvolin_2;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

final class SaveBackup {
	/**
	 * onResult uses these codes to tell its own picker results from others and returns false for
	 * any other code.
	 */
	static final int REQ_IMPORT = 7302, REQ_EXPORT = 7301;

	// Binds the native method bodies of this class.
	static {
		lorvolin_2.register(137, SaveBackup.class);
	}

	private SaveBackup() {}

	static File saveDir(Activity a) {
		return new File(a.getFilesDir(), "save");
	}

	static void startExport(Activity a) {
		a.startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
				.setType("application/zip").putExtra(Intent.EXTRA_TITLE, "saves.zip"), REQ_EXPORT);
	}

	static void startImport(Activity a) {
		a.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
				.setType("application/zip"), REQ_IMPORT);
	}

	// A backup holds the saves under the save folder's name.
	static boolean onResult(Activity a, int rc, int result, Intent data) {
		if (rc != REQ_EXPORT && rc != REQ_IMPORT) return false;
		// A cancelled picker or a missing URI still counts as handled, and no toast is shown.
		if (result != Activity.RESULT_OK || data == null || data.getData() == null) return true;
		File dir = saveDir(a);
		int msg = R.string.pad_backup_done;
		if (rc == REQ_EXPORT) {
			try (ZipOutputStream zos = new ZipOutputStream(a.getContentResolver().openOutputStream(data.getData()))) {
				// A file sub/b.dat inside the folder becomes the zip entry save/sub/b.dat.
				zipDir(dir, dir.getName() + "/", zos);
			} catch (IOException | RuntimeException e) {
				msg = R.string.pad_backup_fail;
			}
			toast(a, a.getString(msg));
			return true;
		}
		// Unpacked into the cache first, so only a good backup replaces the saves.
		File tmp = new File(a.getCacheDir(), "restore");
		// Stays pad_restore_bad unless at least one file was unpacked and a save folder exists, so
		// a zip holding only other/x.dat ends here.
		msg = R.string.pad_restore_bad;
		try {
			GameFiles.deleteTree(tmp);
			int n;
			try (ZipInputStream zis = new ZipInputStream(a.getContentResolver().openInputStream(data.getData()))) {
				// A -1 from an escaping entry fails the n > 0 test below, which leaves the current
				// saves untouched.
				n = unzip(zis, tmp);
			}
			File saves = new File(tmp, dir.getName());
			if (n > 0 && saves.isDirectory()) {
				// Files.move fails when the target exists, so the old saves are removed first.
				GameFiles.deleteTree(dir);
				Files.move(saves.toPath(), dir.toPath());
				msg = R.string.pad_restore_done;
			}
		} catch (IOException | RuntimeException e) {
			msg = R.string.pad_restore_fail;
		} finally {
			GameFiles.deleteTree(tmp);
		}
		toast(a, a.getString(msg));
		if (msg == R.string.pad_restore_done) {
			HeroWidgetProvider.requestUpdate(a);
			restart(a);
		}
		return true;
	}

	// Ends the process once the toast has been seen; Android then restarts the game.
	static void restart(Activity a) {
		new Handler(a.getMainLooper()).postDelayed(new SaveBackup$$ExternalSyntheticLambda1(), 2000L);
	}

	static native void deleteTree(File d);

	private static int zipDir(File root, String prefix, ZipOutputStream zos) {
		File[] files = root.listFiles();
		// listFiles returns null for a missing or unreadable folder, which then adds nothing to
		// the zip.
		if (files == null) return 0;
		int n = 0;
		try {
			for (File f : files) {
				if (f.isDirectory()) {
					n += zipDir(f, prefix + f.getName() + "/", zos);
				} else {
					zos.putNextEntry(new ZipEntry(prefix + f.getName()));
					Files.copy(f.toPath(), zos);
					zos.closeEntry();
					n++;
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return n;
	}

	// Returns how many files it wrote, or -1 at the first entry that would land outside out.
	private static int unzip(ZipInputStream zis, File out) {
		int n = 0;
		try {
			// The trailing separator keeps a sibling such as restore2 from passing the prefix
			// test.
			String base = out.getCanonicalPath() + File.separator;
			for (ZipEntry e; (e = zis.getNextEntry()) != null; ) {
				File f = new File(out, e.getName());
				// An entry such as ../x resolves outside out and stops the whole unzip.
				if (!f.getCanonicalPath().startsWith(base)) return -1;
				if (e.isDirectory()) {
					f.mkdirs();
				} else {
					f.getParentFile().mkdirs();
					// A repeated entry name overwrites the earlier file but is counted twice.
					Files.copy(zis, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
					n++;
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return n;
	}

	private static void toast(Activity a, String s) {
		// runOnUiThread lets toast be called from any thread.
		a.runOnUiThread(new SaveBackup$$ExternalSyntheticLambda0(a, s));
	}

	private static native void copyTree(File src, File dst);

	static void _lambda$restart$1() {
		Runtime.getRuntime().exit(0);
	}

	static void _lambda$toast$0(Activity a, String s) {
		Toast.makeText(a, s, Toast.LENGTH_LONG).show();
	}
}
