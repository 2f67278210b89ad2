/*
 * BoolSink tied to a PadSettingsDialog; whoever holds the sink reports a checked state by calling
 * the set.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda34 implements PadSettingsDialog.BoolSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(118, PadSettingsDialog$$ExternalSyntheticLambda34.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda34(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(boolean value) {
        f$0._lambda$select$17(value);
    }
}
