/*
 * Click listener carrying only a PadSettingsDialog reference; onClick receives the
 * tapped view.
 */
package com.lorvolin.toprak;

import android.view.View;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda5 implements View.OnClickListener {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(130, PadSettingsDialog$$ExternalSyntheticLambda5.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda5(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void onClick(View view) {
        f$0._lambda$buttonsPage$24(view);
    }
}
