package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

import java.io.File;
import java.util.Comparator;

/**
 * Raw Comparator: compare gets untyped Objects, so callers have no compile-time type check.
 */
public final class GameDownloaderOrder implements Comparator {

    static {
        lorvolin_2.register(47, GameDownloaderOrder.class);
    }

    /** Archive files by name: the two-digit group, then the part within it. */
    @Override
    public final int compare(Object obj, Object obj2) {
        return ((File) obj).getName().compareTo(((File) obj2).getName());
    }
}
