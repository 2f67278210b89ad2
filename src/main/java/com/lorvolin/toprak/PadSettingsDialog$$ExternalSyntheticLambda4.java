/*
 * Click listener bound to the owning PadSettingsDialog; the onClick receives the clicked
 * view and nothing else.
 */
package com.lorvolin.toprak;

import android.view.View;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda4 implements View.OnClickListener {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(124, PadSettingsDialog$$ExternalSyntheticLambda4.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda4(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void onClick(View view) {
        f$0._lambda$buttonsPage$23(view);
    }
}
