/*
 * Runnable with no state; when run, it calls SaveBackup._lambda$restart$1, which exits the
 * process.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class SaveBackup$$ExternalSyntheticLambda1 implements Runnable {
	static {
		lorvolin_2.register(139, SaveBackup$$ExternalSyntheticLambda1.class);
	}

	@Override
	public final void run() {
		SaveBackup._lambda$restart$1();
	}
}
