/*
 * Click listener that holds only a PadSettingsDialog reference; its onClick takes
 * just the clicked view.
 */
package com.lorvolin.toprak;

import android.view.View;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda12 implements View.OnClickListener {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(94, PadSettingsDialog$$ExternalSyntheticLambda12.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda12(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void onClick(View view) {
        f$0._lambda$buttonPage$29(view);
    }
}
