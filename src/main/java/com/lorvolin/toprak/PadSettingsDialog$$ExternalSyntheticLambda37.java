/*
 * Click listener keeping a dialog, a PadSettings.Control and a Runnable, all final after
 * construction; each tap reaches the onClick with the clicked view.
 */
package com.lorvolin.toprak;

import android.view.View;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda37 implements View.OnClickListener {
    public final PadSettingsDialog f$0;
    public final PadSettings.Control f$1;
    public final Runnable f$2;

    static {
        lorvolin_2.register(121, PadSettingsDialog$$ExternalSyntheticLambda37.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda37(PadSettingsDialog dialog, PadSettings.Control control,
            Runnable runnable) {
        f$0 = dialog;
        f$1 = control;
        f$2 = runnable;
    }

    @Override
    public final void onClick(View view) {
        f$0._lambda$chip$43(f$1, f$2, view);
    }
}
