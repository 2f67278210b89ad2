/*
 * FloatSink tied to one PadSettingsDialog instance; its set method receives each
 * chosen slider value.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda25 implements PadSettingsDialog.FloatSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(108, PadSettingsDialog$$ExternalSyntheticLambda25.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda25(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(float value) {
        f$0._lambda$select$21(value);
    }
}
