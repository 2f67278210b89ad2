/*
 * Click listener keeping a dialog, an array of TextViews, an index and an IntSink, the same values
 * that _lambda$segmented$41 takes.
 */
package com.lorvolin.toprak;

import android.view.View;
import android.widget.TextView;

import lorvolin.lorvolin_2;

public final class PadSettingsDialog$$ExternalSyntheticLambda9 implements View.OnClickListener {
    public final PadSettingsDialog f$0;
    public final TextView[] f$1;
    /**
     * Fixed index for this instance, while several instances can share one views array.
     */
    public final int f$2;
    public final PadSettingsDialog.IntSink f$3;

    static {
        lorvolin_2.register(134, PadSettingsDialog$$ExternalSyntheticLambda9.class);
    }

    public PadSettingsDialog$$ExternalSyntheticLambda9(PadSettingsDialog dialog, TextView[] views, int i,
            PadSettingsDialog.IntSink sink) {
        f$0 = dialog;
        f$1 = views;
        f$2 = i;
        f$3 = sink;
    }

    @Override
    public final void onClick(View view) {
        f$0._lambda$segmented$41(f$1, f$2, f$3, view);
    }
}
