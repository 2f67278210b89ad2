/*
 * Keeps a foreground service alive while GameDownloader reports busy, and refreshes one
 * notification with its progress. start() launches the service. onCreate creates the
 * low-importance channel, enters the foreground with the first notification and starts a
 * main-thread loop in which tick rebuilds the notification through build every half second. When
 * the downloader is no longer busy, tick removes the notification and stops the service, and
 * onDestroy cancels any pending tick. Tapping the notification, and its Pause and Cancel buttons,
 * all open LauncherActivity.
 */
package com.lorvolin.toprak;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import lorvolin.lorvolin_2;

// Service that keeps game downloads running and shows their progress in a notification.
public class DownloadService extends Service {

    static {
        // Runs once when the class is first loaded, before any of its methods.
        lorvolin_2.register(38, DownloadService.class);
    }

    private static final int ID = 2201;
    private static final String CHANNEL = "d2r_download";
    private static final long TICK_MS = 500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks in onDestroy can find the tick that was posted.
     */
    private final Runnable tick = this::tick;

    /**
     * A service started with startForegroundService must call startForeground soon after, and
     * onCreate does that. Calling start again while the service runs only delivers onStartCommand,
     * so no second tick loop begins.
     */
    static void start(Context context) {
        context.startForegroundService(new Intent(context, DownloadService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                CHANNEL, getString(R.string.launcher_channel), NotificationManager.IMPORTANCE_LOW));
        startForeground(ID, build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        // The loop runs on the main looper, and each tick posts itself again only while the
        // download is busy.
        handler.post(tick);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Work is driven by the tick loop, not by the start intent; if the system kills the
        // service, it is not recreated.
        return START_NOT_STICKY;
    }

    private void tick() {
        // The downloader is looked up on every tick, so its state, not any intent, decides when
        // the service ends.
        if (GameDownloader.get(this).busy()) {
            getSystemService(NotificationManager.class).notify(ID, build());
            handler.postDelayed(tick, TICK_MS);
        } else {
            // Removing the notification before stopSelf keeps a finished download from leaving a
            // stale progress entry.
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
    }

    private Notification build() {
        GameDownloader dl = GameDownloader.get(this);
        GameDownloader.State s = dl.getState();
        long head = dl.headBytes(), total = dl.totalBytes();
        Notification.Builder b = new Notification.Builder(this, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(this, LauncherActivity.class), PendingIntent.FLAG_IMMUTABLE));
        // Import uses the downloader's own percent, so the bar has a 0..100 scale, and Pause and
        // Cancel are not added.
        if (s == GameDownloader.State.IMPORTING) {
            b.setContentTitle(getString(R.string.launcher_notif_import))
                    .setContentText(getString(R.string.dmAndroidImporting, dl.percent))
                    .setProgress(100, dl.percent, false);
            return b.build();
        }
        b.setContentTitle(getString(s == GameDownloader.State.EXTRACTING
                ? R.string.launcher_notif_extract : R.string.launcher_notif_download));
        b.setContentText(total > 0
                ? getString(R.string.launcher_notif_working, D2Ui.humanSize(head) + " / " + D2Ui.humanSize(total))
                : getString(R.string.launcher_notif_working_generic));
        // Progress is in thousandths: 250 MB of 1000 MB gives 250 * 1000 / 1000 = 250 of 1000.
        // With an unknown total (0 or less), the bar is indeterminate.
        b.setProgress(1000, total > 0 ? (int) (head * 1000 / total) : 0, total <= 0);
        if (s != GameDownloader.State.EXTRACTING) {
            // Pause and Cancel go to the launcher as ACTION_DL_ACTION, where Cancel asks first.
            String[] acts = {GameDownloader.ACT_PAUSE, GameDownloader.ACT_CANCEL};
            int[] labels = {R.string.launcher_btn_pause, R.string.launcher_btn_cancel};
            for (int i = 0; i < acts.length; i++) {
                Intent intent = new Intent(this, LauncherActivity.class)
                        .setAction(GameDownloader.ACTION_DL_ACTION)
                        .putExtra(GameDownloader.EXTRA_ACTION, acts[i])
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request codes 1 and 2 keep these PendingIntents apart from each other and from
                // the tap intent (code 0), because intents that differ only in extras would
                // otherwise match. FLAG_UPDATE_CURRENT refreshes the extra.
                b.addAction(new Notification.Action.Builder(null, getString(labels[i]),
                        PendingIntent.getActivity(this, i + 1, intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)).build());
            }
        }
        return b.build();
    }

    @Override
    public void onDestroy() {
        // Without this, a tick already posted would still run after the service is gone and could
        // post the notification again.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
