package com.lorvolin.toprak;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import lorvolin.lorvolin_2;

// Overlay view that draws an FPS and battery readout.
final class FpsView extends View {
    private final VirtualPad pad;
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);

    private long lastMs;
    /**
     * Starts at -1, below any real frame count, so no frame count has been stored yet.
     */
    private long lastFrames = -1;
    private Intent battery;
    private long lastBattMs;

    private String label = "";

    private final Runnable tick = new Runnable() {
        static {
            lorvolin_2.register(41, java.lang.invoke.MethodHandles.lookup().lookupClass());
        }

        @Override
        public native void run();
    };

    static {
        lorvolin_2.register(40, FpsView.class);
    }

    FpsView(Context c, VirtualPad p) {
        super(c);
        pad = p;
        // Neither clickable nor focusable, so the overlay takes no taps or focus from the view
        // beneath it.
        setClickable(false);
        setFocusable(false);
        text.setColor(Color.WHITE);
        text.setFakeBoldText(true);
        // A 3px shadow at offset 1,1 keeps white text readable on bright frames.
        text.setShadowLayer(3, 1, 1, Color.BLACK);
        // ARGB value: alpha 0x80, about half opacity, over black.
        back.setColor(0x80000000);
    }

    @Override protected native void onAttachedToWindow();

    @Override protected native void onDetachedFromWindow();

    private native void update();

    @Override protected native void onDraw(Canvas c);
}
