/*
 * Dialog-button listener keeping a dialog and a string; the dialog passes one, with the profile
 * name, as the Delete button of the profile removal prompt.
 */
package com.lorvolin.toprak;

import android.content.DialogInterface;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda44 implements DialogInterface.OnClickListener {
    public final PadSettingsDialog f$0;
    public final String f$1;

    static {
        lorvolin_2.register(129, PadSettingsDialog$$ExternalSyntheticLambda44.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda44(PadSettingsDialog dialog, String s) {
        f$0 = dialog;
        f$1 = s;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        f$0._lambda$buttonsPage$27(f$1, dialogInterface, which);
    }
}
