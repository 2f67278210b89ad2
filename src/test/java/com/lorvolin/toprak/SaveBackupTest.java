package com.lorvolin.toprak;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import java.io.*;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveBackupTest {
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    private final File saves = new File(a.getFilesDir(), "save");
    private final Uri doc = Uri.parse("content://docs/backup.zip");

    private static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(UTF_8));
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), UTF_8);
    }

    private String result(int rc, byte[] zip) {
        if (zip != null) shadowOf(a.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream(zip));
        assertTrue(SaveBackup.onResult(a, rc, Activity.RESULT_OK, new Intent().setData(doc)));
        return ShadowToast.getTextOfLatestToast();
    }

    private static byte[] zip(String... names) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (String n : names) {
                z.putNextEntry(new ZipEntry(n));
                z.write("x".getBytes(UTF_8));
            }
        }
        return out.toByteArray();
    }

    @Test
    public void exportThenImportRestoresTheSavesAndSchedulesTheRestart() throws Exception {
        write(new File(saves, "Mira.hero"), "level=1");
        write(new File(saves, "act/stash.bin"), "gold");
        SaveBackup.startExport(a);
        IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SaveBackup.REQ_EXPORT, asked.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.intent.getAction());
        ByteArrayOutputStream backup = new ByteArrayOutputStream();
        shadowOf(a.getContentResolver()).registerOutputStream(doc, backup);
        assertEquals(a.getString(R.string.pad_backup_done), result(SaveBackup.REQ_EXPORT, null));

        write(new File(saves, "Mira.hero"), "level=9");
        write(new File(saves, "Borin.hero"), "new");
        SaveBackup.startImport(a);
        assertEquals(SaveBackup.REQ_IMPORT, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertEquals(a.getString(R.string.pad_restore_done), result(SaveBackup.REQ_IMPORT, backup.toByteArray()));
        assertEquals("level=1", read(new File(saves, "Mira.hero")));
        assertEquals("gold", read(new File(saves, "act/stash.bin")));
        assertFalse(new File(saves, "Borin.hero").exists());
        // The process ends later, from the main looper; the test does not run that far.
        assertEquals(SystemClock.uptimeMillis() + 2000,
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void importRefusesWhatIsNotABackupAndKeepsTheSaves() throws Exception {
        write(new File(saves, "Mira.hero"), "keep");
        String bad = a.getString(R.string.pad_restore_bad);
        assertEquals(bad, result(SaveBackup.REQ_IMPORT, "not a zip".getBytes(UTF_8)));
        assertEquals(bad, result(SaveBackup.REQ_IMPORT, zip("other/a.hero")));
        assertEquals(bad, result(SaveBackup.REQ_IMPORT, zip("save/a.hero", "../evil")));
        assertFalse(new File(a.getCacheDir(), "evil").exists());
        byte[] whole = zip("save/a.hero", "save/b.hero");
        byte[] cut = java.util.Arrays.copyOf(whole, 40);
        assertEquals(a.getString(R.string.pad_restore_fail), result(SaveBackup.REQ_IMPORT, cut));
        assertEquals("keep", read(new File(saves, "Mira.hero")));
        assertFalse(new File(saves, "a.hero").exists());
        assertFalse(new File(a.getCacheDir(), "restore").exists());
    }

    @Test
    public void exportFailsLoudlyAndOtherResultsAreLeftAlone() {
        shadowOf(a.getContentResolver()).registerOutputStream(doc, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        });
        assertEquals(a.getString(R.string.pad_backup_fail), result(SaveBackup.REQ_EXPORT, null));
        assertTrue(SaveBackup.onResult(a, SaveBackup.REQ_IMPORT, Activity.RESULT_CANCELED, null));
        assertFalse(SaveBackup.onResult(a, 1, Activity.RESULT_OK, new Intent().setData(doc)));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
