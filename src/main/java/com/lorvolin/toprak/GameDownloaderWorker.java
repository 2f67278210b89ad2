package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Constructor only stores references, so workers given the same atomics share the counters and
 * error slot.
 */
public final class GameDownloaderWorker implements Runnable {

    static {
        lorvolin_2.register(48, GameDownloaderWorker.class);
    }

    public final GameDownloader downloader;
    public final File archive;
    public final List parts;
    /**
     * Raw AtomicReference, so the stored error has no compile-time type.
     */
    public final AtomicReference error;
    public final File target;
    /**
     * These are atomics, so several threads can update the totals without locking.
     */
    public final AtomicLong downloaded;
    public final AtomicInteger completed;

    public GameDownloaderWorker(GameDownloader downloader, File archive, List parts, AtomicReference error, File target, AtomicLong downloaded, AtomicInteger completed) {
        this.downloader = downloader;
        this.archive = archive;
        this.parts = parts;
        this.error = error;
        this.target = target;
        this.downloaded = downloaded;
        this.completed = completed;
    }

    @Override
    public final native void run();
}
