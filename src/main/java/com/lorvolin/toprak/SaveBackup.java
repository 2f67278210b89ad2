package com.lorvolin.toprak;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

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
	 * Request codes for the export and import results; they must not collide with other request
	 * codes used by the same activity.
	 */
	static final int REQ_IMPORT = 7302, REQ_EXPORT = 7301;

	/**
	 * How long the restore toast shows before the process ends.
	 */
	private static final long RESTART_MS = 2000L;

	// Binds the native method bodies of this class.
	static {
		lorvolin_2.register(137, SaveBackup.class);
	}

	private SaveBackup() {}

	static File saveDir(Activity a) {
		return new File(a.getFilesDir(), "save");
	}

	static void startExport(Activity a) {
		Intent i = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("application/zip");
		i.putExtra(Intent.EXTRA_TITLE, "saves.zip");
		a.startActivityForResult(i, REQ_EXPORT);
	}

	static void startImport(Activity a) {
		Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("application/zip");
		a.startActivityForResult(i, REQ_IMPORT);
	}

	/**
	 * Handles the export and import results; false when the request code is not one of ours. A backup
	 * holds the save folder's files under the folder's name, so an import needs that folder in the zip.
	 */
	static boolean onResult(Activity a, int rc, int result, Intent data) {
		if (rc != REQ_EXPORT && rc != REQ_IMPORT) return false;
		if (result != Activity.RESULT_OK || data == null || data.getData() == null) return true;
		Uri uri = data.getData();
		File dir = saveDir(a);
		if (rc == REQ_EXPORT) {
			try (ZipOutputStream zos = new ZipOutputStream(a.getContentResolver().openOutputStream(uri))) {
				zipDir(dir, dir.getName() + "/", zos);
			} catch (IOException | RuntimeException e) {
				toast(a, a.getString(R.string.pad_backup_fail));
				return true;
			}
			toast(a, a.getString(R.string.pad_backup_done));
			return true;
		}
		// Unpacked into the cache first, so the old saves are replaced only by a good backup.
		File tmp = new File(a.getCacheDir(), "restore");
		try {
			deleteTree(tmp);
			int n;
			try (ZipInputStream zis = new ZipInputStream(a.getContentResolver().openInputStream(uri))) {
				n = unzip(zis, tmp);
			}
			File saves = new File(tmp, dir.getName());
			if (n <= 0 || !saves.isDirectory()) {
				toast(a, a.getString(R.string.pad_restore_bad));
				return true;
			}
			deleteTree(dir);
			copyTree(saves, dir);
			toast(a, a.getString(R.string.pad_restore_done));
			restart(a);
		} catch (IOException | RuntimeException e) {
			toast(a, a.getString(R.string.pad_restore_fail));
		} finally {
			deleteTree(tmp);
		}
		return true;
	}

	/**
	 * Ends the process once the toast has been seen; Android then starts the game again with the
	 * restored saves.
	 */
	static void restart(Activity a) {
		new Handler(a.getMainLooper()).postDelayed(new SaveBackup$$ExternalSyntheticLambda1(), RESTART_MS);
	}

	static void deleteTree(File d) {
		File[] files = d.listFiles();
		if (files != null) {
			for (File f : files) deleteTree(f);
		}
		d.delete();
	}

	/**
	 * Writes every file under root as an entry named prefix plus its path below root; returns how
	 * many files it wrote.
	 */
	private static int zipDir(File root, String prefix, ZipOutputStream zos) {
		File[] files = root.listFiles();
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

	/**
	 * Unpacks every entry into out; returns how many files it wrote, or -1 at the first entry that
	 * would land outside out.
	 */
	private static int unzip(ZipInputStream zis, File out) {
		int n = 0;
		try {
			String base = out.getCanonicalPath() + File.separator;
			for (ZipEntry e; (e = zis.getNextEntry()) != null; ) {
				File f = new File(out, e.getName());
				if (!f.getCanonicalPath().startsWith(base)) return -1;
				if (e.isDirectory()) {
					f.mkdirs();
				} else {
					f.getParentFile().mkdirs();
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
		a.runOnUiThread(new SaveBackup$$ExternalSyntheticLambda0(a, s));
	}

	private static void copyTree(File src, File dst) {
		if (src.isDirectory()) {
			dst.mkdirs();
			File[] files = src.listFiles();
			if (files != null) {
				for (File f : files) copyTree(f, new File(dst, f.getName()));
			}
		} else {
			try {
				Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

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
