/*
 * BoolSink holding a final PadSettingsDialog reference; set hands the value on to the
 * dialog.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda27 implements PadSettingsDialog.BoolSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(110, PadSettingsDialog$$ExternalSyntheticLambda27.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda27(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(boolean value) {
        f$0._lambda$select$14(value);
    }
}
