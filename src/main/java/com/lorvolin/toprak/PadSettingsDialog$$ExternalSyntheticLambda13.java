/*
 * Click listener bound to a single PadSettingsDialog instance, with no other stored value; its
 * onClick method hands the view on to the dialog.
 */
package com.lorvolin.toprak;

import android.view.View;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda13 implements View.OnClickListener {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(95, PadSettingsDialog$$ExternalSyntheticLambda13.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda13(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void onClick(View view) {
        f$0._lambda$systemPage$35(view);
    }
}
