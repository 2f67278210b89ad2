/*
 * FloatSink bound to the owning PadSettingsDialog; slider values reach it through the set
 * method, one call per report.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda21 implements PadSettingsDialog.FloatSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(104, PadSettingsDialog$$ExternalSyntheticLambda21.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda21(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(float value) {
        f$0._lambda$select$15(value);
    }
}
