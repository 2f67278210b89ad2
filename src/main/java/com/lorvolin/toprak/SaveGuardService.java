package com.lorvolin.toprak;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import com.lorvolin.toprak.widget.HeroWidgetProvider;

import lorvolin.lorvolin_2;

public class SaveGuardService extends Service {
	private static final String CHANNEL = "save_guard";
	private static final int ID = 2;
	/**
	 * Upper bound for the guard in milliseconds: 25000 ms is 25 seconds.
	 */
	private static final long MAX_MS = 25000L;
	private static boolean fgUp;
	private static boolean stopWanted;
	private static final Object lock;
	/**
	 * Runnables posted here run on the main thread, whichever thread posts them.
	 */
	private final Handler ui = new Handler(Looper.getMainLooper());
	// Stops the service once the guard time runs out.
	private final Runnable timeout = new SaveGuardService$$ExternalSyntheticLambda0(this);

	static {
		lorvolin_2.register(140, SaveGuardService.class);
		lock = new Object();
	}

	/** Keeps the app in the foreground while the game saves. */
	static void start(Context app) {
		synchronized (lock) {
			stopWanted = false;
		}
		app.startForegroundService(new Intent(app, SaveGuardService.class));
	}

	/** A service not yet in the foreground must get there first: it stops as soon as it is. */
	static void stop(Context app) {
		synchronized (lock) {
			if (!fgUp) {
				stopWanted = true;
				return;
			}
		}
		app.stopService(new Intent(app, SaveGuardService.class));
	}

	@Override public IBinder onBind(Intent i) { return null; }

	@Override public int onStartCommand(Intent i, int f, int id) {
		getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL,
				getString(R.string.save_guard_channel), NotificationManager.IMPORTANCE_LOW));
		startForeground(ID, new Notification.Builder(this, CHANNEL)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(getString(R.string.save_guard_text))
				.setOngoing(true)
				.build());
		synchronized (lock) {
			fgUp = true;
			if (stopWanted) {
				stopWanted = false;
				stopSelf();
				return START_NOT_STICKY;
			}
		}
		ui.removeCallbacks(timeout);
		ui.postDelayed(timeout, MAX_MS);
		return START_NOT_STICKY;
	}

	@Override public void onDestroy() {
		ui.removeCallbacks(timeout);
		synchronized (lock) {
			fgUp = false;
		}
		stopForeground(STOP_FOREGROUND_REMOVE);
		// The game has had its time to save: the widgets read the saves again.
		HeroWidgetProvider.requestUpdate(this);
		super.onDestroy();
	}
	/**
	 * stopSelf() without an id stops the service even if newer start requests are pending.
	 */
	public static void $r8$lambda$bcMKq5741WvH8p_qpQrf14aWVL8(SaveGuardService service) { service.stopSelf(); }
}
