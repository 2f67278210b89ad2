package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

/**
 * Runnable that only stores its downloader; all of its work happens in run().
 */
public final class GameDownloaderTask1 implements Runnable {

    static {
        lorvolin_2.register(43, GameDownloaderTask1.class);
    }

    public final GameDownloader downloader;

    public GameDownloaderTask1(GameDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        downloader.download();
    }
}
