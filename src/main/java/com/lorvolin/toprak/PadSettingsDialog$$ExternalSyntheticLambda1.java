/*
 * Dialog-button listener bound to a PadSettingsDialog; the dialog uses a new instance as the
 * Continue button of the restore confirmation, and its onClick calls _lambda$systemPage$36.
 */
package com.lorvolin.toprak;

import android.content.DialogInterface;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda1 implements DialogInterface.OnClickListener {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(91, PadSettingsDialog$$ExternalSyntheticLambda1.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda1(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        f$0._lambda$systemPage$36(dialogInterface, which);
    }
}
