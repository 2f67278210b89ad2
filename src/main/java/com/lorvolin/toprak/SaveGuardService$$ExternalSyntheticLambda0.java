/*
 * Runnable bound to one SaveGuardService that stops it through stopSelf when run; the service
 * posts it as its delayed guard timeout.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class SaveGuardService$$ExternalSyntheticLambda0 implements Runnable {
	public final SaveGuardService f$0;

	static {
		lorvolin_2.register(141, SaveGuardService$$ExternalSyntheticLambda0.class);
	}

	@Override
	public final void run() {
		SaveGuardService.$r8$lambda$bcMKq5741WvH8p_qpQrf14aWVL8(f$0);
	}

	public SaveGuardService$$ExternalSyntheticLambda0(SaveGuardService service) {
		this.f$0 = service;
	}
}
