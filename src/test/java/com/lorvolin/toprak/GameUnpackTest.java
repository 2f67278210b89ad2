/*
 * Checks what the downloader does with an archive left on disk. Each case clears the game folder,
 * writes the bytes as the zip and drops the shared downloader, so the next get builds one that
 * finds the file and reports PARTIAL. The same start path then runs to an error, named by its
 * string resource. Between two cases a file server delivers a good game so a fetch reaches READY,
 * and the version-mismatched pack that follows must still be refused.
 */
package com.lorvolin.toprak;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.FileServer;

/** A zip on disk after a restart: PARTIAL, and start unpacks it; broken ones end in their errors, and Retry fetches again. */
@RunWith(RobolectricTestRunner.class)
public class GameUnpackTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a one-entry archive in memory; closing the stream in the try writes the central
     * directory, without which the bytes are not a complete zip.
     */
    private static byte[] zip(String name, byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(data);
        }
        return bytes.toByteArray();
    }

    @Test public void brokenArchivesAndForeignPacksAreRefused() throws Exception {
        byte[] data = new byte[8192];
        // A fixed seed keeps the bytes, and so each archive, the same from run to run.
        new Random(2).nextBytes(data);
        expectError(zip("../evil", data), R.string.launcher_err_path);
        expectError("not a zip at all".getBytes(), R.string.launcher_err_zip_bad);
        byte[] whole = zip("data/game.dat", data);
        // Half the archive keeps its start but loses the rest of the entry and the central
        // directory, which must end as a short download.
        expectError(Arrays.copyOf(whole, whole.length / 2), R.string.launcher_err_short);
        // Random data is deflated as stored blocks: a flipped byte fails only the entry's CRC.
        whole[30 + "data/game.dat".length() + 100] ^= 1;
        // The flipped byte lies past the 30-byte fixed local header and the entry name, 100 bytes
        // into the entry's data, so the name and sizes still read.
        expectError(whole, R.string.launcher_err_entry);
        // Retry fetches the archive again: a good one served now reaches READY.
        File served = new File(app.getCacheDir(), "served");
        FileServer.makeGame(served, BuildConfig.DM_PRODUCT, GameFiles.ARCHIVES, 1024);
        FileServer server = FileServer.start(served);
        GameFiles.setDebugUrl(app, server.url());
        GameDownloader.get(app).start();
        GameDownloaderTest.await(GameDownloader.get(app), GameDownloader.State.READY);
        server.stop();
        expectError(zip("pack/version", "0.1-other".getBytes()), R.string.dmAndroidImportVersion);
    }

    private void expectError(byte[] zip, int error) throws Exception {
        // Deleting and recreating the base folder keeps files of an earlier case, including the
        // game unpacked to READY, out of this one.
        GameFiles.deleteTree(GameFiles.base(app));
        GameFiles.base(app).mkdirs();
        Files.write(GameFiles.zipFile(app).toPath(), zip);
        // Dropping the shared instance makes the get below read the disk afresh, as after a
        // restart.
        GameDownloader.reset();
        GameDownloader dl = GameDownloader.get(app);
        assertEquals(GameDownloader.State.PARTIAL, dl.getState());
        GameDownloaderTest.expectError(dl, error);
    }
}
