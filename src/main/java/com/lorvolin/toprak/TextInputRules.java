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

	/**
	 * A name (mode 0) keeps letters (A-Z when strict), - and _; a quantity (1) its digits, at most
	 * max when strict; all is trimmed, names and text cut to max characters.
	 */
	static String normalize(String s, int mode, boolean strict, int max) {
		String t = s == null ? "" : s.trim();
		if (mode == 1) {
			t = t.replaceAll("[^0-9]", "").replaceFirst("^0+(?=.)", "");
			return strict && !t.isEmpty() && (t.length() > 9 || Integer.parseInt(t) > max) ? String.valueOf(max) : t;
		}
		if (mode == 0) t = t.replaceAll(strict ? "[^A-Za-z_-]" : "[^\\p{L}_-]", "");
		return t.length() > max ? t.substring(0, max) : t;
	}

	/** 0, or the R.string of why a cleaned name is refused; blank is fine: the game picks one. */
	static int nameError(String s) {
		if (s.isEmpty()) return 0;
		if (s.length() < 2) return R.string.dmNameTooShort;
		if ("-_".indexOf(s.charAt(0)) >= 0 || "-_".indexOf(s.charAt(s.length() - 1)) >= 0) return R.string.dmNameEdge;
		return 0;
	}
}
