/*
 * FloatSink bound to a PadSettingsDialog; a slider row hands it the chosen value through the
 * set method.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda17 implements PadSettingsDialog.FloatSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(99, PadSettingsDialog$$ExternalSyntheticLambda17.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda17(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(float value) {
        f$0._lambda$select$7(value);
    }
}
