package com.lorvolin.toprak;

import android.app.Activity;
import android.content.Context;

import engine.GameHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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
        // The pack names its version in "version"; only this build's product is taken.
        Path pack = GameFiles.packDir(context).toPath(), runtime = GameFiles.runtime(context).toPath();
        String version = GameFiles.readText(pack.resolve("version").toFile());
        if (version == null || !version.trim().equals(BuildConfig.DM_PRODUCT)) return false;
        List<Path> files;
        try (Stream<Path> walk = Files.walk(pack)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        long total = 0, done = 0;
        for (Path f : files) total += Files.size(f);
        for (Path f : files) {
            Path to = runtime.resolve(pack.relativize(f).toString());
            Files.createDirectories(to.getParent());
            Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
            done += Files.size(f);
            progress.percent((int) (done * 100 / Math.max(1, total)));
        }
        return true;
    }

    /** Applies the pad's display settings to the window and the game. */
    void applyDisplay() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        SaveBackup.onResult(this, requestCode, resultCode, data);
    }
}
