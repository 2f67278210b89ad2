package com.lorvolin.toprak;

import android.content.Context;

import lorvolin.lorvolin_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Virtual pad settings and layout; named profiles are stored as .json files.
final class PadSettings {
    static {
        lorvolin_2.register(87, PadSettings.class);
    }

    static final String STICK_L = "stickL", STICK_R = "stickR", DPAD = "dpad", PLUS = "plus",
        MINUS = "minus", A = "A", B = "B", X = "X", Y = "Y", L = "L", R = "R",
        ZL = "ZL", ZR = "ZR";
    /**
     * This order differs from the declarations above: PLUS and MINUS come last here.
     */
    static final String[] IDS = {STICK_L, STICK_R, DPAD, A, B, X, Y, L, R, ZL, ZR, PLUS, MINUS};

    static final class Control {
        final String id;
        float cx, cy;
        float size;
        /**
         * -1 lies outside the 0..1 range of an alpha, so it cannot be mistaken for a real one.
         */
        float alpha = -1;
        boolean visible;

        Control(String i, float x, float y, float s, boolean v) {
            this.id = i;
            this.cx = x;
            this.cy = y;
            this.size = s;
            this.visible = v;
        }
    }

    boolean show = true;
    float opacity = 0.60f;
    float scale = 1.00f;
    float deadZone = 0.12f;
    boolean floatingStick = true;
    boolean passTouch = true;
    boolean haptic = true;
    boolean stickAutoHide = false;
    boolean showFps = false;
    int fpsCap = 60;
    int displayHz = 60;
    boolean aspectKeep = false;
    boolean sharp = false;
    /**
     * -1 lies outside any valid 0..1 level, so it cannot be mistaken for a set value.
     */
    float brightness = -1f;
    int textScale = 100;
    boolean statusLine = false;
    float hapticStrength = 0.6f;
    float stickCurve = 1.0f;
    /**
     * The list is final, so its contents change but the reference never does.
     */
    final List<Control> controls = new ArrayList<>();

    /**
     * Set per instance, so every new PadSettings calls currentTag() during construction.
     */
    String layoutTag = currentTag();

    static native PadSettings defaults();

    static native PadSettings dsr();

    static native PadSettings hades2();

    static native PadSettings stanley();

    static native String currentTag();

    static native PadSettings fm26();

    static native PadSettings blasphemous2();

    static native String action(Context c, String id);

    static native float clamp(float v, float lo, float hi);

    static native PadSettings load(File f);

    static native File profileDir(Context c);

    static native String safeName(String name);

    static native String[] profiles(Context c);

    /**
     * Checks only the name and ignores f. The match is case-sensitive, so "a.JSON" is rejected,
     * and a null name throws.
     */
    static boolean isProfile(File f, String n) {
        return n.endsWith(".json");
    }

    static native void deleteProfile(Context c, String name);

    native void copyFrom(PadSettings other);

    native Control get(String id);

    native boolean loadProfile(Context c, String name);

    native void resetLayout();

    native void save(File f);

    native void saveProfile(Context c, String name);
}
