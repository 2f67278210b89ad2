/*
 * Draws two on-screen buttons over a view and handles touches on them. As a
 * Choreographer frame callback, doFrame receives each vsync time in nanoseconds. start and stop
 * control that loop, and the running, shown, lastNs and id fields are the state shared across
 * these calls.
 */
package com.lorvolin.toprak;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import engine.GameHost;
import lorvolin.lorvolin_2;

/** Two on-screen buttons drawn over the camera view. */
final class CamButtons extends View implements Choreographer.FrameCallback {
    private static final float LEFT_X = 0.07F;
    private static final float R = 0.06F;
    private static final float RATE = 1.8F;
    private static final float RIGHT_X = 0.18F;
    private static final float Y = 0.42F;
    private boolean running, shown;
    private long lastNs;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glyph = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The pointer holding each button, -1 while none does. */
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

    private float cx(int index) {
        return (index == 0 ? LEFT_X : RIGHT_X) * getWidth();
    }

    private float cy() {
        return Y * getHeight();
    }

    /** 0 for the left button, 1 for the right, -1 for neither. */
    private int hit(float x, float y) {
        float r = r();
        for (int i = 0; i < 2; i++) {
            if (Math.hypot(x - cx(i), y - cy()) <= r) return i;
        }
        return -1;
    }

    private float r() {
        return R * Math.min(getWidth(), getHeight());
    }

    @Override public void doFrame(long t) {
        if (!running) return;
        shown = true;
        lastNs = t;
        invalidate();
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override protected void onDraw(Canvas c) {
        if (!shown) return;
        float r = r();
        // A held button pulses RATE times a second.
        float pulse = 0.5F + 0.5F * (float) Math.sin(lastNs * 1e-9 * RATE * 2 * Math.PI);
        ring.setStrokeWidth(r * 0.08F);
        glyph.setTextSize(r * 0.9F);
        for (int i = 0; i < 2; i++) {
            boolean held = (i == 0 ? leftId : rightId) != -1;
            fill.setColor(held ? (96 + (int) (96 * pulse)) << 24 | 0xFFFFFF : 0x50000000);
            c.drawCircle(cx(i), cy(), r, fill);
            c.drawCircle(cx(i), cy(), r, ring);
            c.drawText(i == 0 ? "\u25C0" : "\u25B6", cx(i), cy() - (glyph.ascent() + glyph.descent()) / 2, glyph);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        if (!shown) return false;
        int i = e.getActionIndex(), id = e.getPointerId(i);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                int h = hit(e.getX(i), e.getY(i));
                if (h == 0 && leftId == -1) leftId = id;
                else if (h == 1 && rightId == -1) rightId = id;
                else if (e.getActionMasked() == MotionEvent.ACTION_DOWN) return false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (id == leftId) leftId = -1;
                if (id == rightId) rightId = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                leftId = rightId = -1;
                break;
            default:
                return true;
        }
        hand();
        return true;
    }

    private void hand() {
        GameHost game = DmActivity.engine;
        if (game != null) game.setCamButtons(leftId != -1, rightId != -1);
        invalidate();
    }

    void start() {
        if (running) return;
        running = true;
        lastNs = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    void stop() {
        running = false;
        shown = false;
        Choreographer.getInstance().removeFrameCallback(this);
        leftId = rightId = -1;
        hand();
    }
}
