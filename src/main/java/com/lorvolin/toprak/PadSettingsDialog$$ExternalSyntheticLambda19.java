/*
 * BoolSink tied to one PadSettingsDialog; whoever owns the switch calls set with the checked
 * state, and set hands it on.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda19 implements PadSettingsDialog.BoolSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(101, PadSettingsDialog$$ExternalSyntheticLambda19.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda19(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(boolean value) {
        f$0._lambda$select$8(value);
    }
}
