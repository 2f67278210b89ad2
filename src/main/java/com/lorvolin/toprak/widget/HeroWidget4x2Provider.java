package com.lorvolin.toprak.widget;

import lorvolin.lorvolin_2;

import com.lorvolin.toprak.R;

/**
 * Widget provider that gives its layout and hero count; all other update logic is in
 * HeroWidgetProvider.
 */
public final class HeroWidget4x2Provider extends HeroWidgetProvider {
    static {
        lorvolin_2.register(152, HeroWidget4x2Provider.class);
    }

    @Override
    protected int layoutResource() {
        return R.layout.widget_4x2;
    }

    @Override
    protected int maxHeroes() {
        return 3;
    }
}
