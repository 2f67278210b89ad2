/*
 * Key listener bound to a PadSettingsDialog; returning true from onKey marks the key event as
 * handled, so the dialog's own key processing skips it.
 */
package com.lorvolin.toprak;

import android.content.DialogInterface;
import android.view.KeyEvent;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda33 implements DialogInterface.OnKeyListener {
    public final PadSettingsDialog f$0;

    static {
        lorvolin_2.register(117, PadSettingsDialog$$ExternalSyntheticLambda33.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda33(PadSettingsDialog dialog) {
        f$0 = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        return f$0._lambda$show$3(dialogInterface, keyCode, event);
    }
}
