/*
 * Draws the on-screen pad over the game and turns fingers into pad input. Each finger that lands
 * on a visible control, or on empty space when passTouch is set, is kept in touches under its
 * pointer id. Every touch event updates those fingers and forwards the event to the engine when
 * any finger belongs to the game. publish() then folds the held controls into a button mask and
 * four stick axes for DmActivity.engine. In edit mode, fingers instead move a grabbed control and
 * pinch it to a new size. The top-left spot opens PadSettingsDialog or, while editing, ends
 * editing and saves. onDraw renders from the same settings and touches.
 */
package com.lorvolin.toprak;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import engine.GameHost;

import java.io.File;
import java.util.List;

/** The on-screen pad laid over the game, drawn and driven from its PadSettings. */
final class VirtualPad extends View {
    /** The buttons by their bit in the game's pad state, as PadInput sets them (4, 5: stick presses). */
    private static final List<String> BITS = List.of(PadSettings.A, PadSettings.B, PadSettings.X, PadSettings.Y,
        "", "", PadSettings.L, PadSettings.R, PadSettings.ZL, PadSettings.ZR, PadSettings.PLUS, PadSettings.MINUS);
    /**
     * Bits 0 to 11 come from positions in BITS; bits 12 to 15 are the d-pad directions.
     */
    private static final long LEFT = 1 << 12, UP = 1 << 13, RIGHT = 1 << 14, DOWN = 1 << 15;
    /** How far from its centre, in radii, the d-pad takes a direction. */
    private static final float DPAD_ON = 0.35f;

    /** A finger: the control it holds (null: the game's), its origin and where it is. */
    private static final class Touch {
        /**
         * Null means the finger belongs to the game, not to a control.
         */
        PadSettings.Control control;
        /**
         * The origin is the control's centre, or the first touch point for a floating stick; x and
         * y follow the finger.
         */
        float ox, oy, x, y;
    }

    private final PadSettings settings;
    private final SparseArray<Touch> touches = new SparseArray<>();
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    /**
     * The mask last published, kept so publish can tell which buttons are newly pressed.
     */
    private long buttons;
    private boolean editing;
    /** While editing: the control being moved, where it was grabbed, and the pinch that sizes it. */
    private PadSettings.Control moving;
    /**
     * pinch is the finger spread when the second finger lands, and pinchSize is the control's size
     * at that moment.
     */
    private float grabX, grabY, pinch, pinchSize;

    VirtualPad(Context context, PadSettings settings) {
        super(context);
        this.settings = settings;
        dp = D2Ui.dp(context, 1);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(2 * dp);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setFakeBoldText(true);
    }

    static File file(Context c) {
        return new File(c.getFilesDir(), "pad/pad.json");
    }

    PadSettings settings() { return settings; }

    void save() {
        settings.save(file(getContext()));
    }

    /** Editing moves and sizes the controls; the game sees them let go. */
    void setEditing(boolean editing) {
        this.editing = editing;
        // Clearing touches and publishing sends an empty mask and centred sticks, so the game sees
        // every control released.
        touches.clear();
        publish();
        invalidate();
    }

    private float radius(PadSettings.Control k) {
        // Size is a fraction of the shorter side, scaled, then halved. For example, size 0.2 on a
        // 1080 by 2400 view at scale 1 gives 108 px.
        return k.size * Math.min(getWidth(), getHeight()) * settings.scale / 2;
    }

    /** The topmost visible control under x, y. */
    private PadSettings.Control hit(float x, float y) {
        // Controls are searched from the end of the list because onDraw paints in list order, so
        // the one drawn on top wins.
        for (int i = settings.controls.size() - 1; i >= 0; i--) {
            PadSettings.Control k = settings.controls.get(i);
            if (k.visible && Math.hypot(x - k.cx * getWidth(), y - k.cy * getHeight()) <= radius(k)) return k;
        }
        return null;
    }

    /** The top left spot: it opens the settings, or ends editing. */
    private boolean onMenu(float x, float y) {
        // While editing, the spot widens to 64 dp to cover the Done box; otherwise it covers the
        // 40 dp menu circle.
        return x < (editing ? 64 : 40) * dp && y < 36 * dp;
    }

    private static boolean stick(PadSettings.Control k) {
        return PadSettings.STICK_L.equals(k.id) || PadSettings.STICK_R.equals(k.id);
    }

    /** A stick's reach for a finger d radii out: 0 in the dead zone, then 0 to 1 by the curve. */
    private float reach(float d) {
        if (d <= settings.deadZone) return 0;
        // Example: with deadZone 0.1 and curve 1, a finger 0.55 radii out gives 0.45 / 0.9 = 0.5;
        // anything at 1 radius or beyond gives 1.
        return (float) Math.pow(Math.min(1f, (d - settings.deadZone) / (1 - settings.deadZone)), settings.stickCurve);
    }

