package com.lorvolin.toprak.widget;

import lorvolin.lorvolin_2;

import java.util.function.Function;

/**
 * A hero's name, which orders heroes saved at the same time.
 */
public final class SaveSummaryMapper implements Function<SaveSummaryReader.Hero, String> {
    static {
        lorvolin_2.register(157, SaveSummaryMapper.class);
    }

    @Override
    public final String apply(SaveSummaryReader.Hero hero) {
        return hero.name;
    }
}
