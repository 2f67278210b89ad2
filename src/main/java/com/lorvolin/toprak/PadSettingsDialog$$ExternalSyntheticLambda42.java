/*
 * BoolSink keeping a dialog and a specific PadSettings.Control; separate instances serve separate
 * controls, and set hands the control on.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda42 implements PadSettingsDialog.BoolSink {
    public final PadSettingsDialog f$0;
    public final PadSettings.Control f$1;

    static {
        lorvolin_2.register(127, PadSettingsDialog$$ExternalSyntheticLambda42.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda42(PadSettingsDialog dialog, PadSettings.Control control) {
        f$0 = dialog;
        f$1 = control;
    }

    @Override
    public final void set(boolean value) {
        f$0._lambda$buttonPage$32(f$1, value);
    }
}
