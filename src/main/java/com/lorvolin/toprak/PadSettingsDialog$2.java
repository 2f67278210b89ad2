/*
 * SeekBar change listener that keeps the dialog, a FloatSink, a TextView and a lo to hi float
 * range, the same kinds of values that slider() receives. SeekBar delivers its position as an
 * integer progress, so these fields hold what the callbacks need to relate that integer to
 * lo and hi and to update the text label.
 */
package com.lorvolin.toprak;

import android.widget.SeekBar;
import android.widget.TextView;

import lorvolin.lorvolin_2;

class PadSettingsDialog$2 implements SeekBar.OnSeekBarChangeListener {
    final PadSettingsDialog this$0;
    final PadSettingsDialog.FloatSink val$sink;
    final TextView val$pct;
    /**
     * Lower and upper ends of the float range, fixed once per slider.
     */
    final float val$lo;
    final float val$hi;

    static {
        lorvolin_2.register(136, PadSettingsDialog$2.class);
    }

    PadSettingsDialog$2(PadSettingsDialog padSettingsDialog, PadSettingsDialog.FloatSink floatSink, float lo, float hi,
            TextView pct) {
        this.this$0 = padSettingsDialog;
        this.val$sink = floatSink;
        this.val$lo = lo;
        this.val$hi = hi;
        this.val$pct = pct;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float v = val$lo + (val$hi - val$lo) * progress / seekBar.getMax();
        val$pct.setText(Math.round(v * 100) + "%");
        val$sink.set(v);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
