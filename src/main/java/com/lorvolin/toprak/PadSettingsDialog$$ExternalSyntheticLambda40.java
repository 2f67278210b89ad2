/*
 * BoolSink tied to one PadSettings.Control as well as the dialog, so each instance reports a
 * checked state for a single control.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda40 implements PadSettingsDialog.BoolSink {
    public final PadSettingsDialog f$0;
    public final PadSettings.Control f$1;

    static {
        lorvolin_2.register(125, PadSettingsDialog$$ExternalSyntheticLambda40.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda40(PadSettingsDialog dialog, PadSettings.Control control) {
        f$0 = dialog;
        f$1 = control;
    }

    @Override
    public final void set(boolean value) {
        f$0._lambda$buttonPage$30(f$1, value);
    }
}
