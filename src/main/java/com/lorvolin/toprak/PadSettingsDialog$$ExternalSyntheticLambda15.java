/*
 * BoolSink bound to a PadSettingsDialog; a toggle row passes the new checked state to its
 * set method.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda15 implements PadSettingsDialog.BoolSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(97, PadSettingsDialog$$ExternalSyntheticLambda15.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda15(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(boolean value) {
        f$0._lambda$select$4(value);
    }
}
