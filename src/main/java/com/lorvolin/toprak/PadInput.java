/*
 * Turns hardware gamepad keys and axes into one button mask and four stick values for the engine.
 * onKey and onMotion update a per-device State and call publish. publish merges all devices,
 * decides whether pad mode is on, and sends changed values through GameHost.setPad. A new press or
 * stick push turns pad mode on, and onTouch turns it off so the on-screen pad drives the game
 * again. All state is static and shared across calls.
 */
package com.lorvolin.toprak;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import engine.GameHost;
import lorvolin.lorvolin_2;

import java.util.HashMap;
import java.util.Map;

final class PadInput {
    static {
        lorvolin_2.register(86, PadInput.class);
    }

    private PadInput() {}

    /**
     * -1 has bits that no real mask has, so the first publish in pad mode always sends.
     */
    private static long lastButtons = -1L;
    /**
     * The mask from the previous publish; a bit set now but not here is a new press.
     */
    private static long prevButtons;
    private static boolean padMode;
    /**
     * Set when pad mode turns on, so the first publish afterwards sends even if the values match
     * the last ones sent.
     */
    private static boolean needCenter;
    /**
     * The last stick values sent, in thousandths.
     */
    private static int lastLx, lastLy, lastRx, lastRy;

    static boolean isPadMode() {
        return padMode;
    }

    static void onTouch() {
        setMode(false);
    }

    // Button bit masks.
    private static final int BTN_A = 1, BTN_B = 2, BTN_X = 4, BTN_Y = 8, BTN_LS = 16, BTN_RS = 32,
        BTN_L = 64, BTN_R = 128, BTN_ZL = 256, BTN_ZR = 512, BTN_PLUS = 1024;
    private static final int BTN_MINUS = 1 << 11, BTN_LEFT = 1 << 12, BTN_UP = 1 << 13, BTN_RIGHT = 1 << 14,
        BTN_DOWN = 1 << 15;

