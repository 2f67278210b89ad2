/*
 * Click listener that keeps a Switch rather than the dialog; the onClick gets the tapped
 * view while the switch stays fixed per instance.
 */
package com.lorvolin.toprak;

import android.view.View;
import android.widget.Switch;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda3 implements View.OnClickListener {
    public final Switch f$0;

    static {
        lorvolin_2.register(113, PadSettingsDialog$$ExternalSyntheticLambda3.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda3(Switch sw) {
        f$0 = sw;
    }

    @Override
    public final void onClick(View view) {
        PadSettingsDialog._lambda$toggle$40(f$0, view);
    }
}
