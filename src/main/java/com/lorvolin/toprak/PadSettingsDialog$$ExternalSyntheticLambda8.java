/*
 * Click listener holding a dialog and a string fixed at construction; the onClick gets the
 * clicked view, while the string stays per instance.
 */
package com.lorvolin.toprak;

import android.view.View;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda8 implements View.OnClickListener {
    public final PadSettingsDialog f$0;
    public final String f$1;

    static {
        lorvolin_2.register(133, PadSettingsDialog$$ExternalSyntheticLambda8.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda8(PadSettingsDialog dialog, String s) {
        f$0 = dialog;
        f$1 = s;
    }

    @Override
    public final void onClick(View view) {
        f$0._lambda$buttonsPage$28(f$1, view);
    }
}
