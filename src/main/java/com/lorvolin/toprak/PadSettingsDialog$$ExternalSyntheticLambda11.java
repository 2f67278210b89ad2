/*
 * Click listener carrying a PadSettingsDialog and one int fixed at construction, so several views
 * can share the class while differing only in that number.
 */
package com.lorvolin.toprak;

import android.view.View;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda11 implements View.OnClickListener {
    public final PadSettingsDialog f$0;
    public final int f$1;

    static {
        lorvolin_2.register(93, PadSettingsDialog$$ExternalSyntheticLambda11.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda11(PadSettingsDialog dialog, int i) {
        f$0 = dialog;
        f$1 = i;
    }

    @Override
    public final void onClick(View view) {
        f$0._lambda$show$1(f$1, view);
    }
}
