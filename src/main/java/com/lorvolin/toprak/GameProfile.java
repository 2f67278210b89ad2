package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

/**
 * Static-only holder; the private constructor prevents instances.
 */
final class GameProfile {
    static {
        lorvolin_2.register(52, GameProfile.class);
    }

    private GameProfile() {
    }

    static native String title();

    static native boolean flat();

    static native String flatTitle();

    static native boolean blasphemous2();

    static native boolean hades2();

    static native boolean stanley();

    static native boolean fm26();

    static native boolean dsr();

    static native boolean vasilis();

    static native boolean generic();
}
