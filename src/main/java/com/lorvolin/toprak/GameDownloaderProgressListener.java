/*
 * Receives progress callbacks as a DmActivity.Progress and stores each value in the downloader's
 * percent field, which DownloadService shows during import.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class GameDownloaderProgressListener implements DmActivity.Progress {

    static {
        lorvolin_2.register(45, GameDownloaderProgressListener.class);
    }

    public final GameDownloader downloader;

    public GameDownloaderProgressListener(GameDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void percent(int i) {
        downloader.percent = i;
    }
}
