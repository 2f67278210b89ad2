/*
 * Stand-in for the game's download server, which is not part of the project: the JDK's HTTP
 * server on 127.0.0.1 serving the files of one folder, with Range for resume. The launcher's
 * debug_url (GameFiles.setDebugUrl) points at url().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves the files of one folder over HTTP on a free loopback port, honouring only an open-ended
 * "bytes=N-" Range below the file's length with a 206 answer, while `ranges` and `delay` let a
 * test imitate a server that cannot resume or a slow link; makeGame writes a small zip cut into
 * the named archives and a matching manifest for it to serve.
 */
public final class FileServer implements HttpHandler {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    public final File folder;
    public final HttpServer http;
    /** False to ignore Range, like a server that cannot resume. */
    public volatile boolean ranges = true;
    /** Milliseconds to wait after each 4 KB sent, so that a download takes a while. */
    public volatile int delay;
    /** Answers sent with 206 Partial Content. */
    public final AtomicInteger partial = new AtomicInteger();

    private FileServer(File folder) throws IOException {
        this.folder = folder;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "FileServer");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Serves folder on a free port of 127.0.0.1. */
    public static FileServer start(File folder) throws IOException {
        return new FileServer(folder);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(folder, path);
        if (path.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long length = file.length(), from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (ranges && m != null && m.matches() && Long.parseLong(m.group(1)) < length) {
            from = Long.parseLong(m.group(1));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
            partial.incrementAndGet();
        }
        exchange.getResponseHeaders().set("Accept-Ranges", ranges ? "bytes" : "none");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, length - from == 0 ? -1 : length - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
                if (delay > 0) Thread.sleep(delay);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Writes a game into folder: a zip of data/game.dat (size random bytes) and pack/, cut into
     * one archive for each name, and the manifest ("product P", then "name size sha256" each).
     */
    public static void makeGame(File folder, String product, String[] names, int size) throws IOException {
        byte[] data = new byte[size];
        new Random(1).nextBytes(data);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("data/game.dat"));
            out.write(data);
            out.putNextEntry(new ZipEntry("pack/version"));
            out.write(product.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("pack/game.pack"));
            out.write(Arrays.copyOf(data, Math.min(size, 1024)));
        }
        byte[] zip = bytes.toByteArray();
        folder.mkdirs();
        StringBuilder manifest = new StringBuilder("product " + product + "\n");
        int piece = zip.length / names.length;
        for (int i = 0; i < names.length; i++) {
            byte[] part = Arrays.copyOfRange(zip, i * piece, i == names.length - 1 ? zip.length : (i + 1) * piece);
            Files.write(new File(folder, names[i]).toPath(), part);
            manifest.append(names[i]).append(' ').append(part.length).append(' ').append(sha256(part)).append('\n');
        }
        Files.write(new File(folder, "manifest").toPath(), manifest.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String sha256(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
