package com.lorvolin.toprak;

import android.app.Activity;
import android.content.Context;

import engine.GameHost;

import java.io.IOException;

/** The game screen: the engine's view with the on-screen pad and its overlays on top. */
public class DmActivity extends Activity {
    /** The running game, for the controls that hand it their state; null while none runs. */
    static volatile GameHost engine;

    /** Receives an import's progress in percent. */
    interface Progress {
        void percent(int percent);
    }

    /**
     * Imports the pending game pack (GameFiles.packDir) into the engine's runtime folder
     * (GameFiles.runtime), reporting percent as it goes; false when the pack is refused.
     */
    static boolean importPack(Context context, Progress progress) throws IOException {
        return false;
    }

    /** Applies the pad's display settings to the window and the game. */
    void applyDisplay() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        SaveBackup.onResult(this, requestCode, resultCode, data);
    }
}
