/*
 * Long-click listener holding a dialog and one PadSettings.Control; when onLongClick returns true,
 * Android consumes the press, so no normal click follows it.
 */
package com.lorvolin.toprak;

import android.view.View;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda38 implements View.OnLongClickListener {
    public final PadSettingsDialog f$0;
    public final PadSettings.Control f$1;

    static {
        lorvolin_2.register(122, PadSettingsDialog$$ExternalSyntheticLambda38.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda38(PadSettingsDialog dialog, PadSettings.Control control) {
        f$0 = dialog;
        f$1 = control;
    }

    @Override
    public final boolean onLongClick(View view) {
        return f$0._lambda$chip$44(f$1, view);
    }
}
