package com.lorvolin.toprak;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A zip on disk after a restart: PARTIAL, and start unpacks it; broken ones end in their errors. */
@RunWith(RobolectricTestRunner.class)
public class GameUnpackTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** A zip of one entry, stored (not deflated) when stored is true. */
    private static byte[] zip(String name, byte[] data, boolean stored) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry(name);
            if (stored) {
                CRC32 crc = new CRC32();
                crc.update(data);
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(data.length);
                entry.setCrc(crc.getValue());
            }
            out.putNextEntry(entry);
            out.write(data);
        }
        return bytes.toByteArray();
    }

    @Test public void brokenArchivesAndForeignPacksAreRefused() throws Exception {
        byte[] data = new byte[8192];
        new Random(2).nextBytes(data);
        expectError(zip("../evil", data, false), R.string.launcher_err_path);
        expectError("not a zip at all".getBytes(), R.string.launcher_err_zip_bad);
        byte[] whole = zip("data/game.dat", data, false);
        expectError(Arrays.copyOf(whole, whole.length / 2), R.string.launcher_err_short);
        byte[] damaged = zip("data/game.dat", data, true);
        damaged[30 + "data/game.dat".length() + 100] ^= 1;
        expectError(damaged, R.string.launcher_err_entry);
        expectError(zip("pack/version", "0.1-other".getBytes(), false), R.string.dmAndroidImportVersion);
    }

    private void expectError(byte[] zip, int error) throws Exception {
        GameDownloader.reset();
        GameDownloader.get(app).deleteGameFiles();
        GameFiles.base(app).mkdirs();
        Files.write(GameFiles.zipFile(app).toPath(), zip);
        GameDownloader.reset();
        GameDownloader dl = GameDownloader.get(app);
        assertEquals(GameDownloader.State.PARTIAL, dl.getState());
        dl.start();
        GameDownloaderTest.await(dl, GameDownloader.State.ERROR);
        assertEquals(app.getString(error), app.getString(dl.error));
    }
}
