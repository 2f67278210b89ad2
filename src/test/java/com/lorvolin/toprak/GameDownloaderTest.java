/*
 * Serves a generated game folder through a local FileServer and drives GameDownloader through its
 * states. serve() resets the downloader, makes the files at SIZE bytes and starts the server with
 * its URL handed to GameFiles, and stop() shuts it after each test. await polls the state, and
 * startSlowly adds a server delay and waits for an eighth of SIZE so pause and cancel meet a
 * download in flight.
 */
package com.lorvolin.toprak;

import static com.lorvolin.toprak.GameDownloader.State.*;
import static org.junit.Assert.*;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import server.FileServer;

/** The download through the stand-in server: Download, Pause, restart, Resume, Cancel, errors. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloaderTest {
    /**
     * 256 × 1024 = 262,144, the length game.dat must have once unpacked; an eighth is 32,768.
     */
    static final int SIZE = 256 * 1024;
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    private FileServer server;
    private GameDownloader dl;

    @Before public void serve() throws Exception {
        GameDownloader.reset();
        dl = GameDownloader.get(app);
        FileServer.makeGame(tmp.getRoot(), BuildConfig.DM_PRODUCT, GameFiles.ARCHIVES, SIZE);
        start();
    }

    private void start() throws Exception {
        server = FileServer.start(tmp.getRoot());
        GameFiles.setDebugUrl(app, server.url());
    }

    @After public void stop() {
        server.stop();
    }

    /** Waits up to 10 s for the state. */
    static void await(GameDownloader dl, GameDownloader.State s) throws InterruptedException {
        // Polls every 10 ms; if time runs out the assert reports the last state seen.
        for (int i = 0; i < 1000 && dl.getState() != s; i++) Thread.sleep(10);
        assertEquals(s, dl.getState());
    }

    private void startSlowly() throws InterruptedException {
        server.delay = 20;
        dl.start();
        // Also bounded at 1000 polls; the assert fails if the download already finished or
        // stopped.
        for (int i = 0; i < 1000 && dl.headBytes() < SIZE / 8; i++) Thread.sleep(10);
        assertEquals(DOWNLOADING, dl.getState());
    }

    @Test public void downloadUnpacksAndImportsToReadyAlsoAfterRestart() throws Exception {
        assertEquals(IDLE, dl.getState());
        dl.start();
        await(dl, READY);
        assertTrue(GameFiles.playable(app));
        assertEquals(100, dl.percent);
        assertEquals(SIZE, new File(GameFiles.dataDir(app), "game.dat").length());
        assertEquals(BuildConfig.DM_PRODUCT, GameFiles.readText(new File(GameFiles.runtime(app), "version")));
        assertFalse(GameFiles.zipFile(app).exists() || GameFiles.packPending(app));
        // A fresh downloader must rebuild READY from the files on disk, and deleteGameFiles takes
        // it back to IDLE with the base folder gone.
        GameDownloader.reset();
        dl = GameDownloader.get(app);
        assertEquals(READY, dl.getState());
        dl.deleteGameFiles();
        assertEquals(IDLE, dl.getState());
        assertFalse(GameFiles.base(app).exists());
    }

    @Test public void pauseAndRestartGivePartialThatResumesWithRange() throws Exception {
        startSlowly();
        dl.pause();
        assertEquals(PAUSED, dl.getState());
        long total = dl.totalBytes();
        assertTrue(dl.headBytes() < total);
        // 300 ms for the paused run to stop writing before a fresh downloader reads the partial
        // files.
        Thread.sleep(300);
        GameDownloader.reset();
        dl = GameDownloader.get(app);
        // After the rebuild, the total and a head strictly between 0 and total come from disk.
        assertEquals(PARTIAL, dl.getState());
        assertEquals(total, dl.totalBytes());
        assertTrue(dl.headBytes() > 0 && dl.headBytes() < total);
        server.delay = 0;
        dl.start();
        await(dl, READY);
        // A nonzero partial count on the server, with noResume still false, shows the resume used
        // a ranged request.
        assertTrue(server.partial.get() > 0);
        assertFalse(dl.noResume);
    }

    @Test public void serverWithoutRangeStartsTheArchiveOver() throws Exception {
        // With ranges off the paused archive cannot resume, so the finished run must report
        // noResume.
        server.ranges = false;
        startSlowly();
        dl.pause();
        Thread.sleep(300);
        server.delay = 0;
        dl.start();
        await(dl, READY);
        assertTrue(dl.noResume);
    }

    @Test public void cancelRemovesThePartialFiles() throws Exception {
        startSlowly();
        dl.cancel();
        assertEquals(IDLE, dl.getState());
        // Cancel zeroes the head at once; 300 ms later the files are gone and the state is still
        // IDLE.
        assertEquals(0, dl.headBytes());
        Thread.sleep(300);
        assertFalse(GameFiles.base(app).exists());
        assertEquals(IDLE, dl.getState());
    }

    @Test public void networkFaultRetriesThenErrsAndRetryRecovers() throws Exception {
        // With no server, the run passes through RETRYING to ERROR with the network error; once
        // the server is back, a new start reaches READY with error 0.
        server.stop();
        dl.start();
        await(dl, RETRYING);
        await(dl, ERROR);
        assertEquals(R.string.launcher_err_network, dl.error);
        start();
        dl.start();
        await(dl, READY);
        assertEquals(0, dl.error);
    }

    /**
     * Each error is produced in turn on the same folder, each step building on the files the last
     * left. Removing ARCHIVES[5] gives the HTTP error, a 3-byte file the size error, and one
     * flipped bit in the first byte keeps the length but fails verification.
     */
    @Test public void serverFaultsMapToTheirErrors() throws Exception {
        File dir = tmp.getRoot();
        Path part = new File(dir, GameFiles.ARCHIVES[5]).toPath(), manifest = new File(dir, "manifest").toPath();
        FileServer.makeGame(dir, "0.0-other", GameFiles.ARCHIVES, 1024);
        expectError(R.string.launcher_err_product);

        FileServer.makeGame(dir, BuildConfig.DM_PRODUCT, GameFiles.ARCHIVES, 1024);
        byte[] bytes = Files.readAllBytes(part);
        Files.delete(part);
        expectError(R.string.launcher_err_http);

        Files.write(part, new byte[3]);
        expectError(R.string.launcher_err_size);

        bytes[0] ^= 1;
        Files.write(part, bytes);
        expectError(R.string.launcher_err_verify);

        String text = GameFiles.readText(manifest.toFile());
        // The first number between spaces in the manifest becomes 1,000,000,000,000,000, which
        // must give the space error.
        Files.write(manifest, text.replaceFirst(" \\d+ ", " 1000000000000000 ").getBytes());
        expectError(R.string.launcher_err_space);

        GameFiles.setDebugUrl(app, null);
        expectError(R.string.launcher_err_link);
    }

    /** From a clean start, the download ends in ERROR with the string. */
    private void expectError(int error) throws InterruptedException {
        // Cancel first clears the last ERROR and any partial files so each start begins clean.
        dl.cancel();
        expectError(dl, error);
    }

    static void expectError(GameDownloader dl, int error) throws InterruptedException {
        dl.start();
        await(dl, ERROR);
        // Resolves both ids, so a wrong error shows as two messages.
        assertEquals(dl.app.getString(error), dl.app.getString(dl.error));
    }
}
