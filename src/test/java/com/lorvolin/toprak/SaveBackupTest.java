/*
 * Runs save backup through a plain activity whose content resolver is given streams for one
 * document URI: export writes the save folder into a zip there, and import reads a zip from it.
 * Each result is passed to SaveBackup.onResult as the picker's reply would be, and the outcome is
 * read from the latest toast. Import replaces the whole save folder, so files added after the
 * backup disappear, while a refused or broken archive leaves the folder as it was, with no restore
 * folder left in the cache.
 */
package com.lorvolin.toprak;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.*;

import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveBackupTest {
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    private final File saves = new File(a.getFilesDir(), "save");
    private final Uri doc = Uri.parse("content://docs/backup.zip");

    private void write(String name, String text) throws IOException {
        File f = new File(saves, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(UTF_8));
    }

    private String read(String name) {
        return GameFiles.readText(new File(saves, name));
    }

    private String result(int rc, byte[] zip) {
        // With zip null, export writes to the output stream the test registered before.
        if (zip != null) shadowOf(a.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream(zip));
        // A true result means SaveBackup claimed the request code.
        assertTrue(SaveBackup.onResult(a, rc, Activity.RESULT_OK, new Intent().setData(doc)));
        return ShadowToast.getTextOfLatestToast();
    }

    private static byte[] zip(String... names) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            // Entries are left empty; only their names matter here.
            for (String n : names) z.putNextEntry(new ZipEntry(n));
        }
        return out.toByteArray();
    }

    @Test
    public void exportThenImport() throws Exception {
        write("Mira.hero", "level=1");
        write("act/stash.bin", "gold");
        SaveBackup.startExport(a);
        var asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SaveBackup.REQ_EXPORT, asked.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.intent.getAction());
        ByteArrayOutputStream backup = new ByteArrayOutputStream();
        shadowOf(a.getContentResolver()).registerOutputStream(doc, backup);
        // The backup now holds Mira.hero at level=1 and act/stash.bin.
        assertEquals(a.getString(R.string.pad_backup_done), result(SaveBackup.REQ_EXPORT, null));

        write("Mira.hero", "level=9");
        write("Borin.hero", "new");
        SaveBackup.startImport(a);
        assertEquals(SaveBackup.REQ_IMPORT, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertEquals(a.getString(R.string.pad_restore_done), result(SaveBackup.REQ_IMPORT, backup.toByteArray()));
        assertEquals("level=1", read("Mira.hero"));
        assertEquals("gold", read("act/stash.bin"));
        // Borin.hero was not in the backup, so the restore removes it.
        assertFalse(new File(saves, "Borin.hero").exists());
        // The widgets are told first, then the restart waits for the toast.
        shadowOf(Looper.getMainLooper()).idle();
        // The restart is scheduled 2000 ms after now.
        assertEquals(SystemClock.uptimeMillis() + 2000,
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void refusals() throws Exception {
        // Not connected: every write fails.
        shadowOf(a.getContentResolver()).registerOutputStream(doc, new PipedOutputStream());
        assertEquals(a.getString(R.string.pad_backup_fail), result(SaveBackup.REQ_EXPORT, null));
        // A cancelled pick is still claimed, with no toast; request code 1 is not SaveBackup's, so
        // it returns false, and only one toast has shown.
        assertTrue(SaveBackup.onResult(a, SaveBackup.REQ_IMPORT, Activity.RESULT_CANCELED, null));
        assertFalse(SaveBackup.onResult(a, 1, Activity.RESULT_OK, new Intent().setData(doc)));
        assertEquals(1, ShadowToast.shownToastCount());

        write("Mira.hero", "keep");
        String bad = a.getString(R.string.pad_restore_bad);
        assertEquals(bad, result(SaveBackup.REQ_IMPORT, zip("other/a.hero")));
        // A "../" entry refuses the whole archive even beside a good entry, and nothing is written
        // outside.
        assertEquals(bad, result(SaveBackup.REQ_IMPORT, zip("save/a.hero", "../evil")));
        assertFalse(new File(a.getCacheDir(), "evil").exists());
        // 40 bytes end before the first entry's 30-byte header and 11-character name are complete,
        // so reading fails rather than being refused.
        byte[] cut = Arrays.copyOf(zip("save/a.hero"), 40);
        assertEquals(a.getString(R.string.pad_restore_fail), result(SaveBackup.REQ_IMPORT, cut));
        assertEquals("keep", read("Mira.hero"));
        assertFalse(new File(saves, "a.hero").exists());
        assertFalse(new File(a.getCacheDir(), "restore").exists());
    }
}
