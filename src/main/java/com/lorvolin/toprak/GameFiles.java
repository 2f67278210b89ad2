/*
 * Maps the game's storage layout and a few launcher preferences. Every path hangs off base, a
 * folder named by BuildConfig.DM_GAME. base sits under the app's external files directory, or
 * under internal storage when that is unavailable. Subfolders hold the arriving archives, their
 * joined zip, the unpacked data, an imported pack and the runtime folder with its .imported
 * marker. The state checks build on each other: dataComplete and imported together give playable.
 */
package com.lorvolin.toprak;

import android.content.Context;
import android.content.SharedPreferences;

import lorvolin.lorvolin_2;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Where the game's files live: all under base, the pack imported into runtime. */
final class GameFiles {
    static {
        lorvolin_2.register(51, GameFiles.class);
    }

    /**
     * The archive names are fixed. Their zero-padded group and part numbers make plain name order
     * match this order, and the join runs once this many (18) archives are verified.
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
    private static final String PREFS = "launcher";
    private static final String KEY_URL = "resolved";
    private static final String KEY_DEBUG_URL = "debug_url";
    static final String IMPORTED = ".imported";

    private GameFiles() {
    }

    static File root(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        return dir != null ? dir : context.getFilesDir();
    }

    static File base(Context context) {
        return new File(root(context), BuildConfig.DM_GAME);
    }

    static File dataDir(Context context) {
        return new File(base(context), "data");
    }

    static File manifest(Context context) {
        return new File(base(context), "manifest");
    }

    static File runtime(Context context) {
        return new File(base(context), "runtime");
    }

    /** The archives as they arrive, before they are joined into the zip. */
    static File partsDir(Context context) {
        return new File(base(context), "parts");
    }

    static File zipPart(Context context) {
        return new File(base(context), "game.zip.part");
    }

    static File zipFile(Context context) {
        return new File(base(context), "game.zip");
    }

    static native File zipMeta(Context context);

    static File packDir(Context context) {
        return new File(base(context), "pack");
    }

    static boolean packPending(Context context) {
        // True while the pack folder exists as a directory.
        return packDir(context).isDirectory();
    }

    static String debugUrl(Context context) {
        return prefs(context).getString(KEY_DEBUG_URL, null);
    }

    static void setDebugUrl(Context context, String url) {
        prefs(context).edit().putString(KEY_DEBUG_URL, url).apply();
    }

    static String cachedUrl(Context context) {
        return prefs(context).getString(KEY_URL, null);
    }

    static native void cacheUrl(Context context, String url);

    /**
     * Returns null when the file is missing or can't be read.
     */
    static String readText(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Deletes depth-first, because a directory must be empty before it can be deleted. listFiles
     * gives null for a plain file, which is then deleted directly.
     */
    static void deleteTree(File tree) {
        File[] kids = tree.listFiles();
        if (kids != null) for (File k : kids) deleteTree(k);
        tree.delete();
    }

    /** The zip is deleted only once every entry is out, so data/ is complete when it is gone. */
    static boolean dataComplete(Context context) {
        return dataDir(context).isDirectory() && !zipFile(context).exists();
    }

    static boolean imported(Context context) {
        return new File(runtime(context), IMPORTED).isFile();
    }

    static boolean playable(Context context) {
        // Requires both the unpacked data and the import marker.
        return dataComplete(context) && imported(context);
    }

    private static SharedPreferences prefs(Context context) {
        // A private preferences file that holds both URL keys.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
