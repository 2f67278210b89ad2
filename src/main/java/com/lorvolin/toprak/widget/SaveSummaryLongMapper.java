package com.lorvolin.toprak.widget;

import lorvolin.lorvolin_2;

import java.util.function.ToLongFunction;

/**
 * A hero's save time, which orders the heroes, the latest first.
 */
public final class SaveSummaryLongMapper implements ToLongFunction<SaveSummaryReader.Hero> {
    static {
        lorvolin_2.register(156, SaveSummaryLongMapper.class);
    }

    @Override
    public final long applyAsLong(SaveSummaryReader.Hero hero) {
        return hero.savedAt;
    }
}
