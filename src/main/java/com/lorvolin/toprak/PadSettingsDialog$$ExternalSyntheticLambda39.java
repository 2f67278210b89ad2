/*
 * Click listener with a single PadSettingsDialog reference and no other stored value; its onClick
 * hands the view on to the dialog.
 */
package com.lorvolin.toprak;

import android.view.View;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda39 implements View.OnClickListener {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(123, PadSettingsDialog$$ExternalSyntheticLambda39.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda39(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void onClick(View view) {
        f$0._lambda$systemPage$38(view);
    }
}
