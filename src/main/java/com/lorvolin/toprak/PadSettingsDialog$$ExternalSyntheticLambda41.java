/*
 * FloatSink tied to a dialog and one PadSettings.Control, so each instance carries its own control
 * to the set method.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda41 implements PadSettingsDialog.FloatSink {
    public final PadSettingsDialog f$0;
    public final PadSettings.Control f$1;

    static {
        lorvolin_2.register(126, PadSettingsDialog$$ExternalSyntheticLambda41.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda41(PadSettingsDialog dialog, PadSettings.Control control) {
        f$0 = dialog;
        f$1 = control;
    }

    @Override
    public final void set(float value) {
        f$0._lambda$buttonPage$31(f$1, value);
    }
}
