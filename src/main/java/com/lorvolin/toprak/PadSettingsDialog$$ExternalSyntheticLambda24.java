/*
 * FloatSink that stores a PadSettingsDialog reference; the float a row reports is delivered to its
 * set method.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda24 implements PadSettingsDialog.FloatSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(107, PadSettingsDialog$$ExternalSyntheticLambda24.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda24(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(float value) {
        f$0._lambda$select$20(value);
    }
}
