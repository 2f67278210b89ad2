/*
 * Draws an overlay over the camera view and handles its touches. Drawing, per-frame updates and
 * touch handling are native methods bound at class initialisation. As a Choreographer frame
 * callback, doFrame is driven between start and stop. The fixed-size float buffers, count and the
 * aim and head flags are the state those native calls share across frames.
 */
package com.lorvolin.toprak;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import lorvolin.lorvolin_2;

/** Overlay view over the camera; drawing, frame updates and touch handling are native. */
final class CamThreats extends View implements Choreographer.FrameCallback {
    private static final int[] TIER_COLOUR;
    private boolean aimOn;
    private int count;
    private boolean headOn;
    private Bitmap ring;
    private boolean ringTried;
    private boolean running;
    /**
     * Buffer sizes are fixed at construction (80, 4, 4, 50 and 50 floats), so any index native
     * code uses must stay below them.
     */
    private final float[] data = new float[80];
    private final float[] head = new float[4];
    private final float[] drawn = new float[4];
    private final float[] aim = new float[50];
    private final float[] mesh = new float[50];
    private final Paint fill = new Paint(1);
    private final Paint edge = new Paint(1);
    private final Path arrow = new Path();
    private final Paint ringPaint = new Paint(3);

    static {
        // Binds this class's native methods.
        lorvolin_2.register(3, CamThreats.class);
        // Four tier colours in a fixed order; any index into this array must be 0 to 3.
        TIER_COLOUR = new int[]{-1973791, -9539841, -3689609, -44992};
    }

    CamThreats(Context context) {
        super(context);
        fill.setStyle(Paint.Style.FILL);
        edge.setStyle(Paint.Style.STROKE);
        edge.setColor(-1073741824);
    }

    @Override public native void doFrame(long t);

    @Override protected native void onDraw(Canvas c);

    @Override public native boolean onTouchEvent(MotionEvent e);

    native void start();

    native void stop();
}
