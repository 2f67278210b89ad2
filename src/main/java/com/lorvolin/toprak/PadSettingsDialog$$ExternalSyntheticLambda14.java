/*
 * Click listener keeping one PadSettingsDialog reference that is final after construction; the
 * onClick receives the tapped view.
 */
package com.lorvolin.toprak;

import android.view.View;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda14 implements View.OnClickListener {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(96, PadSettingsDialog$$ExternalSyntheticLambda14.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda14(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void onClick(View view) {
        f$0._lambda$systemPage$37(view);
    }
}