    static boolean onKey(KeyEvent event) {
        // Non-pad events and unmapped keys return false, so the caller can handle them.
        if (!isPadSource(event.getSource())) return false;
        long bit = keyBit(event.getKeyCode());
        if (bit == 0) return false;
        int action = event.getAction();
        // A mapped key with any other action is consumed without changing the state.
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) return true;
        toggle(state(event.getDeviceId()), bit, action == KeyEvent.ACTION_DOWN);
        publish();
        return true;
    }

    static boolean onMotion(MotionEvent event) {
        if (!isPadSource(event.getSource()) || event.getActionMasked() != MotionEvent.ACTION_MOVE) return false;
        State s = state(event.getDeviceId());
        s.lx = event.getAxisValue(MotionEvent.AXIS_X);
        s.ly = event.getAxisValue(MotionEvent.AXIS_Y);
        s.rx = event.getAxisValue(MotionEvent.AXIS_Z);
        s.ry = event.getAxisValue(MotionEvent.AXIS_RZ);
        // Triggers may report on either axis of each pair. Past 0.5, they act as the ZL and ZR
        // buttons.
        boolean lt = Math.max(event.getAxisValue(MotionEvent.AXIS_LTRIGGER),
            event.getAxisValue(MotionEvent.AXIS_BRAKE)) > TRIGGER;
        boolean rt = Math.max(event.getAxisValue(MotionEvent.AXIS_RTRIGGER),
            event.getAxisValue(MotionEvent.AXIS_GAS)) > TRIGGER;
        // A bit flips only on a change, and the assignment inside the call records the new trigger
        // state.
        if (lt != s.lt) toggle(s, BTN_ZL, s.lt = lt);
        if (rt != s.rt) toggle(s, BTN_ZR, s.rt = rt);
        float hx = event.getAxisValue(MotionEvent.AXIS_HAT_X), hy = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        // Hat values past ±0.5 act as d-pad buttons, and each bit flips only when its side
        // changes.
        if (hx < -0.5f != s.hatL) toggle(s, BTN_LEFT, s.hatL = hx < -0.5f);
        if (hx > 0.5f != s.hatR) toggle(s, BTN_RIGHT, s.hatR = hx > 0.5f);
        if (hy < -0.5f != s.hatU) toggle(s, BTN_UP, s.hatU = hy < -0.5f);
        if (hy > 0.5f != s.hatD) toggle(s, BTN_DOWN, s.hatD = hy > 0.5f);
        publish();
        return true;
    }

    private static boolean isPadSource(int sources) {
        return (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
            || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
    }

    private static void setMode(boolean on) {
        if (padMode == on) return;
        padMode = on;
        // The on-screen pad drove the game until now: send the next state even if unchanged.
        needCenter = on;
    }

    /** On past OUT, off only below IN, so a stick near the band does not flicker. */
    private static boolean stickOn(boolean was, float x, float y) {
        // Example: at magnitude 0.2, a stick that was off stays off (0.2 is not above 0.25), and
        // one that was on stays on (0.2 is above 0.15).
        return Math.hypot(x, y) > (was ? IN : OUT);
    }

    /** The keys of BTN_A to BTN_DOWN, in bit order. */
    private static final int[] KEYS = {KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_X,
        KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_THUMBL, KeyEvent.KEYCODE_BUTTON_THUMBR,
        KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.KEYCODE_BUTTON_R2,
        KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_DPAD_LEFT,
        KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN};

    private static long keyBit(int keyCode) {
        for (int i = 0; i < KEYS.length; i++) {
            // Index i in KEYS is bit i, so BUTTON_A gives 1 and DPAD_DOWN gives 1 << 15.
            if (KEYS[i] == keyCode) return 1L << i;
        }
        return 0;
    }

    private static State state(int deviceId) {
        // Each device id gets its own state, which is kept until reset.
        return pads.computeIfAbsent(deviceId, id -> new State());
    }

    /** Past the dead band IN, scaled to span -1..1. */
    private static float axis(float raw) {
        float a = Math.abs(raw);
        if (a <= IN) return 0;
        // Example: raw -0.575 gives -(0.425 / 0.85) = -0.5. Any value past 1 is capped at ±1.
        return Math.copySign((float) Math.min(1, (a - IN) / (1 - IN)), raw);
    }

    private static void toggle(State s, long bit, boolean on) {
        s.buttons = on ? s.buttons | bit : s.buttons & ~bit;
    }

    /** Merges the devices; a new press or stick turns pad mode on, and in it a change goes to the game. */
    private static void publish() {
        long b = 0;
        float lx = 0, ly = 0, rx = 0, ry = 0;
        for (State s : pads.values()) {
            // Buttons are ORed across devices, and each axis takes the value farthest from zero,
            // so two pads act as one.
            b |= s.buttons;
            if (Math.abs(s.lx) > Math.abs(lx)) lx = s.lx;
            if (Math.abs(s.ly) > Math.abs(ly)) ly = s.ly;
            if (Math.abs(s.rx) > Math.abs(rx)) rx = s.rx;
            if (Math.abs(s.ry) > Math.abs(ry)) ry = s.ry;
        }
        boolean l = stickOn(onL, lx, ly), r = stickOn(onR, rx, ry);
        // Released buttons, or a stick falling back, do not turn pad mode on.
        if ((b & ~prevButtons) != 0 || l && !onL || r && !onR) setMode(true);
        prevButtons = b;
        onL = l;
        onR = r;
        if (!padMode) return;
        // Values are rounded to thousandths, so jitter below 0.001 is not a change. A stick that
        // is off sends 0 on both axes.
        int ilx = l ? Math.round(axis(lx) * 1000) : 0, ily = l ? Math.round(axis(ly) * 1000) : 0;
        int irx = r ? Math.round(axis(rx) * 1000) : 0, iry = r ? Math.round(axis(ry) * 1000) : 0;
        // Nothing is sent when the mask and sticks match the last send, unless needCenter forces a
        // send.
        if (!needCenter && b == lastButtons && ilx == lastLx && ily == lastLy && irx == lastRx && iry == lastRy) return;
        needCenter = false;
        lastButtons = b;
        lastLx = ilx;
        lastLy = ily;
        lastRx = irx;
        lastRy = iry;
        GameHost game = DmActivity.engine;
        // The values go out as fractions again; for example, 500 becomes 0.5.
        if (game != null) game.setPad(b, ilx / 1000f, ily / 1000f, irx / 1000f, iry / 1000f);
    }

    static void reset() {
        // lastButtons is kept, but setMode(false) here means the next switch to pad mode sets
        // needCenter and sends anyway.
        pads.clear();
        prevButtons = 0;
        onL = onR = false;
        setMode(false);
    }

    static native void sweep();

    private static final int GLYPH_PAD = 0, GLYPH_XBOX = 2, GLYPH_PS = 3;

    /**
     * Per-device raw state: the latest axes, the button mask, and trigger and hat sides already
     * turned into bits.
     */
    private static final class State {
        int glyph = GLYPH_PAD;
        boolean lt, rt;
        boolean hatL, hatR, hatU, hatD;
        float lx, ly, rx, ry;
        long buttons;
    }
    private static final Map<Integer, State> pads = new HashMap<>();
    private static native int glyphOf(InputDevice dev);

    /**
     * IN is both the dead band and the off threshold, and OUT is the on threshold.
     */
    private static final double IN = 0.15, OUT = 0.25;

    private static final float TRIGGER = 0.5f;
    private static boolean onL, onR;
}
