/*
 * FloatSink holding a dialog and one PadSettings.Control fixed at construction; the float a slider
 * reports reaches set.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda43 implements PadSettingsDialog.FloatSink {
    public final PadSettingsDialog f$0;
    public final PadSettings.Control f$1;

    static {
        lorvolin_2.register(128, PadSettingsDialog$$ExternalSyntheticLambda43.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda43(PadSettingsDialog dialog, PadSettings.Control control) {
        f$0 = dialog;
        f$1 = control;
    }

    @Override
    public final void set(float value) {
        f$0._lambda$buttonPage$33(f$1, value);
    }
}
