/*
 * Downloads one game archive, checks it against its listed SHA-256, and joins all archives once
 * every worker has succeeded. Several workers share error, downloaded, completed and parts. error
 * keeps only the first failure and stops the other workers' loops. downloaded totals the bytes
 * received across archives. completed counts verified archives, so the worker whose count reaches
 * GameFiles.ARCHIVES.length sorts parts and writes target. An archive that is partly present
 * resumes from its current length.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class GameDownloaderWorker implements Runnable {

    static {
        lorvolin_2.register(48, GameDownloaderWorker.class);
    }

    public final GameDownloader downloader;
    public final File archive;
    public final List<File> parts;
    /**
     * The run's first failure, a launcher_err_* string; 0 when the run was stopped.
     */
    public final AtomicReference<Integer> error;
    /**
     * The joined output, written only by the worker that completes the count.
     */
    public final File target;
    /**
     * A shared byte total over all archives. A restart, or a failed hash check, subtracts the
     * bytes counted for this archive.
     */
    public final AtomicLong downloaded;
    public final AtomicInteger completed;

    public GameDownloaderWorker(GameDownloader downloader, File archive, List<File> parts, AtomicReference<Integer> error, File target, AtomicLong downloaded, AtomicInteger completed) {
        this.downloader = downloader;
        this.archive = archive;
        this.parts = parts;
        this.error = error;
        this.target = target;
        this.downloaded = downloaded;
        this.completed = completed;
    }

    /** Fetches and checks archive; the last worker to finish joins the parts into target. */
    @Override
    public final void run() {
        // listed[0] is the expected size in bytes, and listed[1] is the expected SHA-256 in hex.
        String[] listed = downloader.parts.get(archive.getName());
        // A file longer than listed counts as complete here and is left to the hash check.
        long size = Long.parseLong(listed[0]), have = Math.min(archive.length(), size);
        int failure = 0;
        boolean writing = false;
        HttpURLConnection connection = null;
        // Skipped when the archive is already full length, so a finished archive is only hashed
        // again.
        if (have < size && error.get() == null) {
            try {
                connection = downloader.open(archive.getName(), have);
                int code = connection.getResponseCode();
                // A 200 reply to a request with an offset means the whole file is coming.
                if (code == HttpURLConnection.HTTP_OK && have > 0) {
                    // The server ignored Range: this archive starts over.
                    downloader.noResume = true;
                    downloaded.addAndGet(-have);
                    have = 0;
                }
                // This is -1 when the server sends no length, and then the size check is skipped.
                long length = connection.getContentLengthLong();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    failure = R.string.launcher_err_http;
                } else if (length >= 0 && length != size - have) {
                    failure = R.string.launcher_err_size;
                } else {
                    try (InputStream in = connection.getInputStream()) {
                        // writing records where an IOException came from. It is true while the
                        // file is opened or written, so a failure there is a storage error, and
                        // false while reading from the network.
                        writing = true;
                        // Appends when resuming. With have reset to 0, the file is truncated and
                        // the download starts over.
                        try (OutputStream out = new FileOutputStream(archive, have > 0)) {
                            writing = false;
                            byte[] buf = new byte[8192];
                            // Stops at full size, at EOF, or as soon as another worker records an
                            // error.
                            for (int n; have < size && error.get() == null && (n = in.read(buf)) > 0; ) {
                                writing = true;
                                out.write(buf, 0, n);
                                writing = false;
                                have += n;
                                downloaded.addAndGet(n);
                            }
                        }
                    }
                    // Reaching EOF before the full size, with no outside stop, means the body was
                    // cut short.
                    if (have < size && error.get() == null) failure = R.string.launcher_err_short;
                }
            } catch (IOException e) {
                failure = writing ? R.string.launcher_err_storage : R.string.launcher_err_network;
            } finally {
                // Drops the finished connection from the downloader's list of open connections.
                if (connection != null) downloader.connections.remove(connection);
            }
        }
        // This also runs for archives that needed no download, so every archive is hashed once per
        // run.
        if (failure == 0 && error.get() == null && !listed[1].equalsIgnoreCase(sha256(archive))) {
            // A damaged archive is fetched again on Retry.
            archive.delete();
            downloaded.addAndGet(-have);
            failure = R.string.launcher_err_verify;
        }
        // compareAndSet keeps the first recorded value, so a later failure, including one caused
        // by a stop, does not replace it.
        if (failure != 0) error.compareAndSet(null, failure);
        if (error.get() != null) return;
        parts.add(archive);
        // Only the worker whose increment reaches the total goes on to join the archives.
        if (completed.incrementAndGet() < GameFiles.ARCHIVES.length) return;
        // parts was filled in the order the workers finished; sorting by name restores archive
        // order.
        Collections.sort(parts, new GameDownloaderOrder());
        // Truncates target, then appends each archive in turn.
        try (OutputStream out = new FileOutputStream(target)) {
            for (File part : parts) Files.copy(part.toPath(), out);
        } catch (IOException e) {
            error.compareAndSet(null, R.string.launcher_err_storage);
        }
    }

    private static String sha256(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) digest.update(buf, 0, n);
            // BigInteger(1, ...) reads the digest as unsigned, and %064x pads leading zeros so the
            // text always has 64 hex digits.
            return String.format("%064x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
