/*
 * FloatSink holding just the PadSettingsDialog; a slider reports its float value by calling the
 * set.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda23 implements PadSettingsDialog.FloatSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(106, PadSettingsDialog$$ExternalSyntheticLambda23.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda23(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(float value) {
        f$0._lambda$select$19(value);
    }
}
