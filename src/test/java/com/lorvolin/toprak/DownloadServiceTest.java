/*
 * Checks that starting the downloader starts DownloadService, that the service posts a progress
 * notification from the downloader's state with pause and cancel actions, and that it stops itself
 * once paused. With no link set the run ends in ERROR at once, so state, head and total are then
 * written by hand to give the notification a known DOWNLOADING state.
 */
package com.lorvolin.toprak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    @Test public void notifiesProgressWithActionsWhileDownloadingThenStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resets before get so no state is carried over from another test.
        GameDownloader.reset();
        GameDownloader dl = GameDownloader.get(app);
        dl.start();
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Without a link the run ends at once; the notification shows the state it is given.
        GameDownloaderTest.await(dl, GameDownloader.State.ERROR);
        dl.state = GameDownloader.State.DOWNLOADING;
        dl.head = 1;
        dl.total = 4;

        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        // Idles so work the service posts to the main thread runs before notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        Notification n = shown.get(shown.size() - 1);
        assertEquals(app.getString(R.string.launcher_notif_download), n.extras.getString(Notification.EXTRA_TITLE));
        // Progress is out of 1000, and head 1 of total 4 must show above zero.
        assertEquals(1000, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertTrue(n.extras.getInt(Notification.EXTRA_PROGRESS) > 0);
        // The saved intent inside each action's PendingIntent: action 0 carries ACT_PAUSE and
        // action 1 ACT_CANCEL.
        Intent pause = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals(GameDownloader.ACTION_DL_ACTION, pause.getAction());
        assertEquals(GameDownloader.ACT_PAUSE, pause.getStringExtra(GameDownloader.EXTRA_ACTION));
        assertEquals(GameDownloader.ACT_CANCEL,
                shadowOf(n.actions[1].actionIntent).getSavedIntent().getStringExtra(GameDownloader.EXTRA_ACTION));

        dl.pause();
        // One second of looper time for the service to notice PAUSED and stop itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
