/*
 * BoolSink storing a final PadSettingsDialog reference; the boolean value a row reports goes to
 * the set method.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda35 implements PadSettingsDialog.BoolSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(119, PadSettingsDialog$$ExternalSyntheticLambda35.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda35(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(boolean value) {
        f$0._lambda$select$18(value);
    }
}
