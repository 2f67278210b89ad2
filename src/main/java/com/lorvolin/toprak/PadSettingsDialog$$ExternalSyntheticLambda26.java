/*
 * BoolSink bound to a PadSettingsDialog; each toggle state a row reports goes to the set
 * method.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda26 implements PadSettingsDialog.BoolSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(109, PadSettingsDialog$$ExternalSyntheticLambda26.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda26(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(boolean value) {
        f$0._lambda$select$13(value);
    }
}
