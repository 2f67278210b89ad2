package com.lorvolin.toprak.widget;

import lorvolin.lorvolin_2;

import java.util.function.Function;

/**
 * Raw Function from Object to Object, so callers must cast the result themselves.
 */
public final class SaveSummaryMapper implements Function {
    static {
        lorvolin_2.register(157, SaveSummaryMapper.class);
    }

    @Override
    public final Object apply(Object hero) {
        return ((SaveSummaryReader.Hero) hero).name;
    }
}
