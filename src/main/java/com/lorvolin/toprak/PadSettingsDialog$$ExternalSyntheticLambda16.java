/*
 * BoolSink that keeps a PadSettingsDialog reference and nothing else; the boolean a row reports
 * goes to set.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda16 implements PadSettingsDialog.BoolSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(98, PadSettingsDialog$$ExternalSyntheticLambda16.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda16(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(boolean value) {
        f$0._lambda$select$5(value);
    }
}
