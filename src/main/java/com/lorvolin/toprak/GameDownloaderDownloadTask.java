/*
 * A Runnable wrapper that calls GameDownloader.download on whatever thread or executor runs it. It
 * holds only the downloader.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class GameDownloaderDownloadTask implements Runnable {

    static {
        lorvolin_2.register(43, GameDownloaderDownloadTask.class);
    }

    public final GameDownloader downloader;

    public GameDownloaderDownloadTask(GameDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        downloader.download();
    }
}