    /** Hands the game what the fingers hold, with a buzz for each new press. */
    private void publish() {
        long b = 0;
        float[] sticks = new float[4];
        for (int i = 0; i < touches.size(); i++) {
            Touch t = touches.valueAt(i);
            if (t.control == null) continue;
            float r = radius(t.control), dx = (t.x - t.ox) / r, dy = (t.y - t.oy) / r;
            if (stick(t.control)) {
                // m rescales the offset so its length becomes the reach; d = 0 would divide by
                // zero, so m is then 0.
                float d = (float) Math.hypot(dx, dy), m = d > 0 ? reach(d) / d : 0;
                // The left stick fills slots 0 and 1, the right stick 2 and 3; if two fingers hold
                // one stick, the later one in touches wins.
                int s = PadSettings.STICK_L.equals(t.control.id) ? 0 : 2;
                sticks[s] = dx * m;
                sticks[s + 1] = dy * m;
            } else if (PadSettings.DPAD.equals(t.control.id)) {
                // Each axis is judged separately: a finger 0.4 radii left sets LEFT, while 0.3
                // right and 0.3 down sets nothing.
                b |= (dx < -DPAD_ON ? LEFT : 0) | (dx > DPAD_ON ? RIGHT : 0) | (dy < -DPAD_ON ? UP : 0) | (dy > DPAD_ON ? DOWN : 0);
            } else if (BITS.contains(t.control.id)) {
                b |= 1L << BITS.indexOf(t.control.id);
            }
        }
        // b & ~buttons keeps only bits not set last time; Math.max(1, …) keeps the amplitude at
        // least 1 even when strength is 0.
        if (settings.haptic && (b & ~buttons) != 0) {
            Vibrator v = getContext().getSystemService(Vibrator.class);
            if (v != null) v.vibrate(VibrationEffect.createOneShot(20, Math.max(1, Math.round(255 * settings.hapticStrength))));
        }
        buttons = b;
        GameHost g = DmActivity.engine;
        if (g != null) g.setPad(b, sticks[0], sticks[1], sticks[2], sticks[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int a = e.getActionMasked(), i = e.getActionIndex();
        // Only a first finger down can hit the menu spot; later fingers there are handled as
        // normal touches.
        if (a == MotionEvent.ACTION_DOWN && onMenu(e.getX(), e.getY())) {
            if (editing) {
                setEditing(false);
                save();
            } else {
                new PadSettingsDialog(getContext(), this).show();
            }
            return true;
        }
        if (editing) {
            edit(e, a);
            return true;
        }
        if (a == MotionEvent.ACTION_DOWN || a == MotionEvent.ACTION_POINTER_DOWN) {
            Touch t = new Touch();
            // With the pad hidden, no control can be hit, so every tracked finger belongs to the
            // game.
            t.control = settings.show ? hit(e.getX(i), e.getY(i)) : null;
            t.ox = e.getX(i);
            t.oy = e.getY(i);
            // Fixed controls measure from their centre; a floating stick measures from where the
            // finger landed.
            if (t.control != null && !(stick(t.control) && settings.floatingStick)) {
                t.ox = t.control.cx * getWidth();
                t.oy = t.control.cy * getHeight();
            }
            // A finger on empty space is dropped when passTouch is off, so the game never receives
            // it.
            if (t.control != null || settings.passTouch) touches.put(e.getPointerId(i), t);
        }
        boolean game = false;
        // Every pointer is updated because one move event carries all of them.
        for (int p = 0; p < e.getPointerCount(); p++) {
            Touch t = touches.get(e.getPointerId(p));
            if (t == null) continue;
            t.x = e.getX(p);
            t.y = e.getY(p);
            game |= t.control == null;
        }
        GameHost g = DmActivity.engine;
        // The whole event is forwarded, including pointers that are held on controls.
        if (game && g != null) g.touch(e);
        // The lifted finger is removed only after forwarding, so the up event still reaches the
        // game before publish sees the release.
        if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_POINTER_UP) touches.remove(e.getPointerId(i));
        if (a == MotionEvent.ACTION_CANCEL) touches.clear();
        publish();
        invalidate();
        return true;
    }

    /** Moves the grabbed control, and sizes it by the spread of a second finger. */
    private void edit(MotionEvent e, int a) {
        if (a == MotionEvent.ACTION_DOWN) {
            moving = hit(e.getX(), e.getY());
            if (moving != null) {
                // Storing the grab offset keeps the control from jumping its centre to the finger.
                grabX = e.getX() - moving.cx * getWidth();
                grabY = e.getY() - moving.cy * getHeight();
            }
        } else if (moving == null) {
            return;
        } else if (a == MotionEvent.ACTION_POINTER_DOWN) {
            pinch = spread(e);
            pinchSize = moving.size;
        } else if (a == MotionEvent.ACTION_MOVE && e.getPointerCount() > 1 && pinch > 0) {
            // Size follows the spread ratio: size 0.2 with a pinch of 200 px spread to 300 px
            // becomes 0.3, clamped to 0.05 to 0.5.
            moving.size = PadSettings.clamp(pinchSize * spread(e) / pinch, 0.05f, 0.5f);
        } else if (a == MotionEvent.ACTION_MOVE) {
            // The move follows pointer 0 only, and the centre stays on screen.
            moving.cx = PadSettings.clamp((e.getX() - grabX) / getWidth(), 0, 1);
            moving.cy = PadSettings.clamp((e.getY() - grabY) / getHeight(), 0, 1);
        } else {
            // A lifted finger ends the move or the pinch.
            moving = null;
            pinch = 0;
        }
        invalidate();
    }

    private static float spread(MotionEvent e) {
        // Distance between the first two pointers, in pixels.
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    @Override
    protected void onDraw(Canvas c) {
        for (PadSettings.Control k : settings.controls) {
            // With the pad hidden, controls are drawn only while editing.
            if (!k.visible || !(settings.show || editing)) continue;
            Touch held = null;
            for (int i = 0; i < touches.size(); i++) if (touches.valueAt(i).control == k) held = touches.valueAt(i);
            // Auto-hidden sticks appear only while a finger holds them, and always while editing.
            if (stick(k) && settings.stickAutoHide && held == null && !editing) continue;
            float r = radius(k), x = k.cx * getWidth(), y = k.cy * getHeight();
            if (held != null) {
                // A held control draws at its touch origin, so a floating stick appears where the
                // finger landed.
                x = held.ox;
                y = held.oy;
            }
            // A negative per-control alpha falls back to the pad opacity: 0.6 gives 153, and the
            // fill is half of that.
            int alpha = Math.round(255 * (k.alpha >= 0 ? k.alpha : settings.opacity));
            fill.setColor(held != null && !stick(k) ? Color.WHITE : Color.BLACK);
            fill.setAlpha(alpha / 2);
            ring.setColor(editing ? 0xFF3FD69B : Color.WHITE);
            ring.setAlpha(alpha);
            c.drawCircle(x, y, r, fill);
            c.drawCircle(x, y, r, ring);
            if (PadSettings.DPAD.equals(k.id)) {
                for (int q = -1; q <= 1; q += 2) {
                    c.drawLine(x + q * r * 0.5f, y, x + q * r * 0.85f, y, ring);
                    c.drawLine(x, y + q * r * 0.5f, x, y + q * r * 0.85f, ring);
                }
            }
            if (stick(k) && held != null) {
                // The knob is kept on the ring: a finger 2r away gives m = 0.5, which puts the
                // knob on the rim.
                float dx = held.x - x, dy = held.y - y, d = (float) Math.hypot(dx, dy), m = d > r ? r / d : 1;
                fill.setColor(Color.WHITE);
                fill.setAlpha(alpha / 2);
                c.drawCircle(x + dx * m, y + dy * m, r * 0.45f, fill);
            }
            String label = PadSettings.action(getContext(), k.id);
            if (label == null) label = PadSettings.PLUS.equals(k.id) ? "+" : PadSettings.MINUS.equals(k.id) ? "−" : k.id;
            text.setAlpha(alpha);
            // Labels longer than two characters shrink, capped at 14 dp, so they fit inside the
            // circle.
            text.setTextSize(label.length() > 2 ? Math.min(r * 0.4f, 14 * dp) : r * 0.8f);
            // Lowering the baseline by a third of the text size roughly centres the label
            // vertically.
            c.drawText(label, x, y + text.getTextSize() / 3, text);
        }
        // The menu spot is drawn after the controls, so it stays above them.
        text.setAlpha(200);
        text.setTextSize(14 * dp);
        fill.setColor(0x80000000);
        if (editing) {
            c.drawRoundRect(4 * dp, 4 * dp, 64 * dp, 32 * dp, 8 * dp, 8 * dp, fill);
            c.drawText(getContext().getString(R.string.pad_done), 34 * dp, 23 * dp, text);
            c.drawText(getContext().getString(R.string.pad_edit_hint), getWidth() / 2f, 72 * dp, text);
        } else {
            c.drawCircle(20 * dp, 20 * dp, 16 * dp, fill);
            c.drawText("≡", 20 * dp, 26 * dp, text);
        }
    }
}
