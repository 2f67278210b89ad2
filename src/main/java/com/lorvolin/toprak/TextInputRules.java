package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

final class TextInputRules {
	static {
		lorvolin_2.register(142, TextInputRules.class);
	}

	/**
	 * Static helpers only, so the private constructor prevents any instances.
	 */
	private TextInputRules() {}

	static native String normalize(String s, int mode, boolean strict, int max);
	static native int nameError(String s);
}
