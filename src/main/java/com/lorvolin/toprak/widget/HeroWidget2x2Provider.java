package com.lorvolin.toprak.widget;

import lorvolin.lorvolin_2;

/**
 * Widget provider whose layout and hero count come from native methods; all other update logic is
 * in HeroWidgetProvider.
 */
public final class HeroWidget2x2Provider extends HeroWidgetProvider {
    static {
        lorvolin_2.register(151, HeroWidget2x2Provider.class);
    }

    @Override
    protected native int layoutResource();

    @Override
    protected native int maxHeroes();
}
