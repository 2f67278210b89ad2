/*
 * IntSink bound to a PadSettingsDialog; a segmented row reports the tapped option's index through
 * the set method.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda30 implements PadSettingsDialog.IntSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(114, PadSettingsDialog$$ExternalSyntheticLambda30.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda30(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(int value) {
        f$0._lambda$select$9(value);
    }
}
