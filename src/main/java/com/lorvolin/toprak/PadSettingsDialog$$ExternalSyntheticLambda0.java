/*
 * View click listener that keeps the PadSettingsDialog it acts for; its onClick
 * receives only the clicked view, with no other stored value.
 */
package com.lorvolin.toprak;

import android.view.View;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda0 implements View.OnClickListener {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(90, PadSettingsDialog$$ExternalSyntheticLambda0.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda0(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void onClick(View view) {
        f$0._lambda$show$0(view);
    }
}
