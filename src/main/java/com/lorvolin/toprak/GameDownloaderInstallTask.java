/*
 * A Runnable wrapper that calls GameDownloader.install when run, so the install can be handed to a
 * thread or executor.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class GameDownloaderInstallTask implements Runnable {

    static {
        lorvolin_2.register(44, GameDownloaderInstallTask.class);
    }

    public final GameDownloader downloader;

    public GameDownloaderInstallTask(GameDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        downloader.install();
    }
}
