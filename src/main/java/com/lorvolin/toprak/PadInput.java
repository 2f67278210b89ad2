package com.lorvolin.toprak;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import lorvolin.lorvolin_2;

import java.util.HashMap;
import java.util.Map;

final class PadInput {
    static {
        lorvolin_2.register(86, PadInput.class);
    }

    private PadInput() {}

    /**
     * -1 sets every bit, so it cannot equal any mix of the sixteen defined button bits.
     */
    private static long lastButtons = -1L;
    private static long prevButtons;
    private static boolean padMode;
    private static boolean needCenter;
    private static int lastLx, lastLy, lastRx, lastRy;

    static native boolean isPadMode();

    static native void onTouch();

    // Button bit masks.
    private static final int BTN_A = 1, BTN_B = 2, BTN_X = 4, BTN_Y = 8, BTN_LS = 16, BTN_RS = 32,
        BTN_L = 64, BTN_R = 128, BTN_ZL = 256, BTN_ZR = 512, BTN_PLUS = 1024;
    /**
     * Continues from BTN_PLUS at 1<<10, so bits 11 to 15 give sixteen distinct masks in all.
     */
    private static final int BTN_MINUS = 1 << 11, BTN_LEFT = 1 << 12, BTN_UP = 1 << 13, BTN_RIGHT = 1 << 14,
        BTN_DOWN = 1 << 15;

    static native boolean onKey(KeyEvent event);

    static native boolean onMotion(MotionEvent event);

    private static native boolean isPadSource(int sources);

    private static native void setMode(boolean on);

    private static native boolean stickOn(boolean was, float x, float y);

    private static native long keyBit(int keyCode);

    private static native State state(int deviceId);

    private static native float axis(float raw);

    private static native void toggle(State s, long bit, boolean on);

    private static native void publish();

    static native void reset();

    static native void sweep();

    private static final int GLYPH_PAD = 0, GLYPH_XBOX = 2, GLYPH_PS = 3;

    private static final class State {
        int glyph = GLYPH_PAD;
        boolean lt, rt;
        boolean hatL, hatR, hatU, hatD;
        float lx, ly, rx, ry;
        long buttons;
    }
    /**
     * Keyed by device id in a plain HashMap with no locking, so reach it from one thread only.
     */
    private static final Map<Integer, State> pads = new HashMap<>();
    private static native int glyphOf(InputDevice dev);

    private static final double IN = 0.15, OUT = 0.25;

    private static final float TRIGGER = 0.5f;
    private static boolean onL, onR;
}
