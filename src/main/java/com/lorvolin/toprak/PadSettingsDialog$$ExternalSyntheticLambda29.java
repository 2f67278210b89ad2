/*
 * BoolSink bound to the owning PadSettingsDialog; its set method receives a boolean each
 * time a row reports.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda29 implements PadSettingsDialog.BoolSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(112, PadSettingsDialog$$ExternalSyntheticLambda29.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda29(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(boolean value) {
        f$0._lambda$select$16(value);
    }
}
