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
    /** Bytes done and in all (0 while unknown). */
    volatile long head, total;
    /** The launcher_err_* string of the last failure, 0 for none. */
    volatile int error;
    /** The server ignored Range, so a paused download starts over (launcher_notice_no_resume). */
    volatile boolean noResume;

    private GameDownloader(Context app) {
        this.app = app;
    }

    static synchronized GameDownloader get(Context context) {
        if (instance == null) instance = new GameDownloader(context.getApplicationContext());
        return instance;
    }

    State getState() { return state; }

    long headBytes() { return head; }

    long totalBytes() { return total; }

    void start() {}

    void pause() {}

    void cancel() {}

    void deleteGameFiles() {}
}
