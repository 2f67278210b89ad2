/*
 * FloatSink keeping only a PadSettingsDialog; the value chosen on a slider arrives at its
 * set method.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda28 implements PadSettingsDialog.FloatSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(111, PadSettingsDialog$$ExternalSyntheticLambda28.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda28(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(float value) {
        f$0._lambda$select$22(value);
    }
}
