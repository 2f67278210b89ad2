/*
 * Exposes link and label strings for the launcher. Most of them come from native methods, while
 * the site address and its display name are fixed text returned by plain methods.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

final class Links {
    static {
        lorvolin_2.register(85, Links.class);
    }

    private Links() {}

    private static native String p(int layout, int... word);

    static native String linkFile();

    static native String linkFileD2r();

    static native String linkFileFm26();

    static native String linkFileDsr();

    static native String linkFileStanley();

    static native String linkFileHades2();

    static native String linkFileVasilis();

    static native String avN();

    static native String avS();

    static String site() {
        return "https://launcher-site.example/";
    }

    static String siteName() {
        return "LAUNCHER-SITE.EXAMPLE";
    }
}
