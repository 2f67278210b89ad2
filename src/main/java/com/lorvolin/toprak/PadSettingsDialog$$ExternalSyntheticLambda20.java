/*
 * BoolSink keeping a PadSettingsDialog reference; its set receives the boolean chosen by
 * the user on a row.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda20 implements PadSettingsDialog.BoolSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(103, PadSettingsDialog$$ExternalSyntheticLambda20.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda20(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(boolean value) {
        f$0._lambda$select$12(value);
    }
}
