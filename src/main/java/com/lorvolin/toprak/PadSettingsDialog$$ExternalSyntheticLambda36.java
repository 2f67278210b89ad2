/*
 * Runnable holding a dialog, a TextView and a PadSettings.Control, so its run can be
 * invoked repeatedly for that same view and control pair.
 */
package com.lorvolin.toprak;

import android.widget.TextView;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda36 implements Runnable {
    public final PadSettingsDialog f$0;
    public final TextView f$1;
    public final PadSettings.Control f$2;

    static {
        lorvolin_2.register(120, PadSettingsDialog$$ExternalSyntheticLambda36.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda36(PadSettingsDialog dialog, TextView view,
            PadSettings.Control control) {
        f$0 = dialog;
        f$1 = view;
        f$2 = control;
    }

    @Override
    public final void run() {
        f$0._lambda$chip$42(f$1, f$2);
    }
}
