/*
 * Draws an overlay over the camera view and handles its touches. As a Choreographer frame
 * callback, doFrame is driven between start and stop. The fixed-size float buffers, count and the
 * aim and head flags are the state those calls share across frames.
 */
package com.lorvolin.toprak;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import engine.GameHost;
import lorvolin.lorvolin_2;

import java.util.Arrays;

/** Overlay view over the camera: the game's marks, aim and head, and two switches. */
final class CamThreats extends View implements Choreographer.FrameCallback {
    private static final int[] TIER_COLOUR;
    private boolean aimOn;
    private int count;
    private boolean headOn;
    private Bitmap ring;
    private boolean ringTried;
    private boolean running;
    /**
     * Buffer sizes are fixed at construction (80, 4, 4, 50 and 50 floats): marks of x, y, size, tier;
     * the head as reported and as drawn; aim and mesh as x, y points; NaN after the last.
     */
    private final float[] data = new float[80];
    private final float[] head = new float[4];
    private final float[] drawn = new float[4];
    private final float[] aim = new float[50];
    private final float[] mesh = new float[50];
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** The aim and head switches, as fractions like CamButtons'. */
    private static final float AIM_X = 0.82F, HEAD_X = 0.93F, SWITCH_Y = 0.30F, SWITCH_R = 0.05F;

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
        fill.setTextAlign(Paint.Align.CENTER);
    }

    @Override public void doFrame(long t) {
        if (!running) return;
        GameHost game = DmActivity.engine;
        count = game == null ? 0 : game.threats(data, head, aim, mesh);
        // The head drawn glides to where the game reports it.
        for (int i = 0; i < 4; i++) {
            drawn[i] = Float.isNaN(drawn[i]) ? head[i] : drawn[i] + (head[i] - drawn[i]) * 0.35F;
        }
        invalidate();
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override protected void onDraw(Canvas c) {
        if (!running) return;
        float w = getWidth(), h = getHeight(), s = Math.min(w, h);
        lines(c, mesh, w, h, edge);
        for (int k = 0; k < count; k++) {
            float x = data[4 * k], y = data[4 * k + 1], r = data[4 * k + 2] * s;
            fill.setColor(TIER_COLOUR[Math.max(0, Math.min(3, (int) data[4 * k + 3]))]);
            if (x >= 0 && x <= 1 && y >= 0 && y <= 1) {
                c.drawCircle(x * w, y * h, r, fill);
                c.drawCircle(x * w, y * h, r, edge);
                continue;
            }
            // Off screen: an arrow on the edge, pointing at the mark.
            float m = s * 0.04F;
            double a = Math.atan2(y * h - h / 2, x * w - w / 2);
            float ex = PadSettings.clamp(x * w, m, w - m), ey = PadSettings.clamp(y * h, m, h - m);
            arrow.reset();
            arrow.moveTo(ex + (float) Math.cos(a) * m, ey + (float) Math.sin(a) * m);
            arrow.lineTo(ex + (float) Math.cos(a + 2.5) * m, ey + (float) Math.sin(a + 2.5) * m);
            arrow.lineTo(ex + (float) Math.cos(a - 2.5) * m, ey + (float) Math.sin(a - 2.5) * m);
            arrow.close();
            c.drawPath(arrow, fill);
            c.drawPath(arrow, edge);
        }
        if (aimOn) {
            fill.setColor(TIER_COLOUR[0]);
            fill.setStrokeWidth(s * 0.006F);
            lines(c, aim, w, h, fill);
        }
        if (headOn && !Float.isNaN(drawn[2])) {
            if (!ringTried) {
                // A white ring, made once and scaled onto the head.
                ringTried = true;
                ring = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(6);
                p.setColor(Color.WHITE);
                new Canvas(ring).drawCircle(32, 32, 28, p);
            }
            float x = drawn[0] * w, y = drawn[1] * h, r = drawn[2] * s;
            c.drawBitmap(ring, null, new RectF(x - r, y - r, x + r, y + r), ringPaint);
        }
        for (int i = 0; i < 2; i++) {
            boolean on = i == 0 ? aimOn : headOn;
            float x = (i == 0 ? AIM_X : HEAD_X) * w, y = SWITCH_Y * h, r = SWITCH_R * s;
            fill.setColor(on ? -1056964609 : 1342177280);
            c.drawCircle(x, y, r, fill);
            c.drawCircle(x, y, r, edge);
            fill.setColor(on ? Color.BLACK : Color.WHITE);
            fill.setTextSize(r * 0.6F);
            c.drawText(i == 0 ? "AIM" : "HEAD", x, y - (fill.ascent() + fill.descent()) / 2, fill);
        }
    }

    private static void lines(Canvas c, float[] p, float w, float h, Paint paint) {
        for (int i = 0; i + 3 < p.length && !Float.isNaN(p[i + 3]); i += 2) {
            c.drawLine(p[i] * w, p[i + 1] * h, p[i + 2] * w, p[i + 3] * h, paint);
        }
    }

    /** 0 for the aim switch, 1 for the head switch, -1 for neither. */
    private int hit(float x, float y) {
        float r = SWITCH_R * Math.min(getWidth(), getHeight());
        for (int i = 0; i < 2; i++) {
            if (Math.hypot(x - (i == 0 ? AIM_X : HEAD_X) * getWidth(), y - SWITCH_Y * getHeight()) <= r) return i;
        }
        return -1;
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        if (!running) return false;
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) return true;
        switch (hit(e.getX(), e.getY())) {
            case 0: aimOn = !aimOn; break;
            case 1: headOn = !headOn; break;
            default: return false;
        }
        invalidate();
        return true;
    }

    void start() {
        if (running) return;
        running = true;
        Arrays.fill(drawn, Float.NaN);
        Choreographer.getInstance().postFrameCallback(this);
    }

    void stop() {
        running = false;
        Choreographer.getInstance().removeFrameCallback(this);
        invalidate();
    }
}
