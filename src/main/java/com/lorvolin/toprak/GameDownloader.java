package com.lorvolin.toprak;

import android.content.Context;
import android.os.FileUtils;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Fetches, unpacks and imports the game's files; one per process. The link names a folder of
 * "manifest" ("product P", then "name size sha256" for each GameFiles.ARCHIVES) and the archives,
 * the game's zip cut into pieces.
 */
final class GameDownloader {
    static final String ACTION_DL_ACTION = "com.lorvolin.toprak.DL_ACTION";
    static final String EXTRA_ACTION = "action";
    static final String ACT_START = "start";
    static final String ACT_PAUSE = "pause";
    static final String ACT_CANCEL = "cancel";

    private static final int THREADS = 3;
    private static final int TIMEOUT_MS = 15000;
    /** Network faults are retried this often, this long apart, before ERROR. */
    private static final int RETRIES = 2;
    private static final long RETRY_MS = 1000L;

    enum State { IDLE, CONNECTING, DOWNLOADING, RETRYING, PAUSED, PARTIAL, EXTRACTING, IMPORTING, READY, ERROR }

    private static GameDownloader instance;

    final Context app;
    volatile State state = State.IDLE;
    /** Bytes done and in all (0 while unknown). */
    volatile long head, total;
    /** The launcher_err_* string of the last failure, 0 for none. */
    volatile int error;
    /** The server ignored Range, so a paused download starts over. */
    volatile boolean noResume;
    /** The import's progress. */
    volatile int percent;
    volatile String link;
    /** Archive name to {size, sha256}, from the manifest. */
    volatile Map<String, String[]> parts = new HashMap<>();
    final Set<HttpURLConnection> connections = ConcurrentHashMap.newKeySet();

