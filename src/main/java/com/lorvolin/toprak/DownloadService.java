package com.lorvolin.toprak;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import lorvolin.lorvolin_2;

// Service that keeps game downloads running and shows their progress in a notification.
public class DownloadService extends Service {

    static {
        // Runs once when the class is first loaded, so it comes before any call to the native
        // methods below.
        lorvolin_2.register(38, DownloadService.class);
    }

    private static final int ID = 2201;
    private static final String CHANNEL = "d2r_download";

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created once and kept, because removeCallbacks matches by identity and a new method
     * reference would not match.
     */
    private final Runnable tick = this::tick;

    static native void start(Context context);

    @Override
    public native void onCreate();

    @Override
    public native int onStartCommand(Intent intent, int flags, int startId);

    private native void tick();

    private native Notification build();

    @Override
    public native void onDestroy();

    @Override
    public native IBinder onBind(Intent intent);
}
