/*
 * Dialog dismiss listener bound to a PadSettingsDialog; Android calls onDismiss when the dialog is
 * dismissed, whether by a button, Back or code.
 */
package com.lorvolin.toprak;

import android.content.DialogInterface;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda22 implements DialogInterface.OnDismissListener {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(105, PadSettingsDialog$$ExternalSyntheticLambda22.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda22(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        f$0._lambda$show$2(dialogInterface);
    }
}
