package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

import java.io.File;
import java.util.Comparator;

/**
 * Puts the downloaded archives in the order in which they are joined.
 */
public final class GameDownloaderOrder implements Comparator<File> {

    static {
        lorvolin_2.register(47, GameDownloaderOrder.class);
    }

    /** Archive files by name: the two-digit group, then the part within it. */
    @Override
    public final int compare(File a, File b) {
        return a.getName().compareTo(b.getName());
    }
}
