/*
 * Tells which game this build targets by comparing BuildConfig.DM_GAME with fixed identifiers,
 * while the title values come from native methods.
 */
package com.lorvolin.toprak;

import lorvolin.lorvolin_2;

final class GameProfile {
    static {
        lorvolin_2.register(52, GameProfile.class);
    }

    private GameProfile() {
    }

    static native String title();

    static native boolean flat();

    static native String flatTitle();

    static boolean blasphemous2() {
        // Each check is an exact, case-sensitive match on the build's game id.
        return "blasphemous2".equals(BuildConfig.DM_GAME);
    }

    static boolean hades2() {
        return "hades2".equals(BuildConfig.DM_GAME);
    }

    static boolean stanley() {
        return "stanley".equals(BuildConfig.DM_GAME);
    }

    static boolean fm26() {
        return "fm26".equals(BuildConfig.DM_GAME);
    }

    static boolean dsr() {
        return "dsr".equals(BuildConfig.DM_GAME);
    }

    static boolean vasilis() {
        return "vasilis".equals(BuildConfig.DM_GAME);
    }

    /**
     * None of the known games: the pad keeps its plain layout and labels.
     */
    static boolean generic() {
        // True for any id outside the six checked here, such as an id added to the build but not
        // to this list.
        return !(blasphemous2() || hades2() || stanley() || fm26() || dsr() || vasilis());
    }
}
