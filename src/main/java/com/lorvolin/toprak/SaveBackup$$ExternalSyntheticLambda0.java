/*
 * Runnable holding an activity and a message; when run, it passes both to
 * SaveBackup._lambda$toast$0, which shows them as a long toast.
 */
package com.lorvolin.toprak;

import android.app.Activity;

import lorvolin.lorvolin_2;

public final class SaveBackup$$ExternalSyntheticLambda0 implements Runnable {
	public final Activity f$0;
	public final String f$1;

	static {
		lorvolin_2.register(138, SaveBackup$$ExternalSyntheticLambda0.class);
	}

	@Override
	public final void run() {
		SaveBackup._lambda$toast$0(f$0, f$1);
	}

	public SaveBackup$$ExternalSyntheticLambda0(Activity activity, String text) {
		this.f$0 = activity;
		this.f$1 = text;
	}
}
