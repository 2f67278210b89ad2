/*
 * Click listener bound to one PadSettingsDialog instance, with no other stored value; its onClick
 * method hands the view on to the dialog.
 */
package com.lorvolin.toprak;

import android.view.View;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda6 implements View.OnClickListener {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(131, PadSettingsDialog$$ExternalSyntheticLambda6.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda6(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void onClick(View view) {
        f$0._lambda$buttonsPage$25(view);
    }
}
