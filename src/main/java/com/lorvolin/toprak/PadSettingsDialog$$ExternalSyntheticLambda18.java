/*
 * BoolSink holding only the owning PadSettingsDialog; each reported on or off state arrives at the
 * set method.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda18 implements PadSettingsDialog.BoolSink {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(100, PadSettingsDialog$$ExternalSyntheticLambda18.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda18(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void set(boolean value) {
        f$0._lambda$select$6(value);
    }
}
