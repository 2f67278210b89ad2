package com.lorvolin.toprak.widget;

import lorvolin.lorvolin_2;

import java.util.function.ToLongFunction;

/**
 * Raw ToLongFunction over Object, so the argument type gets no compile-time check.
 */
public final class SaveSummaryLongMapper implements ToLongFunction {
    static {
        lorvolin_2.register(156, SaveSummaryLongMapper.class);
    }

    @Override
    public final long applyAsLong(Object hero) {
        return ((SaveSummaryReader.Hero) hero).savedAt;
    }
}
