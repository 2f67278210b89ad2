package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

import java.net.HttpURLConnection;

/**
 * Holds one HttpURLConnection for run() to act on; the field is final and never reassigned.
 */
public final class GameDownloaderCloser implements Runnable {

    static {
        lorvolin_2.register(46, GameDownloaderCloser.class);
    }

    public final HttpURLConnection connection;

    public GameDownloaderCloser(HttpURLConnection connection) {
        this.connection = connection;
    }

    /** Aborts the connection, so a worker reading from it stops at once. */
    @Override
    public final void run() {
        connection.disconnect();
    }
}
