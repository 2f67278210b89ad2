package com.lorvolin.toprak;

import android.content.Context;

import lorvolin.lorvolin_2;

import java.io.File;

final class GameFiles {
    static {
        lorvolin_2.register(51, GameFiles.class);
    }

    /**
     * Eighteen names grouped by the two-digit prefix: 00 has six parts, and 01 to 05 and 17 have
     * two each.
     */
    static final String[] ARCHIVES = {
            "00-00000001.data", "00-00000002.data", "00-00000003.data", "00-00000004.data", "00-00000005.data", "00-00000006.data",
            "01-00000001.data", "01-00000002.data",
            "02-00000001.data", "02-00000002.data",
            "03-00000001.data", "03-00000002.data",
            "04-00000001.data", "04-00000002.data",
            "05-00000001.data", "05-00000002.data",
            "17-00000001.data", "17-00000002.data",
    };
    /**
     * Stored names: renaming any of them loses whatever was saved under the old name.
     */
    private static final String PREFS = "launcher";
    private static final String KEY_URL = "resolved";
    private static final String KEY_DEBUG_URL = "debug_url";

    /**
     * Private and empty, so there are no instances and everything is reached statically.
     */
    private GameFiles() {
    }

    static native File root(Context context);

    static native File base(Context context);

    static native File dataDir(Context context);

    static native File manifest(Context context);

    static native File runtime(Context context);

    static native File zipPart(Context context);

    static native File zipFile(Context context);

    static native File zipMeta(Context context);

    static native File packDir(Context context);

    static native boolean packPending(Context context);

    static native String debugUrl(Context context);

    static native void setDebugUrl(Context context, String url);

    static native String cachedUrl(Context context);

    static native void cacheUrl(Context context, String url);

    static native String readText(File file);

    static native void deleteTree(File tree);

    static native boolean dataComplete(Context context);

    static native boolean imported(Context context);

    static native boolean playable(Context context);
}
