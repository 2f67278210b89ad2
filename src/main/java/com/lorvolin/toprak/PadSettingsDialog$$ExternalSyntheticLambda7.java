/*
 * Click listener keeping a dialog and a string chosen when it is built, so several views can share
 * the class while each carries its own text.
 */
package com.lorvolin.toprak;

import android.view.View;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda7 implements View.OnClickListener {
    public final PadSettingsDialog f$0;
    public final String f$1;

    static {
        lorvolin_2.register(132, PadSettingsDialog$$ExternalSyntheticLambda7.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda7(PadSettingsDialog dialog, String s) {
        f$0 = dialog;
        f$1 = s;
    }

    @Override
    public final void onClick(View view) {
        f$0._lambda$buttonsPage$26(f$1, view);
    }
}
