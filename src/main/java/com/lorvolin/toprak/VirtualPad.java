package com.lorvolin.toprak;

import android.content.Context;
import android.view.View;

/** The on-screen pad laid over the game, drawn and driven from its PadSettings. */
final class VirtualPad extends View {
    private final PadSettings settings;

    VirtualPad(Context context, PadSettings settings) {
        super(context);
        this.settings = settings;
    }

    PadSettings settings() { return settings; }

    void save() {}

    void setEditing(boolean editing) {}
}
