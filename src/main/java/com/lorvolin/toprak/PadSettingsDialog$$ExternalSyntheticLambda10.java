/*
 * Dialog-button listener holding a PadSettingsDialog and an EditText, both fixed at construction;
 * its onClick receives the dialog interface and the index of the pressed button.
 */
package com.lorvolin.toprak;

import android.content.DialogInterface;
import android.widget.EditText;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda10 implements DialogInterface.OnClickListener {
    public final PadSettingsDialog f$0;
    public final EditText f$1;

    static {
        lorvolin_2.register(92, PadSettingsDialog$$ExternalSyntheticLambda10.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda10(PadSettingsDialog dialog, EditText text) {
        f$0 = dialog;
        f$1 = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        f$0._lambda$askProfileName$34(f$1, dialogInterface, which);
    }
}
