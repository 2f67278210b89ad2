/*
 * Draws two on-screen buttons over a view and handles touches on them. All drawing, hit testing
 * and per-frame updates are native methods, bound when the class is first initialised. As a
 * Choreographer frame callback, doFrame receives each vsync time in nanoseconds. start and stop
 * control that loop, and the running, shown, lastNs and id fields are the state shared across
 * these native calls.
 */
package com.lorvolin.toprak;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import lorvolin.lorvolin_2;

/** Two on-screen buttons drawn over the camera view; drawing and touch handling are native. */
final class CamButtons extends View implements Choreographer.FrameCallback {
    private static final float LEFT_X = 0.07F;
    private static final float R = 0.06F;
    private static final float RATE = 1.8F;
    private static final float RIGHT_X = 0.18F;
    private static final float Y = 0.42F;
    private boolean running, shown;
    private long lastNs;
    private final Paint fill = new Paint(1);
    private final Paint ring = new Paint(1);
    private final Paint glyph = new Paint(1);
    /**
     * Both ids start at -1. No Java code writes them afterwards, so any other value comes from
     * native code.
     */
    private int leftId = -1;
    private int rightId = -1;

    static {
        // Binds this class's native methods.
        lorvolin_2.register(1, CamButtons.class);
    }

    CamButtons(Context context) {
        super(context);
        fill.setStyle(Paint.Style.FILL);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(-1325400065);
        glyph.setColor(-251658241);
        glyph.setTextAlign(Paint.Align.CENTER);
    }

    private native float cx(int index);

    private native float cy();

    private native int hit(float x, float y);

    private native float r();

    @Override public native void doFrame(long t);

    @Override protected native void onDraw(Canvas c);

    @Override public native boolean onTouchEvent(MotionEvent e);

    native void start();

    native void stop();
}
