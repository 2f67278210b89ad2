/*
 * IntSink holding only a PadSettingsDialog reference; the option index chosen by the user reaches
 * its set.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda31 implements PadSettingsDialog.IntSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(115, PadSettingsDialog$$ExternalSyntheticLambda31.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda31(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(int value) {
        f$0._lambda$select$10(value);
    }
}
