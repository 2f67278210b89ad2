/*
 * IntSink that keeps an int array next to the dialog reference; its set receives an option
 * index.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda32 implements PadSettingsDialog.IntSink {
    public final PadSettingsDialog f$0;
    public final int[] f$1;

    static {
        lorvolin_2.register(116, PadSettingsDialog$$ExternalSyntheticLambda32.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda32(PadSettingsDialog dialog, int[] values) {
        f$0 = dialog;
        f$1 = values;
    }

    @Override
    public final void set(int value) {
        f$0._lambda$select$11(f$1, value);
    }
}
