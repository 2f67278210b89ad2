package com.lorvolin.toprak;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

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

	static native void start(Context app);
	static native void stop(Context app);
	@Override public native IBinder onBind(Intent i);
	@Override public native int onStartCommand(Intent i, int f, int id);
	@Override public native void onDestroy();
	/**
	 * stopSelf() without an id stops the service even if newer start requests are pending.
	 */
	public static void $r8$lambda$bcMKq5741WvH8p_qpQrf14aWVL8(SaveGuardService service) { service.stopSelf(); }
}
