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
	 * Cleans what the player typed. A name (mode 0) keeps its letters, - and _, and only the
	 * letters A to Z when strict; a quantity (mode 1) keeps its digits without leading zeros, at
	 * most max when strict; other text is trimmed. Names and text are cut to max characters.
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

	/**
	 * 0 when a cleaned name may be used, else the R.string of the reason. A blank name is allowed:
	 * the game picks one.
	 */
	static int nameError(String s) {
		if (s.isEmpty()) return 0;
		if (s.length() < 2) return R.string.dmNameTooShort;
		if ("-_".indexOf(s.charAt(0)) >= 0 || "-_".indexOf(s.charAt(s.length() - 1)) >= 0) return R.string.dmNameEdge;
		return 0;
	}
}
