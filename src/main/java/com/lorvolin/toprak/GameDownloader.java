package com.lorvolin.toprak;

import android.content.Context;

/**
 * Fetches, unpacks and imports the game's files; one per process, shared by the launcher, its
 * notification service and the intents that carry a download action.
 */
final class GameDownloader {
    static final String ACTION_DL_ACTION = "com.lorvolin.toprak.DL_ACTION";
    static final String EXTRA_ACTION = "action";
    static final String ACT_START = "start";
    static final String ACT_PAUSE = "pause";
    static final String ACT_CANCEL = "cancel";

    enum State { IDLE, CONNECTING, DOWNLOADING, RETRYING, PAUSED, PARTIAL, EXTRACTING, IMPORTING, READY, ERROR }

    private static GameDownloader instance;

    final Context app;
    volatile State state = State.IDLE;

    private GameDownloader(Context app) {
        this.app = app;
    }

    static synchronized GameDownloader get(Context context) {
        if (instance == null) instance = new GameDownloader(context.getApplicationContext());
        return instance;
    }

    State getState() { return state; }

    long headBytes() { return 0; }

    long totalBytes() { return 0; }

    void start() {}

    void pause() {}

    void cancel() {}

    void deleteGameFiles() {}
}
