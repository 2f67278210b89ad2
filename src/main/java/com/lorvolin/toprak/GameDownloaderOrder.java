package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

import java.util.Comparator;

/**
 * Raw Comparator: compare gets untyped Objects, so callers have no compile-time type check.
 */
public final class GameDownloaderOrder implements Comparator {

    static {
        lorvolin_2.register(47, GameDownloaderOrder.class);
    }

    @Override
    public final native int compare(Object obj, Object obj2);
}
