/*
 * Wraps a BoolSink as a CompoundButton checked-change listener, so a switch can report its state
 * to any sink; onCheckedChanged hands it on.
 */
package com.lorvolin.toprak;

import android.widget.CompoundButton;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda2 implements CompoundButton.OnCheckedChangeListener {
    /**
     * Sink that receives the switch state; it is final and set once.
     */
    public final PadSettingsDialog.BoolSink f$0;

    static {
        lorvolin_2.register(102, PadSettingsDialog$$ExternalSyntheticLambda2.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda2(PadSettingsDialog.BoolSink sink) {
        f$0 = sink;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        PadSettingsDialog._lambda$toggle$39(f$0, button, checked);
    }
}