    /** One thread, so a run winds down before the next begins. */
    private final ExecutorService work = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GameDownloader");
        t.setDaemon(true);
        return t;
    });
    /** Raised by each start, pause and cancel: a run whose number is old changes nothing. */
    private int gen;
    /** The workers' error slot; pause and cancel put 0 in it to stop them. */
    private volatile AtomicReference<Integer> running;

    private GameDownloader(Context app) {
        this.app = app;
        if (GameFiles.playable(app)) state = State.READY;
        else if (GameFiles.manifest(app).isFile() || GameFiles.zipFile(app).exists() || GameFiles.packPending(app)) {
            // Stopped mid-way, as by a restart: start carries on from the files on disk.
            state = State.PARTIAL;
            total = Math.max(0, listed());
            head = GameFiles.zipFile(app).exists() || GameFiles.dataComplete(app) ? total : onDisk();
        }
    }

    static synchronized GameDownloader get(Context context) {
        if (instance == null) instance = new GameDownloader(context.getApplicationContext());
        return instance;
    }

    /** For tests: the next get finds the files as a new process would. */
    static synchronized void reset() {
        instance = null;
    }

    State getState() { return state; }

    long headBytes() { return head; }

    long totalBytes() { return total; }

    /** Download, Resume and Retry. */
    void start() {
        synchronized (this) {
            if (busy() || state == State.READY) return;
            gen++;
            error = 0;
            state = State.CONNECTING;
        }
        work.execute(new GameDownloaderDownloadTask(this));
        DownloadService.start(app);
    }

    synchronized void pause() {
        if (state != State.CONNECTING && state != State.DOWNLOADING && state != State.RETRYING) return;
        stop();
        state = State.PAUSED;
    }

    void cancel() {
        if (state == State.READY) return;
        deleteGameFiles();
    }

    void deleteGameFiles() {
        synchronized (this) {
            // Unpacking and importing run to their end.
            if (state == State.EXTRACTING || state == State.IMPORTING) return;
            stop();
            state = State.IDLE;
            head = total = 0;
            error = 0;
            noResume = false;
        }
        GameFiles.deleteTree(GameFiles.base(app));
    }

    boolean busy() {
        State s = state;
        return s == State.CONNECTING || s == State.DOWNLOADING || s == State.RETRYING
                || s == State.EXTRACTING || s == State.IMPORTING;
    }

    /** The caller removes it from connections. */
    HttpURLConnection open(String name, long from) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(link + name).openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        if (from > 0) c.setRequestProperty("Range", "bytes=" + from + "-");
        connections.add(c);
        return c;
    }

    /** The download task: fetching, then the install task. */
    void download() {
        int gen = ticket(State.CONNECTING);
        if (gen < 0) return;
        if (!GameFiles.zipFile(app).exists() && !GameFiles.dataComplete(app)) {
            String url = GameFiles.debugUrl(app);
            if (TextUtils.isEmpty(url)) url = GameFiles.cachedUrl(app);
            // Else the link would come through Links, whose hidden strings are not part of the project.
            if (TextUtils.isEmpty(url)) {
                fail(gen, R.string.launcher_err_link);
                return;
            }
            link = url.endsWith("/") ? url : url + "/";
            for (int attempt = 0; ; attempt++) {
                int failure = fetch(gen);
                if (failure < 0) return;
                if (failure == 0) break;
                if (failure != R.string.launcher_err_network || attempt == RETRIES) {
                    fail(gen, failure);
                    return;
                }
                if (!set(gen, State.RETRYING)) return;
                try {
                    Thread.sleep(RETRY_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        if (set(gen, State.EXTRACTING)) new GameDownloaderInstallTask(this).run();
    }

    /** The install task: unpacks the zip, then imports the pack. */
    void install() {
        int gen = ticket(State.EXTRACTING);
        if (gen < 0) return;
        if (!GameFiles.dataComplete(app)) {
            int failure = extract(gen);
            if (failure != 0) {
                refuse(gen, failure);
                return;
            }
        }
        if (GameFiles.packPending(app)) {
            percent = 0;
            if (!progress(gen, 0, 0) || !set(gen, State.IMPORTING)) return;
            try {
                if (!DmActivity.importPack(app, new GameDownloaderProgressListener(this))) {
                    refuse(gen, R.string.dmAndroidImportVersion);
                    return;
                }
                Files.write(new File(GameFiles.runtime(app), GameFiles.IMPORTED).toPath(),
                        BuildConfig.DM_PRODUCT.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                refuse(gen, R.string.dmAndroidImportFailed);
                return;
            }
            GameFiles.deleteTree(GameFiles.packDir(app));
        }
        if (!GameFiles.playable(app)) refuse(gen, R.string.dmAndroidImportFailed);
        else if (progress(gen, 0, 0)) set(gen, State.READY);
    }

    /** A failed unpack or import leaves nothing of the archive behind, so Retry fetches it again. */
    private void refuse(int gen, int error) {
        GameFiles.deleteTree(GameFiles.base(app));
        fail(gen, error);
    }

    /** 0 done, -1 stopped, else a launcher_err_*. */
    private int fetch(int gen) {
        AtomicReference<Integer> error = new AtomicReference<>();
        running = error;
        if (!set(gen, State.CONNECTING)) return -1;
        File dir = GameFiles.partsDir(app);
        HttpURLConnection c = null;
        try {
            c = open("manifest", 0);
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) return R.string.launcher_err_http;
            // FileUtils.copy, since InputStream.readAllBytes needs API 33 and minSdk is 30.
            ByteArrayOutputStream manifest = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                FileUtils.copy(in, manifest);
            }
            byte[] text = manifest.toByteArray();
            if (error.get() != null) return -1;
            String product = new String(text, StandardCharsets.UTF_8).split("\n", 2)[0].trim();
            if (!product.equals("product " + BuildConfig.DM_PRODUCT)) return R.string.launcher_err_product;
            if (!dir.isDirectory() && !dir.mkdirs()) return R.string.launcher_err_storage;
            try {
                Files.write(GameFiles.manifest(app).toPath(), text);
            } catch (IOException e) {
                return R.string.launcher_err_storage;
            }
        } catch (IOException e) {
            return error.get() != null ? -1 : R.string.launcher_err_network;
        } finally {
            if (c != null) connections.remove(c);
        }
        long total = listed(), have = onDisk();
        if (total < 0) return R.string.launcher_err_verify;
        // The rest of the archives, then the zip joined from them.
        if (GameFiles.base(app).getUsableSpace() < 2 * total - have) return R.string.launcher_err_space;
        if (!progress(gen, have, total) || !set(gen, State.DOWNLOADING)) return -1;

        List<File> done = Collections.synchronizedList(new ArrayList<>());
        AtomicLong downloaded = new AtomicLong(have);
        AtomicInteger completed = new AtomicInteger();
        ExecutorService pool = Executors.newFixedThreadPool(THREADS);
        // ARCHIVES is in GameDownloaderOrder already.
        for (String name : GameFiles.ARCHIVES) {
            pool.execute(new GameDownloaderWorker(this, new File(dir, name), done, error, GameFiles.zipPart(app), downloaded, completed));
        }
        pool.shutdown();
        try {
            while (!pool.awaitTermination(100, TimeUnit.MILLISECONDS)) progress(gen, downloaded.get(), total);
        } catch (InterruptedException e) {
            return -1;
        }
        progress(gen, downloaded.get(), total);
        Integer failure = error.get();
        if (failure != null) return failure == 0 ? -1 : failure;
        if (!GameFiles.zipPart(app).renameTo(GameFiles.zipFile(app))) return R.string.launcher_err_storage;
        GameFiles.deleteTree(dir);
        return 0;
    }

    /** 0 done, else a launcher_err_*. */
    private int extract(int gen) {
        File zip = GameFiles.zipFile(app), base = GameFiles.base(app);
        long size = zip.length();
        progress(gen, 0, size);
        int entries = 0;
        try (FileInputStream file = new FileInputStream(zip); ZipInputStream in = new ZipInputStream(new BufferedInputStream(file))) {
            String root = base.getCanonicalPath() + File.separator;
            byte[] buf = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; entries++) {
                File out = new File(base, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) return R.string.launcher_err_path;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream o = new FileOutputStream(out)) {
                    for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
                }
                progress(gen, file.getChannel().position(), size);
            }
        } catch (EOFException e) {
            return R.string.launcher_err_short;
        } catch (ZipException e) {
            // "invalid entry CRC" or "invalid entry size": the entry's data is damaged.
            return String.valueOf(e.getMessage()).startsWith("invalid entry")
                    ? R.string.launcher_err_entry : R.string.launcher_err_zip_bad;
        } catch (IOException e) {
            return R.string.launcher_err_zip;
        }
        if (entries == 0) return R.string.launcher_err_zip_bad;
        zip.delete();
        return 0;
    }

    /** Reads the saved manifest into parts: the sum of its sizes, -1 when it lacks an archive. */
    private long listed() {
        Map<String, String[]> map = new HashMap<>();
        String text = GameFiles.readText(GameFiles.manifest(app));
        if (text != null) {
            for (String line : text.split("\n")) {
                String[] f = line.trim().split(" ");
                if (f.length == 3) map.put(f[0], new String[] {f[1], f[2]});
            }
        }
        long sum = 0;
        try {
            for (String name : GameFiles.ARCHIVES) sum += Long.parseLong(map.get(name)[0]);
        } catch (RuntimeException e) {
            map.clear();
            sum = -1;
        }
        parts = map;
        return sum;
    }

    /** Each archive on disk counts up to its listed size. */
    private long onDisk() {
        long sum = 0;
        File dir = GameFiles.partsDir(app);
        for (String name : GameFiles.ARCHIVES) {
            String[] entry = parts.get(name);
            if (entry != null) sum += Math.min(new File(dir, name).length(), Long.parseLong(entry[0]));
        }
        return sum;
    }

    private void stop() {
        gen++;
        AtomicReference<Integer> slot = running;
        if (slot != null) slot.compareAndSet(null, 0);
        for (HttpURLConnection c : connections) new Thread(new GameDownloaderCloser(c)).start();
    }

    /** The run's number when the state is s, else -1. */
    private synchronized int ticket(State s) {
        return state == s ? gen : -1;
    }

    private synchronized boolean set(int gen, State s) {
        if (gen != this.gen) return false;
        state = s;
        return true;
    }

    private synchronized boolean progress(int gen, long head, long total) {
        if (gen != this.gen) return false;
        this.head = head;
        this.total = total;
        return true;
    }

    private synchronized void fail(int gen, int error) {
        if (gen == this.gen) this.error = error;
        set(gen, State.ERROR);
    }
}
